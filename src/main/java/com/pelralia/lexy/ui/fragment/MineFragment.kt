/*
 * Shows the signed-in user's name and opens one screen for each row of the My tab. onVisible
 * redraws the name and the message row. It runs on resume while the tab is showing, when the tab
 * is shown again after being hidden, and on either local broadcast. The receiver is registered in
 * initView and unregistered in onDestroyView, so it lives as long as the fragment's view.
 */
package com.pelralia.lexy.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.PrefProperty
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
 * feedback, settings and about. The message row shows the unread count (pref `<user>_num`),
 * refreshed on `update_message` (a pushed message) and `notify_message_update` (messages read).
 */
class MineFragment : BaseFragment() {

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both actions take the same path: the name and the unread count are read again.
            onVisible()
        }
    }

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
            // Each row starts its mapped screen with a plain intent from the host activity.
            row.setOnClickListener { startActivity(Intent(activity, screen)) }
        }
        val filter = IntentFilter("update_message").apply { addAction("notify_message_update") }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(messageReceiver, filter)
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(messageReceiver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A tab hidden with hide() still gets onResume; it is skipped here and refreshed by
        // onHiddenChanged once it is shown.
        if (!isHidden) onVisible()
    }

    override fun loadData() {
    }

    override fun onVisible() {
        // A blank nickname falls back to the login user name.
        mNameTv?.text = UserInfo.nickName.ifBlank { UserInfo.userName }
        // Read fresh on each call from preferences, under the user's name followed by
        // UserInfo.num, with 0 as the default.
        val unReadNum by PrefProperty(UserInfo.userName + UserInfo.num, 0)
        mMessageTv?.let {
            // With 3 unread the row shows mine_message_count formatted with 3; with 0 it shows the
            // plain mine_message label.
            it.text = if (unReadNum > 0) it.context.getString(R.string.mine_message_count, unReadNum) else it.context.getString(R.string.mine_message)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onVisible()
    }
}
