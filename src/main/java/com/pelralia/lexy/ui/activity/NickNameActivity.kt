/*
 * Edits a nickname in one text field: the incoming value prefills it, and Save returns the trimmed
 * text with RESULT_OK. Back finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.pelralia.lexy.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import kotlinx.android.synthetic.main.activity_nick_name.*

/**
 * Edits the nickname passed in the "nickName" extra and returns the new one in the same extra
 * (request code 1 of UserProfileActivity, which sends it to the server).
 */
class NickNameActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_nick_name
    }

    override fun onRetry() {
    }

    override fun initView() {
        nickEt.setText(intent.getStringExtra("nickName") ?: "")
    }

    override fun initData() {
        mTitleTv.setText(R.string.nick_name)
        titleRightTv.setText(R.string.save)
        backIv.setOnClickListener(this)
        titleRightTv.setOnClickListener(this)
    }

    // The back icon and the save text share this listener, and the view id picks the action.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.titleRightTv -> {
                val data = Intent()
                // Trimming turns "  abc " into "abc", and an all-blank entry is returned as "".
                data.putExtra("nickName", nickEt.text.toString().trim())
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
