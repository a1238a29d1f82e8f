/*
 * Hosts a MaterialFragment for the ingredient list and supplies only the title and the back button
 * around it.
 */
package com.pelralia.lexy.ui.activity

import android.widget.ImageView
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.ui.fragment.MaterialFragment

/**
 * Ingredient list of the recipe being cooked, opened from the cooking screens' menu. The recipe
 * arrives as the JSON "content" extra and is shown by [MaterialFragment].
 */
class PrepareActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_prepare
    }

    override fun initView() {
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.material_prepare)
        // A missing extra becomes "", so the fragment is still created, just with empty content.
        val content = intent?.getStringExtra("content") ?: ""
        // The fragment is added with the tag "prepare" each time initView runs, and 0 is handed to
        // MaterialFragment.create unchanged.
        supportFragmentManager.beginTransaction().add(R.id.frameCount, MaterialFragment.create(0, content), "prepare")
            .commitAllowingStateLoss()
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun onRetry() {
    }
}
