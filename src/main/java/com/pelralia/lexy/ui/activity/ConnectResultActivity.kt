/*
 * Shows the outcome of a device connect, reset or scan. initView reads a result type and messages
 * from the intent extras, then shows the matching layout. On success it starts a countdown that
 * returns to MainActivity and blocks the back key. All clicks go through one onClick. Between
 * onStart and onStop the activity listens on the default EventBus: it toasts download outcomes and
 * opens a RemindDialog for message events.
 */
package com.pelralia.lexy.ui.activity

import android.app.Activity
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View

import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.InfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.util.UiUtils.startActivity as launchActivity
import app.util.UiUtils.startActivity as launchActivityWithExtra
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.setVisible as show
import app.util.UiUtils.toast as showToast

import app.common.ActivityStackManager as ActivityStack

import kotlinx.android.synthetic.main.activity_connect_result.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList

class ConnectResultActivity : BaseActivity(), View.OnClickListener {

    override val kodein: Kodein = Kodein.lazy {
        bind<CountDownTimer>() with singleton {
            // Integer division of the remaining millis makes ticks near 3030, 2030 and 1030 show
            // 3, 2 and 1 before onFinish runs.
            object : CountDownTimer(3030, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val remain = (millisUntilFinished / 1000).toInt()
                    // The safe call skips the label update when the synthetic view lookup returns
                    // null.
                    beginTv?.apply {
                        this.text = String.format(getString(R.string.begin_use), remain)
                    }
                }
                override fun onFinish() {
                    ActivityStack.returnTo(MainActivity::class.java)
                }
            }
        }
    }

    /**
     * Kodein builds the timer on first access, and the singleton binding keeps that same instance
     * for start and cancel.
     */
    private val countDownTimer: CountDownTimer by instance()

    //1:成功
    private var resultType = 0
    /**
     * Only the success branch sets this to true, and onKeyDown reads it to swallow the back key
     * during the countdown.
     */
    private var backBlocked = false
    private var errorMsg = ""
    private var contentMsg = ""

    override fun getLayoutId(): Int = R.layout.activity_connect_result

    override fun initView() {
        // An addType of 3 selects the reset wording here and again for the success message.
        if (UserInfo.addDeviceInfo.addType == 3) {
            mTitleTv.setText(R.string.reset_result)
        } else {
            mTitleTv.setText(R.string.connect_result)
        }
        intent?.run {
            extras?.run {
                val type1 = getString("type")
                // A missing or empty type leaves resultType at 0, which matches no branch, so the
                // layouts keep their layout-file visibility; a non-numeric value makes toInt
                // throw.
                if (type1.isNullOrEmpty().not()) {
                    resultType = type1!!.toInt()
                }
                contentMsg = getString("content") ?: ""
                errorMsg = getString("error_msg") ?: ""
            }
        }
        when (resultType) {
            1 -> {
                successLayout.show(true)
                errorLayout.show(false)
                backIv.show(false)
                // With content, the text goes into successTv; without it, msgTv is only made
                // visible.
                if (contentMsg.isNotEmpty()) {
                    if (UserInfo.addDeviceInfo.addType == 3) {
                        msgTv.text = getString(R.string.reset_success_msg)
                    }
                    successTv.text = contentMsg
                } else {
                    msgTv.show(true)
                }
                // Back stays blocked until the timer finishes or beginTv is pressed, and both of
                // those leave through returnTo.
                countDownTimer.start()
                backBlocked = true
            }
            2 -> {
                successLayout.show(false)
                errorLayout.show(true)
                scanLayout.show(false)
                backIv.show(true)
                backBlocked = false
            }
            3 -> {
                // Type 3 is a failed scan, so it also shows scanLayout and puts the passed error
                // message into failedTv.
                mTitleTv.setText(R.string.scan_result)
                successLayout.show(false)
                errorLayout.show(true)
                scanLayout.show(true)
                backIv.show(true)
                failedTv.text = errorMsg
                backBlocked = false
            }
        }
    }

    override fun initData() {
        // backIv uses a plain listener, while every other control goes through the singleClick
        // helper.
        backIv.setOnClickListener(this)
        retryTv.onClick(this)
        userHelpTv.onClick(this)
        scanTv.onClick(this)
        beginTv.onClick(this)
        userHelpTv1.onClick(this)
    }

    override fun onRetry() {
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.beginTv -> {
                countDownTimer.cancel()
                ActivityStack.returnTo(MainActivity::class.java)
            }
            R.id.retryTv -> {
                // RESULT_OK tells the launching screen to try the connection again.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.userHelpTv, R.id.userHelpTv1 -> {
                val problems = UserInfo.appProblems
                // Each appProblems entry becomes an InfoDataBean flagged true; with no entries the
                // click does nothing.
                if (problems.isNullOrEmpty().not()) {
                    val childList = ArrayList<InfoBean.InfoDataBean>()
                    UserInfo.appProblems.forEach { info ->
                        childList.add(InfoBean.InfoDataBean(info.key, info.value, true))
                    }
                    InfoBean(getString(R.string.common_problem), childList).also { bean ->
                        launchActivityWithExtra(InfoListActivity::class.java, "content", bean)
                    }
                }
            }
            R.id.scanTv -> {
                this@ConnectResultActivity.launchActivity(MainActivity::class.java)
            }
            R.id.backIv -> {
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the key, so the activity stays open.
        if (backBlocked && keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            // Each non-empty list gives one toast: its names joined with commas, then the
            // localized suffix.
            showToast(text = "${result.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            showToast(text = "${result.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each message event opens a new dialog with the text from formatUpdateResult.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart/onStop, so events are only delivered while the screen is
        // visible.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

}
