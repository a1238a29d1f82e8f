/*
 * Hosts the material-preparation screen. It sets the title, passes the "content" and "position"
 * extras to a SingleMaterialFragment placed in the frameCount container, and closes when the back
 * icon is tapped.
 */
package com.pelralia.lexy.ui.activity.single

import android.widget.ImageView
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.MenuPositionBean
import com.pelralia.lexy.ui.fragment.single.SingleMaterialFragment

class SinglePrepareShowActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_prepare
    }

    override fun initView() {
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.material_prepare)
        intent?.apply {
            val content = getStringExtra("content") ?: ""
            // The cast is to a non-null type, so the caller must supply a MenuPositionBean under
            // "position", or the screen throws while starting.
            val position = getSerializableExtra("position") as MenuPositionBean
            val fragment = SingleMaterialFragment.newInstance(0, content, position)
            supportFragmentManager.beginTransaction().add(R.id.frameCount, fragment, "prepare")
                .commitAllowingStateLoss()
        }

        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun onRetry() {
    }
}
