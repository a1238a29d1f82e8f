/*
 * Lets the user pick a kneading time on minute and second wheels. When the device is online and
 * its state allows it, a two-button dialog asks for confirmation before KneadSureActivity opens
 * with the total seconds. The lazy Kodein container supplies one presenter and one dialog for this
 * activity. initView attaches the presenter, subscribes to the device and asks for its state, and
 * the ParamView callbacks then update the Wi-Fi icon and workState. EventBus events arrive only
 * between onStart and onStop, and the presenter is detached in onDestroy.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.pelralia.lexy.mvp.presenter.CommunicationPresenter
import app.mvp.view.ParamView
import app.net.NetworkModule
import app.ui.SecondWheelListener
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.util.UiUtils.formatTwoDigits
import app.util.UiUtils.singleClick as setClickListener
import app.util.UiUtils.toast as showToast
import app.util.UiUtils.startActivity
import kotlinx.android.synthetic.main.activity_knead_dough.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

@Suppress("PrivatePropertyName")
class KneadDoughActivity : BaseActivity(), View.OnClickListener, ParamView {

    /**
     * Bound as a singleton in this activity's container, so every lookup here returns the same
     * presenter, built with this activity.
     */
    val mPresenter by instance<CommunicationPresenter>()
    private val mRemindDialog by instance<RemindTwoButtonDialog>()
    /**
     * Total seconds read from the wheels on each start press, and passed to KneadSureActivity
     * under the "date" key.
     */
    var selectedTime = 0
    /**
     * Last state code from the presenter; only 5 lets the start button open the confirmation
     * dialog, and 6, 7 and all others show different toasts.
     */
    var workState = 0
    /**
     * Used as a filter: setParamFlag and setParamRange ignore calls for any other MAC, and it
     * stays empty until initView.
     */
    var deviceMac = ""
    var deviceType = ""

    // Two-digit labels from 0 to maxInt; a single "00" when maxInt is 0
    fun buildNumberList(maxInt: Int): ArrayList<String>{
        val list = ArrayList<String>()
        if(maxInt == 0){
            list.add("00")
        }else{
            // For maxInt 5 this gives six labels, one per value 0 to 5, so a wheel position always
            // equals its value, which onClick relies on.
            for(i in 0..maxInt){
                list.add(formatTwoDigits(i))
            }
        }
        return list
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                startActivity(DeviceDetailActivity::class.java)
            }
            R.id.beginBt -> {
                // Positions are values because the lists start at 0, e.g. minute 2 and second 30
                // give 150; the hour wheel only holds "00" and is ignored.
                val m = minuteWv.selectedItemPosition * 60
                selectedTime = m + secondWv.selectedItemPosition

                // Zero time is checked before connectivity, so its toast wins even when the device
                // is offline.
                if (selectedTime == 0) {
                    showToast(R.string.time_null_error)
                    return
                }
                if (!mPresenter.online) {
                    showToast(R.string.mqtt_net_error)
                    return
                }
                when (workState) {
                    5 -> {
                        // The one shared dialog gets a new listener on each press, replacing the
                        // last; Yes reads selectedTime at the moment it is clicked.
                        mRemindDialog.show()
                        mRemindDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                            override fun onYesButtonClick() {
                                startActivity(KneadSureActivity::class.java, "date", selectedTime)
                            }
                        })
                    }
                    6 -> {
                        showToast(R.string.download_msg)
                    }
                    7 -> {
                        showToast(R.string.update_error)
                    }
                    else -> {
                        showToast(R.string.cook_error)
                    }
                }
            }
        }
    }

    /**
     * Built lazily, so the bindings, which call getString, run on first lookup instead of at
     * construction.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(NetworkModule.module)

        bind<CommunicationPresenter>() with singleton {
            CommunicationPresenter(this@KneadDoughActivity)
        }
        bind<RemindTwoButtonDialog>() with singleton {
            val remindDialog = RemindTwoButtonDialog(this@KneadDoughActivity, getString(R.string.send_device_msg), getString(R.string.knead_sure_title))
            remindDialog.setSure(getString(R.string.affirm))
            remindDialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_knead_dough

    }

    override fun initView() {
        mPresenter.attachView(this)
        // deviceMac must be set before setParamFlag below, whose MAC check would otherwise reject
        // this device.
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.subscribeDevice(deviceType, deviceMac)
        mPresenter.requestDeviceState(deviceType, deviceMac)
        setParamFlag(UserInfo.device.mac, mPresenter.online)
    }


    override fun initData() {
        mTitleTv.setText(R.string.knead_dough)
        backIv.setOnClickListener(this)
        beginBt.setClickListener(this)
        hourWv.setData(buildNumberList(0))
        minuteWv.setData(buildNumberList(5))
        secondWv.setData(buildNumberList(59))
        hourWv.setCyclic(false)
        minuteWv.setCyclic(false)
        secondWv.setCyclic(false)
        minuteWv.setOnItemSelectedListener(SecondWheelListener(this))
        hourWv.setSelectedItemPosition(0)
        minuteWv.setSelectedItemPosition(0)
        secondWv.setSelectedItemPosition(0)
        // Presets the wheels from a "time" extra in seconds, e.g. 125 gives minute 2 and second 5;
        // a missing extra leaves both at 0.
        intent?.run {
            val time = intent.getIntExtra("time", 0)
            val m = time / 60
            val s = time % 60
            minuteWv.setSelectedItemPosition(m)
            secondWv.setSelectedItemPosition(s)
        }
    }

    /**
     * Left empty: this screen has no retry, loading or error display.
     */
    override fun onRetry() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(msg: String, code: Int) {

    }

    //订阅事件后一定要先调用EventBus注册事件
    public override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Builds and shows a new RemindDialog for each MessageEvent, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    public override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * true shows the online icon and false the offline one.
     */
    override fun setParamFlag(mac: String, flag: Boolean) {
        if (deviceMac == mac) {
            wifiIv.setImageResource(if (flag) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
        }
    }

    override fun setParamRange(mac: String, min: Int, max: Int) {
        // The presenter passes the cooking type and pot state; the start checks the cooking type.
        if (deviceMac == mac) workState = min
    }

    /**
     * Same seconds split as initData, for when this activity receives a new intent, e.g. 90 gives
     * minute 1 and second 30.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            val time = getIntExtra("time", 0)
            val m = time / 60
            val s = time % 60
            minuteWv.setSelectedItemPosition(m)
            secondWv.setSelectedItemPosition(s)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Names in each list are joined with commas and given a suffix, and both toasts can appear
        // for one result.
        if (result.successList.isNotEmpty()) {
            showToast(text = result.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }

        if (result.errorList.isNotEmpty()) {
            showToast(text = result.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the state from the presenter so the check in onClick uses a current value
        // after returning to this screen.
        workState = mPresenter.deviceState
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    /**
     * Back opens DeviceDetailActivity like backIv and returns true, so the default back handling
     * does not run; other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(DeviceDetailActivity::class.java)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

}
