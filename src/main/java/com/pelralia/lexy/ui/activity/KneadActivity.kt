/*
 * Runs the kneading countdown screen for the device stored in UserInfo.device and reacts to
 * KneadPresenter callbacks, ignoring any whose mac differs from that device. initView attaches the
 * presenter, subscribes to and queries the device, and reads the starting cookingTime from the
 * intent, which initData then feeds into the base countdown. The completed flag decides how a
 * finish reported through showKnead is handled: after a user-confirmed finish it moves to
 * KneadDoughActivity with the remaining seconds, otherwise it shows a completion dialog that
 * closes itself. EventBus events for lost connection, download results and messages arrive only
 * between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import app.util.UiUtils.startActivity as nextActivity
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindPhotoDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.KneadPresenter
import app.mvp.view.KneadControlView
import app.net.NetworkModule.module as netModule
import app.rx.SchedulerTransformer
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_count_down.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class KneadActivity : BaseCountDownActivity(), KneadControlView {

    /**
     * The bindings are built on first injection, and each singleton is created once per activity.
     * Tags tell apart the NoButtonDialog variants, so each delegate below must use the matching
     * tag.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(netModule)
        bind<NoButtonDialog>(tag = "pause") with singleton {
            NoButtonDialog(this@KneadActivity, this@KneadActivity.getString(R.string.pause_msg), true)
        }
        bind<NoButtonDialog>(tag = "complete") with singleton {
            NoButtonDialog(this@KneadActivity, this@KneadActivity.getString(R.string.knead_finish), false)
        }
        bind<RemindPhotoDialog>() with singleton {
            RemindPhotoDialog(this@KneadActivity)
        }
        bind<KneadPresenter>() with singleton {
            KneadPresenter(this@KneadActivity)
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@KneadActivity, this@KneadActivity.getString(R.string.finish_msg), "")
        }
        bind<NoButtonDialog>(tag = "end") with singleton {
            NoButtonDialog(this@KneadActivity, this@KneadActivity.getString(R.string.finish_knead_msg), true)
        }
    }
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")
    private val mPresenter: KneadPresenter by instance()
    private val mFinishDialog: RemindTwoButtonDialog by instance()
    /**
     * Starts from the intent's KneadBean and is replaced by showKneadLevel whenever the device
     * reports a level of zero or more.
     */
    private var cookingTime = 0
    /**
     * Set by onBeginClick and the confirm button, and cleared on cancel. showKnead reads it to
     * choose between the hand-off path and the reminder path.
     */
    private var completed = false
    /**
     * Set once showKnead has handled a finish, so that a later resultCode 5 in showProgress does
     * not navigate a second time.
     */
    private var ended = false
    /**
     * Keeps the device-reported completion dialog to a single showing for the life of this
     * activity.
     */
    private var reminderCount = 0
    private var mac: String = ""
    private var deviceType = ""
    /**
     * Any String posted on the bus is treated as a lost connection: an error toast is shown and
     * the screen returns to DeviceDetailActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        showToast(R.string.net_error_msg)
        nextActivity(DeviceDetailActivity::class.java)
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each non-empty list becomes one toast of the comma-joined names followed by the
        // localized suffix, so ["a","b"] shows "a,b" plus the success text. Both toasts can appear
        // for a single event.
        if (!event.successList.isEmpty()) {
            showToast("${event.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            showToast("${event.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    /**
     * Back is redirected to DeviceDetailActivity, and returning true keeps the default back
     * handling from also running.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nextActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every event opens a new dialog, so several events in a row stack several dialogs.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this.resources.configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }


    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so subscriber methods run only
        // while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A negative currentModel leaves the stored model unchanged.
     */
    override fun showProgress(mac: String, resultCode: Int, currentModel: Int) {
        if (mac == this.mac) {
            if (currentModel >= 0) {
                UserInfo.device.currentModel = currentModel
            }
            // Skipped once ended is set, so the finish flow already started by showKnead is not
            // cut short.
            if (resultCode == 5) {
                if (!ended) {
                    nextActivity(DeviceDetailActivity::class.java)
                }
            }

        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.subscribeDevice(deviceType, mac)
        mPresenter.queryDevice(deviceType, mac)
        // A missing or mistyped "date" extra makes this cast throw and the screen fail to start.
        val kneadBean = intent.getSerializableExtra("date") as KneadBean
        cookingTime = kneadBean.params.cookingTime
        val isStand = kneadBean.params.`switch`
        endDialog.setOnDismissListener(NoOpDismissListener)

        // Confirming sends the finish command and shows endDialog, which stays up until showKnead
        // dismisses it when the device reports the finish.
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                completed = true

                mPresenter.publishFinish(mac, deviceType)
                endDialog.show()
            }
        })
        // Undoes the completed flag that onBeginClick set before opening the dialog.
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                completed = false
            }
        })

    }

    /**
     * Depends on cookingTime having been read from the intent in initView. With a value of 0, the
     * countdown starts from zero.
     */
    override fun initData() {
        super.initData()
        setTitleText(R.string.knead_dough)
        fromDevice = true
        initTotalSeconds(cookingTime)
        setMsgText(R.string.knead)
        setBeginText(R.string.finish_knead)
        setCountdownRunning(cookingTime, true)
        // Runs on every dismissal, whether by the two-second timer in showKnead or by the user, so
        // closing the completion dialog always leads back to the device screen.
        completeDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(p0: DialogInterface?) {
                nextActivity(DeviceDetailActivity::class.java)
            }
        }
        )
    }

    override fun onBeginClick() {
        // Set before confirmation, so a finish that arrives while the dialog is open already takes
        // the hand-off path in showKnead.
        completed = true
        mFinishDialog.show()
    }

    override fun onFinish() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    /**
     * On the hand-off path, the countdown is stopped and remainTime is divided by 1000 before
     * being passed as the "time" extra, so 90000 becomes 90. This activity is then finished.
     */
    @SuppressLint("CheckResult")
    override fun showKnead(mac: String) {
        if (this.mac == mac) {
            if (completed) {
                countDownload.stop()
                endDialog.dismiss()
                var remainTime = countDownload.remainTime
                remainTime /= 1000
                ended = true
                nextActivity(KneadDoughActivity::class.java, "time", remainTime.toInt())
                finish()
            } else if (reminderCount == 0) {
                ended = true
                completeDialog.show()
                // closes the completion dialog again after two seconds
                Observable.create(CountdownSource).compose(SchedulerTransformer()).subscribe {
                    // The isShowing check skips the dismiss if the user has already closed the
                    // dialog within the two seconds.
                    if (completeDialog != null) {
                        if (completeDialog.isShowing) {
                            completeDialog.dismiss()
                        }
                    }
                }
                reminderCount++
            }
        }
    }

    override fun showSwitch(mac: String, powerOn: Boolean) {
        if (mac == this.mac) {
            // The online indicator is updated first, and a power-off then also leaves the screen.
            setOnlineStatus(powerOn)
            if (!powerOn) {
                nextActivity(DeviceDetailActivity::class.java)

            }
        }
    }

    override fun showKneadFlag(mac: String, ready: Boolean) {

    }

    override fun showKneadData(mac: String, data: KneadBean, error: Boolean) {
        if (this.mac == mac) {
            // Resets both the total and the running countdown from the device's cookingTime, but
            // the cookingTime field keeps its old value.
            initTotalSeconds(data.params.cookingTime)
            setCountdownRunning(data.params.cookingTime, true)

        }

    }

    override fun showKneadLevel(mac: String, level: Int) {
        if (this.mac == mac) {
            // Negative levels are ignored. A valid level restarts the countdown and updates
            // cookingTime, but leaves the total set by initTotalSeconds unchanged.
            if (level >= 0) {
                cookingTime = level
                setCountdownRunning(level, true)
            }

        }
    }

    override fun showLoading() {

    }


    override fun hideLoading() {

    }

    override fun onCountdownEnd() {

    }
}
