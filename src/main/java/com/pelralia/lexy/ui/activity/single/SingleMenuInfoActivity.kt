/*
 * Shows one text detail about a menu entry, picked by the "type" extra. The "content" extra is
 * parsed with Gson into a SingleMenuDetailBean. The "position" extra picks the menu entry and, for
 * type 2, the measure inside it. The chosen string resource titles both the toolbar and the
 * content, and the chosen text fills the body.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.MenuPositionBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_menu_info.*

class SingleMenuInfoActivity : BaseActivity() {
    override fun onRetry() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_menu_info
    }

    override fun initView() {
        val intent = intent
        if (null != intent) {
            val type = intent.getIntExtra("type", 0)
            val content = intent.getStringExtra("content")
            // The cast fails if "position" is missing, so callers must always supply it.
            val menuPositionBean = intent.getSerializableExtra("position") as MenuPositionBean
            val singleMenuDetailBean = Gson().fromJson(content, SingleMenuDetailBean::class.java)
            var title = 0
            val menuBean = singleMenuDetailBean.data[menuPositionBean.menuPosition]
            var resultDetail = ""
            when (type) {
                2 -> {
                    val measureDetail = menuBean.measures[menuPositionBean.weightPosition].measuresDescribe
                    resultDetail = measureDetail
                    // title is briefly a flag: 1 marks an empty description so the placeholder
                    // text replaces it, then it becomes the real resource. E.g. measuresDescribe
                    // "" shows null_text under the menu_detail title.
                    if (measureDetail.isNullOrEmpty()) {
                        title = 1
                    }
                    if (title == 1) {
                        resultDetail = getString(R.string.null_text)
                    }
                    title = R.string.menu_detail
                }
                3 -> {
                    title = R.string.menu_key
                    resultDetail = menuBean.parentMenu.point
                }
                4 -> {
                    title = R.string.nutritive_value
                    resultDetail = menuBean.parentMenu.eatingQuality
                }
            }
            // For unknown types resultDetail stays empty and title stays 0.
            mTitleTv.setText(title)
            contentTitleTv.setText(title)
            contentTv.setText(resultDetail)
        }
        backIv.setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }
}
