package com.pelralia.lexy.ui.fragment

import android.content.Intent
import android.view.View
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.AboutActivity
import com.pelralia.lexy.ui.activity.BasketActivity
import com.pelralia.lexy.ui.activity.FeedBackActivity
import com.pelralia.lexy.ui.activity.MessageCenterActivity
import com.pelralia.lexy.ui.activity.ShareManageActivity
import com.pelralia.lexy.ui.activity.SystemSettingActivity
import com.pelralia.lexy.ui.activity.UserProfileActivity
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * The "My" tab: the user's name and the rows that open profile, messages, basket, sharing,
 * feedback, settings and about.
 */
class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        val rows = mapOf(
            mNameTv to UserProfileActivity::class.java,
            mMessageTv to MessageCenterActivity::class.java,
            mBasketTv to BasketActivity::class.java,
            mShareTv to ShareManageActivity::class.java,
            mFeedbackTv to FeedBackActivity::class.java,
            mSettingTv to SystemSettingActivity::class.java,
            mAboutTv to AboutActivity::class.java
        )
        for ((row, screen) in rows) {
            row.setOnClickListener { startActivity(Intent(activity, screen)) }
        }
    }

    override fun loadData() {
    }

    override fun onVisible() {
        mNameTv?.text = UserInfo.nickName.ifBlank { UserInfo.userName }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onVisible()
    }
}
