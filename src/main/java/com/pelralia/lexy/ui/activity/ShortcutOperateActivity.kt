/*
 * Screen for choosing how long the current device should run a shortcut operation, then confirming
 * the choice in a dialog before moving on to ShortcutOperateSureActivity. The settings come from
 * the shared UserInfo.operateData. With control set, the time is picked on hour, minute and second
 * wheels; otherwise a fixed maxTime countdown is shown. initView attaches the presenter and starts
 * the online and state queries. Their answers arrive asynchronously through showSwitch and
 * showProgress, which keep the online flag and mode current. For network-type devices, a start
 * request is held in waitingSend until the next state report passes the cook-model check.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.KeyEvent

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.ShortcutOperatePresenter
import app.mvp.view.TimerControlView
import app.common.DeviceHelper

import kotlinx.android.synthetic.main.activity_shortcut_operate.*

import app.util.UiUtils.isCF8Type as isNetworkType
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.setVisible
import app.util.UiUtils.showMessage
import app.util.UiUtils.startActivity

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ShortcutOperateActivity : BaseActivity(), TimerControlView {

    /**
     * Both bindings are singletons in this activity's container, so mPresenter and mDialog always
     * resolve to one presenter and one dialog, each tied to this activity.
     */
    override val kodein = Kodein {
        bind<ShortcutOperatePresenter>() with singleton { ShortcutOperatePresenter(this@ShortcutOperateActivity) }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@ShortcutOperateActivity, getString(R.string.send_device_msg), getString(R.string.water_sure_title)).apply {
                setSure(getString(R.string.affirm))
            }
        }
    }

    private val mPresenter: ShortcutOperatePresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance()

    /**
     * Last device state reported by the presenter; only 5 lets the start button go ahead, 6 and 7
     * show their own messages, and any other value shows the cook error.
     */
    private var mode = 0
    private var maxTime = 0
    /**
     * True means the time comes from the wheels; false means the fixed maxTime is used. When right
     * is true, a zero time is accepted.
     */
    private var control = true
    private var right = false
    /**
     * Set when starting a network-type device waits for a fresh state report; showProgress shows
     * the dialog and clears it.
     */
    private var waitingSend = false

    override fun getLayoutId() = R.layout.activity_shortcut_operate

    override fun initView() {
        mPresenter.attachView(this)
        // Both queries answer later through showSwitch and showProgress rather than returning
        // values here.
        mPresenter.queryOnline(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.queryDeviceState(UserInfo.device.type, UserInfo.device.mac)
    }

    override fun initData() {
        backIv.onClick {
            startActivity<DeviceDetailActivity>()
        }
        beginBt.onClick {
            if (!mPresenter.online) {
                showMessage(R.string.mqtt_net_error)
            } else {
                when (mode) {
                    5 -> {
                        // Network-type devices must pass the cook-model check before a time is
                        // read; other types skip the check. If the check fails, nothing further
                        // happens in this handler.
                        if (!isNetworkType(UserInfo.device.type) || DeviceHelper.checkCookModel(this@ShortcutOperateActivity)) {
                            // Selected wheel time in seconds, or the fixed maximum when there are no wheels
                            val time = if (control) {
                                val hour = (hourWv.selectedItemData as String).toInt()
                                val minute = (minuteWv.selectedItemData as String).toInt()
                                // The wheels hold strings, which are parsed here; e.g. hour "1",
                                // minute "30", second "15" gives 1*3600 + 30*60 + 15 = 5415
                                // seconds.
                                minute * 60 + hour * 3600 + (secondWv.selectedItemData as String).toInt()
                            } else {
                                maxTime
                            }
                            if (!right && time == 0) {
                                showMessage(R.string.time_null_error)
                            } else {
                                // The chosen time goes into the shared operateData before the
                                // dialog can be opened.
                                UserInfo.operateData.currentTime = time
                                if(isNetworkType(UserInfo.device.type)){
                                    // Instead of showing the dialog now, a new state query is
                                    // sent, and showProgress opens the dialog once the report
                                    // arrives and the check passes.
                                    waitingSend = true
                                    mPresenter.queryDeviceState(UserInfo.device.type, UserInfo.device.mac)
                                }else{
                                    mDialog.show()
                                }
                            }
                        }
                    }
                    7 -> {
                        showMessage(R.string.update_error)
                    }
                    6 -> {
                        showMessage(R.string.download_msg)
                    }
                    else -> {
                        showMessage(R.string.cook_error)
                    }
                }
            }
        }
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                startActivity<ShortcutOperateSureActivity>()
            }
        })

        //初始化界面数据
        val data = UserInfo.operateData
        //标题
        mTitleTv.setText(data.titleText)
        //开始按钮
        val contentMsg = getString(R.string.begin_msg, getString(data.typeName))
        beginBt.text = String.format(contentMsg)
        //提示信息
        hintMsg.setText(data.showMsg)
        //图标
        backIv.setImageResource(R.drawable.common_nav_icon_back1)
        //对话框
        val dialogMsg = getString(R.string.control_sure_title1)
        mDialog.setTitleMsg(String.format(dialogMsg, getString(data.typeName)))

        // Exactly one of the wheel panel and the countdown panel is visible, depending on
        // data.control.
        setVisible(controlRl, data.control)
        setVisible(contentRl, !data.control)

        maxTime = data.maxTime
        control = data.control
        right = data.isRight

        if (control) {
            initWheels(data.maxHour, data.maxMinute, data.minHour, data.minMinute, data.maxSecond, data.minSecond, data.showTime)
        } else {
            val maxTime = data.maxTime
            // maxTime is in seconds, and updateShow takes milliseconds, hence the factor of 1000.
            countDownload1.updateShow(maxTime * 1000L)
            countDownloadView.setMaxValue(maxTime)
            countDownloadView.setCurrentValue(0)
        }

        // Starts from the presenter's cached online flag and device state; later reports overwrite
        // both.
        showSwitch(UserInfo.device.mac, mPresenter.online)
        mode = mPresenter.deviceState
    }

    override fun showSwitch(mac: String, on: Boolean) {
        // Reports for any MAC other than the current device are ignored.
        if (UserInfo.device.mac == mac) {
            wifiIv.setImageResource(if (on) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online = on
        }
    }


    override fun showTimerText(mac: String) {

    }

    override fun showProgress(mac: String, mode: Int, progress: Int) {
        if (UserInfo.device.mac == mac) {
            this.mode = mode
            mPresenter.deviceState = mode
            // A negative progress updates only the mode; a non-negative one also stores
            // currentModel and may release a pending start.
            if (progress >= 0) {
                UserInfo.device.currentModel = progress
                if (waitingSend && DeviceHelper.checkCookModel(this)) {
                    mDialog.show()
                    waitingSend = false
                }
            }
        }
    }

    override fun showTimerFlag(mac: String, show: Boolean, color: Int) {

    }

    override fun showTimerLevel(mac: String, level: Int) {

    }

    override fun showTimerDetail(mac: String, level: Int, show: Boolean, color: Int) {

    }

    override fun showError(msg: String, code: Int) {
    }

    override fun onFinish() {
        showMessage(R.string.net_timeout)
    }

    /**
     * When the activity is reused, only the time fields and the wheels are refreshed from
     * operateData; texts and panel visibility keep their earlier values.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //更新界面数据
        val data = UserInfo.operateData
        maxTime = data.maxTime
        control = data.control  //需要将control值存入
        right = data.isRight
        if (control) {
            initWheels(data.maxHour, data.maxMinute, data.minHour, data.minMinute, data.maxSecond, data.minSecond, data.showTime)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onRetry() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Back behaves like backIv, opening DeviceDetailActivity and consuming the key event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity<DeviceDetailActivity>()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Fills the three wheels with ranges from the given limits, positions them at the preset time
     * given in seconds, and adds listeners so that moving the hour or minute wheel rebuilds the
     * narrower wheels' ranges.
     */
    private fun initWheels(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int,
                           maxSecond: Int, minSecond: Int, time: Int) {
        //初始化小时滚轮
        hourWv.setData(DeviceHelper.buildNumberRange(maxHour, minHour))
        //初始化分钟滚轮
        minuteWv.setData(DeviceHelper.buildNumberRange(maxMinute, minMinute))
        //如果maxHour <= 0，执行下面初始化方法
        if (maxHour > 0) {
            minuteWv.setData(DeviceHelper.buildNumberRange(59))
        } else {
            minuteWv.setData(DeviceHelper.buildNumberRange(maxMinute, minMinute))
        }
        //初始化秒滚轮
        //如果hour > 0 || minute > 0,执行下面初始化方法
        if (maxHour > 0 || maxMinute > 0) {
            secondWv.setData(DeviceHelper.buildNumberRange(59))
        } else {
            secondWv.setData(DeviceHelper.buildNumberRange(maxSecond, minSecond))
        }

        // These offsets match wheel indexes, since each wheel's first entry corresponds to its
        // minimum value.
        val deltaHour = DeviceHelper.getHours(time) - minHour
        val deltaMinute = DeviceHelper.getMinutes(time) - minMinute
        DeviceHelper.getSeconds(time)

        updateMinuteWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, deltaHour)
        updateSecondWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, minSecond, deltaMinute)

        // Non-cyclic, so scrolling stops at the ends of each range instead of wrapping.
        hourWv.setCyclic(false)
        minuteWv.setCyclic(false)
        secondWv.setCyclic(false)

        //滚轮设置监听方法
        if (maxHour > 0) {
            //只有hour > 0 才会有小时转轮选择监听
            hourWv.onItemSelectedListener = object : WheelView.OnItemSelectedListener {
                // A wheel position is the offset from minHour, so it is passed directly as
                // deltaHour.
                override fun onItemSelected(wheelView: WheelView, data: Any, position: Int) {
                    updateMinuteWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, position)
                }
            }
        }
        minuteWv.onItemSelectedListener = object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(wheelView: WheelView, data: Any, position: Int) {
                updateSecondWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, minSecond, position)
            }
        }
        // Example with time 5415 and minHour 1: 5415/3600 = 1, giving hour index 0. The minute is
        // 5415%3600/60 = 30, minus minMinute when deltaHour is 0. The second is 5415%60 = 15,
        // minus minSecond.
        hourWv.selectedItemPosition = time / 3600 - minHour
        minuteWv.selectedItemPosition = if (deltaHour == 0) time % 3600 / 60 - minMinute else time % 3600 / 60
        secondWv.selectedItemPosition = time % 3600 % 60 - minSecond
    }

    /**
     * Limits the minute wheel to maxMinute only when the selected hour equals maxHour. At that
     * hour the seconds are also limited, when the minute position equals maxMinute. Other hours
     * get the 59-based ranges.
     */
    private fun updateMinuteWheel(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSecond: Int, deltaHour: Int) {
        // Example: minHour 0, maxHour 2 and deltaHour 2 give 0 + 2 == 2, so the hour is at its
        // maximum.
        val hourSelected = deltaHour + minHour == maxHour
        if (hourSelected) {
            minuteWv.setData(if (maxMinute > 0) {
                if (minMinute > 0) {
                    DeviceHelper.buildNumberRange(maxMinute, minMinute)
                } else {
                    DeviceHelper.buildNumberRange(maxMinute)
                }
            } else {
                // With maxMinute 0 at the top hour, the minute wheel is left empty.
                arrayListOf<String>()
            })
            secondWv.setData(if (minuteWv.selectedItemPosition == maxMinute) {
                if (maxSecond > 0) {
                    DeviceHelper.buildNumberRange(maxSecond)
                } else {
                    arrayListOf<String>()
                }
            } else {
                DeviceHelper.buildNumberRange(59)
            })
        } else {
            // deltaHour 0 is the lowest hour, where the minute range starts at minMinute when that
            // is positive.
            if (deltaHour == 0) {
                //最小
                if (minMinute > 0) {
                    minuteWv.setData(DeviceHelper.buildNumberRange(59, minMinute))
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                } else {
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                    minuteWv.setData(DeviceHelper.buildNumberRange(59))
                }
            } else {
                //中间
                secondWv.setData(DeviceHelper.buildNumberRange(59))
                minuteWv.setData(DeviceHelper.buildNumberRange(59))
            }
        }
    }

    /**
     * Narrows the seconds only while the hour wheel sits at maxHour. deltaMinute is the minute
     * wheel index, so adding minMinute gives the minute value; e.g. minMinute 0, maxMinute 30 and
     * index 30 select the maximum branch.
     */
    private fun updateSecondWheel(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSecond: Int, minSecond: Int, deltaMinute: Int) {
        if (hourWv.selectedItemPosition + minHour == maxHour) {
            //等于最大
            if (deltaMinute + minMinute == maxMinute) {
                //等于最大
                secondWv.setData(if (maxSecond > 0) {
                    DeviceHelper.buildNumberRange(maxSecond, minSecond)
                } else {
                    arrayListOf<String>()
                })
            } else if (deltaMinute == 0) {
                //等于最小
                secondWv.setData(if (maxSecond > 0) {
                    DeviceHelper.buildNumberRange(maxSecond, minSecond)
                } else if (minSecond > 0) {
                    DeviceHelper.buildNumberRange(59, minSecond)
                } else {
                    DeviceHelper.buildNumberRange(59)
                })
            } else {
                // Minutes between the extremes allow the full 59-based second range.
                secondWv.setData(DeviceHelper.buildNumberRange(59))
            }
        } else {
            secondWv.setData(DeviceHelper.buildNumberRange(59))
        }
    }

}
