/*
 * Lets the user pick a target water temperature on a wheel and then start boiling water on the
 * current device. Kodein provides a presenter, a confirmation dialog and the list of temperatures.
 * initView connects the presenter and asks the device for its state. The presenter calls back into
 * showProgress and showSwitch, which record workStatus and online state. The begin button checks
 * both values before opening the dialog, either at once or, when UiUtils.isCF8Type matches, after
 * a fresh query answered through showProgress. Confirming the dialog opens BoilWaterSureActivity
 * with the chosen temperature.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.mvp.view.CookControlView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.CountDownCircleView
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_boil_water.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * @ClassName: BoilWaterActivity
 * @Description: 开水
 */
class BoilWaterActivity : BaseActivity(), CookControlView {

    /**
     * Bound as a singleton in this activity's own Kodein and built with this activity, so it is
     * created lazily on first use and released through detachView in onDestroy.
     */
    private val mPresenter: BoilWaterPresenter by instance()

    private val mDialog: RemindTwoButtonDialog by instance()

    /**
     * Wheel position p maps to tempList[p], which equals p + 37, so position 0 is 37 and position
     * 63 is 100.
     */
    private val tempList:  ArrayList<Int> by instance()

    /**
     * Holds the last status reported by showProgress. Until a report arrives it stays 0, which the
     * begin button sends to the cook_error toast.
     */
    var workStatus = 0
    var tempSetting = 0
    /**
     * Set by the begin button when the device type matches UiUtils.isCF8Type. It stays set until a
     * showProgress report with a non-negative model passes checkCookModel.
     */
    var startPending = false

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Back is consumed and replaced by a jump to DeviceDetailActivity. This activity is not
     * finished here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A re-delivered intent with a positive "temp" extra reselects that temperature on the wheel.
     * A missing extra reads as 0 and leaves the wheel unchanged.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            tempSetting = it.getIntExtra("temp", 0)
            if (tempSetting > 0) {
                tempWv.setSelectedItemPosition(tempList.indexOf(tempSetting))
            }
        }
    }

    override val kodein: Kodein = Kodein.lazy {

        bind<BoilWaterPresenter>() with singleton {
            BoilWaterPresenter(this@BoilWaterActivity) }

        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@BoilWaterActivity, getString(R.string.send_device_msg), getString(R.string.water_sure_title)).apply {
                setSure(getString(R.string.affirm))
            }
        }

        // Selectable temperatures 37..100
        bind<ArrayList<Int>>() with singleton {
            ArrayList<Int>().apply {
                // Adds 64 values. For example, i = 63 adds 100, the last entry.
                for (i in 0..63) {
                    add(i + 37)
                }
            }
        }
    }

    /**
     * The view is attached before the subscribe and query calls, so any reply they trigger can
     * reach this activity's show methods.
     */
    override fun initView() {
        mPresenter.attachView(this)
        mPresenter.subscribeSysTopic(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.queryTemperature(UserInfo.device.type, UserInfo.device.mac)
    }

    override fun initData() {
        countDownloadView.setMaxValue(100)
        countDownloadView.setCurrentValue(0)
        UiUtils.setVisible(rightIconIv, true)
        mTitleTv.setText(R.string.fire_water)
        backIv.setOnClickListener(DebouncedClickListener(0,800L, backIv, this))
        tempWv.data = tempList.toMutableList<Any>()
        tempWv.setCyclic(false)
        // The default is 100 at the last wheel index. It is replaced below when the starting
        // intent carries a positive "temp".
        tempSetting = 100
        tempWv.setSelectedItemPosition(tempList.size - 1)
        beginBt.setOnClickListener(DebouncedClickListener(1,800L, beginBt, this))
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // The temperature is read from the wheel when the user confirms, so scrolling
                // after pressing begin changes the value that is sent.
                tempSetting = tempList[tempWv.selectedItemPosition]
                UiUtils.startActivity(this@BoilWaterActivity, BoilWaterSureActivity::class.java, "temp", tempSetting)
            }
        })
        tempSetting = intent.getIntExtra("temp", 0)
        if (tempSetting > 0) {
            tempWv.setSelectedItemPosition(tempList.indexOf(tempSetting))
        }
        // Sets the Wi-Fi icon from the presenter's current online flag before any device report
        // arrives.
        showSwitch(UserInfo.device.mac, mPresenter.online)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_boil_water
    }

    override fun onRetry() {

    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, isShow: Boolean) {
    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, isShow: Boolean) {
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, isShow: Boolean) {
    }

    override fun showFry(mac: String, data: FryBean, isShow: Boolean) {
    }

    override fun showCake(mac: String, data: CakeBean, isShow: Boolean) {
    }

    /**
     * Reports for other devices are ignored. A negative currentModel updates only workStatus, so a
     * pending start keeps waiting. If checkCookModel fails, startPending stays true and the check
     * runs again on the next report.
     */
    override fun showProgress(mac: String, workStatus: Int, currentModel: Int) {
        if (UserInfo.isSameDevice(mac)) {
            this.workStatus = workStatus
            if (currentModel >= 0) {
                UserInfo.device.currentModel = currentModel
                if (startPending) {
                    if (DeviceHelper.instance.checkCookModel(this)) {
                        mDialog.show()
                        startPending = false
                    }
                }
            }
        }
    }

    /**
     * The flag stored on the presenter is the one the begin button reads before it sends anything.
     */
    override fun showSwitch(mac: String, isOnline: Boolean) {
        if (UserInfo.isSameDevice(mac)) {
            mPresenter.online = isOnline
            rightIconIv.setImageResource(if (isOnline) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
        }
    }

    override fun showCookLevel(mac: String, cookLevel: Int) {
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, isShow: Boolean) {
    }

    override fun onFinish() {
    }

    fun showMessage(msg: String, size: Int) {
    }

    override fun showLoading() {
    }

    override fun showCookFlag(mac: String, isFlag: Boolean) {
    }

    override fun hideLoading() {
    }

    /**
     * Every error shows the same toast. The message and code are not used.
     */
    override fun showError(message: String, code: Int) {
        UiUtils.showToast(this, R.string.net_error)
    }

    /**
     * Action 0 handles the back icon and action 1 handles the begin button. A click within
     * minInterval of the last recorded click on target is dropped unless target is Checkable. For
     * example, with 800 ms, a click at t=1000 followed by one at t=1500 gives 500 ≤ 800, so the
     * second click is ignored.
     */
    private class DebouncedClickListener(
        private val action: Int,
        private val minInterval: Long,
        private val target: View,
        private val activity: BoilWaterActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    val currentTime = System.currentTimeMillis()
                    // 判断是否满足条件，或者目标控件是可勾选的，如果满足则执行操作
                    if (currentTime - UiUtils.getLastClickTime(target) > minInterval || target is Checkable) {
                        UiUtils.setLastClickTime(target, currentTime)
                        UiUtils.startActivity(activity, DeviceDetailActivity::class.java)
                    }
                }
                1 -> {
                    val currentTime = System.currentTimeMillis()
                    // 判断是否满足条件，或者目标控件是可勾选的，如果满足则执行操作
                    if (currentTime - UiUtils.getLastClickTime(target) > minInterval || target is Checkable) {
                        // The click time is recorded before the online check, so a press rejected
                        // while offline still starts a new 800 ms window.
                        UiUtils.setLastClickTime(target, currentTime)
                        val beginButton = target as Button
                        if (!activity.mPresenter.online) {
                            UiUtils.showToast(activity, R.string.mqtt_net_error)
                            return
                        }
                        // Only status 5 can start boiling. Statuses 6 and 7 show their own toasts,
                        // and any other value shows cook_error.
                        when (activity.workStatus) {
                            5 -> {
                                if (DeviceHelper.instance.checkCookModel(activity)) {
                                    // For these types the dialog is not shown here. A new query is
                                    // sent, and showProgress opens the dialog once the answer
                                    // carries a model.
                                    if (UiUtils.isCF8Type(UserInfo.device.type)) {
                                        activity.mPresenter.queryTemperature(UserInfo.device.type, UserInfo.device.mac)
                                        activity.startPending = true
                                    } else {
                                        activity.mDialog.show()//显示开水确认对话框
                                    }
                                }
                            }
                            6 -> {
                                UiUtils.showToast(activity, R.string.download_msg)
                            }
                            7 -> {
                                UiUtils.showToast(activity, R.string.update_error)
                            }
                            else -> {
                                UiUtils.showToast(activity, R.string.cook_error)
                            }
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
