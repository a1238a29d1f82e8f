/*
 * Displays one message whose content and time arrive as intent extras. While the screen is
 * started, it also listens on the default EventBus for update and download results and shows each
 * one as a dialog or a message. Registration in onStart and removal in onStop pair up, so events
 * reach it only between those calls and it is never registered twice.
 */
package com.pelralia.lexy.ui.activity

import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.common.DeviceHelper
import kotlinx.android.synthetic.main.activity_message_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        //show a remind dialog
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * For a result with successes ["a","b"], the text is "a,b" followed by download_success.
     * Successes and errors each get their own message, so a mixed result shows two.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            val success = event.successList.joinToString(",") + getString(R.string.download_success)
            UiUtils.showMessage(this, customContent = success, type = 1)
        }
        if (event.errorList.isNotEmpty()) {
            val error = event.errorList.joinToString(",") + getString(R.string.download_failed)
            UiUtils.showMessage(this, customContent = error, type = 1)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
      val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                extras.getString("title")
                val content = extras.getString("content")
                val time = extras.getString("time")
                msgTv.text = content
                timeTv.text = time
            }
        }

        backIv.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.message_detail)

        // Gives the message text view a shadowed background, passing 15 to the helper.
        DeviceHelper.instance.applyShadowBackground(15, this, msgTv)
    }

    override fun onRetry() {

    }
}
