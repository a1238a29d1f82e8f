/*
 * Shows one text section of a recipe passed in through the launching intent: an integer "type"
 * extra picks which field of the JSON-decoded TestBean to show and which string resource titles
 * it. The same title goes on both the toolbar and the content header, and the back icon closes the
 * screen.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_menu_info.*

class MenuInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_menu_info
    }

    override fun initView() {
        val intent: Intent? = intent
        if (intent != null) {
            val type = intent.getIntExtra("type", 0)
            val beanJson = intent.getStringExtra("content")
            val bean = Gson().fromJson(beanJson, TestBean::class.java)
            var titleId = 0
            var content = ""
            // Type 3 shows the parent menu content, 2 the step description and 4 the food value; a
            // null or empty field falls back to the null_text string.
            when (type) {
                3 -> {
                    titleId = R.string.menu_key
                    content = if (bean.data.parentMenu.content.isNullOrEmpty()) getString(R.string.null_text) else bean.data.parentMenu.content
                }
                2 -> {
                    titleId = R.string.menu_detail
                    content = if (bean.data.stepDescribe.isNullOrEmpty()) getString(R.string.null_text) else bean.data.stepDescribe
                }
                4 -> {
                    titleId = R.string.nutritive_value
                    content = if (bean.data.parentMenu.foodValue.isNullOrEmpty()) getString(R.string.null_text) else bean.data.parentMenu.foodValue
                }
            }
            mTitleTv.setText(titleId)
            contentTitleTv.setText(titleId)
            contentTv.text = content
        }

        backIv.setOnClickListener {
            finish()
        }
    }

    // Everything is filled from the intent in initView, so nothing is loaded here.
    override fun initData() {

    }

    override fun onRetry() {

    }
}
