/*
 * Lets the user pick a cooking time for a menu on the current device and forwards the chosen
 * parameters to SingleTimeSureActivity. initData attaches the presenter, subscribes to the device
 * topic and requests the menu. The presenter's callbacks then feed the view: showTimeNextMenu sets
 * up either the hour/minute/second wheels or a fixed countdown, showProgress tracks the work
 * status, and showSwitch tracks whether the device is online. Pressing the begin button writes the
 * selected seconds into paramsList and timeData, then opens the confirm dialog, whose yes button
 * starts the next activity.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent

import com.alibaba.fastjson.JSON
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mqtt.model.TimeStartBean
import app.view.cook.TimeStartView as TimeChooseView
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.TimeValueBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.device.presenter.TimeChoosePresenter
import com.pelralia.lexy.utils.ErrorCodeUtils
import com.pelralia.lexy.utils.TimeUtils
import app.util.UiUtils.showMessage
import app.util.UiUtils.setVisible as showOrHide
import app.util.UiUtils.showToast
import app.util.UiUtils.singleClick
import kotlinx.android.synthetic.main.activity_single_time_choose.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import java.util.ArrayList

class SingleTimeChooseActivity : BaseActivity(), TimeChooseView {

    // device mac
    private val deviceMac = UserInfo.device.mac
    /**
     * Parameters sent on to the next screen. initView adds start_pause first, then
     * showTimeNextMenu appends cook_mode and cook_time_s, and the begin button overwrites the
     * value of cook_time_s.
     */
    private val paramsList: ArrayList<ParamBean> = ArrayList()

    /**
     * Title of the menu, filled from the menu info and passed on as the "name" extra.
     */
    private var menuName: String = ""

    // custom model
    private var customTime = true

    // set default time
    private var defaultTimeSeconds = 0

    /**
     * Set only in showTimeNextMenu, so the begin button checks isInitialized before reading it.
     */
    private lateinit var timeData: TimeValueBean

    // status
    private var workStatus: Int = 0

    /**
     * Resolved lazily from the kodein container below, so the dialog is built on first use, with
     * this activity as its context.
     */
    private val mRemindDialog: RemindTwoButtonDialog by instance()


    override fun getLayoutId() = R.layout.activity_single_time_choose

    override fun onFinish() {}

    /**
     * Kodein.lazy defers building the container, and with it the getString calls, until the first
     * injection.
     */
    override val kodein: Kodein = Kodein.lazy {

        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@SingleTimeChooseActivity,
                getString(R.string.send_device_msg),
                getString(R.string.custom_make_title)
            ).apply {
                setSure(getString(R.string.affirm))
            }
        }

    }

    /**
     * Built on first access. initData attaches the view before any presenter call that the view
     * depends on.
     */
    private val mPresenter: TimeChoosePresenter by lazy { TimeChoosePresenter(this) }
    private val productId = UserInfo.device.productId

    /**
     * lifecycle start
     */
    override fun onResume() {
        super.onResume()
        // Asks for the device's work mode again every time the activity returns to the foreground.
        mPresenter.queryWorkMode(UserInfo.device.productId, deviceMac)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches after the superclass teardown so that later presenter callbacks no longer reach
        // this finished view.
        mPresenter.detachView()
    }

    override fun onRetry() {}

    override fun initData() {
        mPresenter.attachView(this)
        // Without an "id" extra, no topic is subscribed and no menu is requested, so timeData
        // stays uninitialized and the begin button does nothing.
        getIntent().getStringExtra("id")?.let { menuId ->
            mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, deviceMac)
            // The reply arrives through showTimeNextMenu, which configures the time controls.
            mPresenter.getMenuInfo(menuId)
            // Seeds the status from the presenter, and showProgress keeps it current afterwards.
            workStatus = mPresenter.deviceState
        }
    }

    override fun initView() {

        backIv.singleClick(800L) {
            finish()
        }

        // The 800 ms single-click guard stops a double tap from opening the dialog twice.
        beginBt.singleClick(800L) {
            if (!mPresenter.online) this.showToast(R.string.mqtt_net_error)
            else {
                // Any non-zero status from showProgress counts as busy and blocks starting.
                if (workStatus == 0) {
                    // nothing to start until the menu info has set the time
                    if (!::timeData.isInitialized) return@singleClick
                    // In custom mode the seconds come from the three wheels, e.g. 1 h, 2 min and 5
                    // s give 3600 + 120 + 5 = 3725. Otherwise the menu's fixed default is used.
                    val current: Int = if (customTime) {
                        val hour = (hourWv.getSelectedItemData() as String).toInt()
                        val minutes = (minuteWv.getSelectedItemData() as String).toInt()
                        val second = (secondWv.getSelectedItemData() as String).toInt()
                        (hour * 3600) + (minutes * 60) + (second)
                    } else {
                        defaultTimeSeconds
                    }
                    // A zero time is rejected only when timeMethod is "2", which is also the
                    // fallback when the menu gives no timing method.
                    if (timeData.timeMethod != "2" || current != 0) {
                        // After the menu has loaded, cook_time_s is already present with "0", so
                        // normally the update branch runs. The add branch covers a list without
                        // it.
                        paramsList.find { item -> item.name == "cook_time_s" }.also { param ->
                            if (param == null) {
                                paramsList.add(ParamBean("cook_time_s", current.toString(), 1))
                            } else {
                                // Every entry named cook_time_s gets the new value, not just the
                                // first.
                                for ((index, value) in paramsList.withIndex()) {
                                    if (value.name == "cook_time_s") {
                                        value.value = current.toString()
                                        paramsList[index] = value
                                    }
                                }
                            }
                        }
                        // The chosen seconds travel to the next screen inside timeData as well as
                        // in paramsList.
                        timeData.currentTime = current
                        mRemindDialog.show()
                    } else {
                        showToast(R.string.time_null_error)
                    }
                } else {
                    showToast(R.string.cook_error)
                }
            }
        }

        // Added before any menu info arrives, so start_pause always comes first in the list.
        paramsList.add(ParamBean("start_pause", "1", 1))

        mRemindDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // The three extras are read at the moment of the click, so they carry the latest
                // paramsList and timeData.
                Intent(SingleTimeChooseActivity@ this@SingleTimeChooseActivity, SingleTimeSureActivity@ SingleTimeSureActivity::class.java).apply {
                    putExtra("name", menuName)
                    putExtra("data", paramsList)
                    putExtra("time", timeData)
                }.also {
                    startActivity(it)
                }
            }
        })
        // Sets the initial wifi icon from the presenter's current online flag.
        showSwitch(deviceMac, mPresenter.online)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    /**
     * Negative codes are treated as network failures. All other codes are mapped by
     * ErrorCodeUtils.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            this.showToast(R.string.net_error)
        } else {
            ErrorCodeUtils.showError(this, code)
        }
    }

    override fun showTimeSetResult(result: SetResultBean) {
        this.showMessage(this, result.toString())
    }

    override fun showTimeNextMenu(info: NextMenuInfoBean) {
        // A menu reply without data leaves the screen and paramsList unchanged.
        if (info.data == null) return
        info.data?.let { data ->
            mTitleTv.text = data.nvgName
            menuName = data.nvgName

            hintMsg.text = data.hint
            beginBt.text = data.actionBtnName
            // Custom timing shows the wheel panel, otherwise the countdown panel is shown.
            data.timeConfig.let { time ->
                controlRl.showOrHide(time.customer)
                contentRl.showOrHide(!time.customer)
            }
            data.workModeBtnCfg.let { value ->
                val codeName = "cook_mode"
                getString(R.string.control_sure_title)
                value.name
                // cook_mode takes the button's default value, or an empty string when that is
                // null.
                paramsList.add(ParamBean(codeName, value.defaultValue ?: "", 1))
            }
            // A placeholder that the begin button later replaces with the chosen seconds.
            paramsList.add(ParamBean("cook_time_s", "0", 1))
            // time
            customTime      = data.timeConfig.customer
            defaultTimeSeconds = data.timeConfig.defaultValue
            data.timeConfig.let { time ->
                if (time.customer) {
                    // The bounds are a JSON object with "min" and "max" in seconds. fastjson's
                    // getIntValue yields 0 when a key is missing.
                    JSON.parseObject(time.bounds).let { json ->
                        json.getIntValue("min").let { min ->
                            json.getIntValue("max").let { max ->
                                val hourRange = max / 3600
                                // Each bound is split into hour, minute-within-hour and second
                                // parts. For example, max 5430 gives hourRange 1, minuteRange 30
                                // and secondRangeMax 30, and min 90 gives hourRangeMin 0,
                                // minuteRangeMin 1 and secondRangeMin 30.
                                val minuteRange = (max % 3600) / 60
                                val hourRangeMin = min / 3600
                                val minuteRangeMin = (min % 3600) / 60
                                val secondRangeMax = max % 60
                                val secondRangeMin = min % 60
                                time.defaultValue.let { value ->
                                    timeData = TimeValueBean(hourRange, hourRangeMin, minuteRange, minuteRangeMin, secondRangeMax, secondRangeMin, "", true)
                                    // Wheel positions are treated as offsets from each minimum,
                                    // which is why the selection code subtracts the min values.
                                    hourWv.setData(TimeUtils.getNumberList(hourRange, hourRangeMin))
                                    minuteWv.setData(TimeUtils.getNumberList(minuteRange, minuteRangeMin))
                                    // When the range has whole hours, the minute wheel starts with
                                    // the full 0–59 list. Only an hour-less range keeps the minute
                                    // bounds here.
                                    if (hourRange <= 0) {
                                        minuteWv.setData(TimeUtils.getNumberList(minuteRange, minuteRangeMin))
                                    } else {
                                        minuteWv.setData(TimeUtils.getNumberList(59))
                                    }
                                    // The seconds are limited by the bounds only when the whole
                                    // range lies under one minute.
                                    if (hourRange <= 0 && minuteRange <= 0) {
                                        secondWv.setData(TimeUtils.getNumberList(secondRangeMax, secondRangeMin))
                                    } else {
                                        secondWv.setData(TimeUtils.getNumberList(59))
                                    }
                                    val targetTime = TimeUtils.getHour(value)
                                    val minute = TimeUtils.getMinute(value)
                                    val second = TimeUtils.getSecond(value)
                                    // Shapes the minute and second lists for the default time
                                    // before the user touches anything, passing the default hour
                                    // and minute as offsets from their minimums.
                                    refreshMinuteWheel(hourRange, minuteRange, hourRangeMin, minuteRangeMin, secondRangeMax, targetTime - hourRangeMin)
                                    refreshSecondWheel(hourRange, minuteRange, minuteRangeMin, secondRangeMax, secondRangeMin, minute - minuteRangeMin)
                                    hourWv.isCyclic = false
                                    minuteWv.isCyclic = false
                                    secondWv.isCyclic = false
                                    // With no whole hours, the hour wheel has no listener, and
                                    // only minute changes reshape the seconds.
                                    if (hourRange > 0) {
                                        hourWv.setOnItemSelectedListener { _, _, position ->
                                            refreshMinuteWheel(hourRange, minuteRange, hourRangeMin, minuteRangeMin, secondRangeMax, position)
                                        }
                                    }
                                    minuteWv.setOnItemSelectedListener { _, _, position ->
                                        refreshSecondWheel(hourRange, minuteRange, minuteRangeMin, secondRangeMax, secondRangeMin, position)
                                    }
                                    // Selects the default time. With all minimums at 0, a default
                                    // of 3725 selects positions 1, 2 and 5.
                                    hourWv.setSelectedItemPosition(value / 3600 - hourRangeMin)
                                    minuteWv.setSelectedItemPosition(((value % 3600) / 60) - minuteRangeMin)
                                    secondWv.setSelectedItemPosition(((value % 3600) % 60) - secondRangeMin)
                                    // Runs after the wheel setup, so timeMethod is set by the time
                                    // the user can press begin.
                                    timeData.timeMethod = time.timingMethod ?: "2"
                                    timeData.isControl = true
                                }
                            }
                        }
                    }
                } else {
                    // In fixed mode the wheel ranges are unused and are zeroed. The seconds come
                    // from defaultTimeSeconds instead.
                    timeData = TimeValueBean(0, 0, 0, 0, 0, 0, "", true)
                    timeData.timeMethod = time.timingMethod ?: "2"
                    time.defaultValue.let { seconds ->
                        countDownload1.updateShow(seconds * 1000L)
                        // The countdown view is scaled to the default duration and starts at 0.
                        // The other view receives that duration in milliseconds.
                        countDownloadView.setMaxValue(seconds)
                        countDownloadView.setCurrentValue(0)
                        timeData.isControl = false
                    }
                }
            }
        }
    }

    override fun setTimeEnabled(mac: String, status: Boolean) {}

    /**
     * 更新Seconds数据
     */
    fun refreshSecondWheel(hourSelected: Int, minuteRange: Int, minuteMin: Int, secondRangeMax: Int, secondMin: Int, selectedIndex: Int) {
        // Decides which seconds list fits the selected minute. At the configured top, where the
        // hour position equals hourSelected and the minute is the last one, the seconds are capped
        // at secondRangeMax, or just "00" when that is 0. The first minute is bounded below by
        // secondMin. Every other case gets 0–59.
        if (hourWv.selectedItemPosition == hourSelected) {
            if (minuteMin + selectedIndex == minuteRange) {
                if (secondRangeMax > 0) secondWv.setData(TimeUtils.getNumberList(secondRangeMax, secondMin)) else secondWv.setData(listOf("00"))
            } else {
                // Index 0 is the lowest minute, so the lower second bound applies there.
                if (selectedIndex == 0) {
                    if (secondRangeMax > 0) secondWv.setData(TimeUtils.getNumberList(secondRangeMax, secondMin))
                    else {
                        if (secondMin > 0) secondWv.setData(TimeUtils.getNumberList(59, secondMin)) else secondWv.setData(TimeUtils.getNumberList(59))
                    }
                } else {
                    secondWv.setData(TimeUtils.getNumberList(59))
                }
            }
        } else {
            secondWv.setData(TimeUtils.getNumberList(59))
        }
    }

    /**
     * 更新Minutes数据
     */
    fun refreshMinuteWheel(hourRange: Int, minuteRange: Int, hourRangeMin: Int, minuteRangeMin: Int, secondRangeMax: Int, selectedIndex: Int) {
        // Decides which minute list fits the selected hour. The top hour caps minutes at
        // minuteRange, or just "00" when that is 0. The first hour starts at minuteRangeMin.
        // Middle hours get 0–59.
        if (hourRangeMin + selectedIndex == hourRange) {
            if (minuteRange > 0) {
                if (minuteRangeMin > 0) minuteWv.setData(TimeUtils.getNumberList(minuteRange, minuteRangeMin)) else minuteWv.setData(TimeUtils.getNumberList(minuteRange))
            } else {
                minuteWv.setData(listOf("00"))
            }
            // Reads the minute position after replacing the list, to decide whether the seconds
            // must also be capped.
            if (minuteWv.selectedItemPosition == minuteRange) {
                if (secondRangeMax > 0) secondWv.setData(TimeUtils.getNumberList(secondRangeMax)) else secondWv.setData(listOf("00"))
            } else secondWv.setData(TimeUtils.getNumberList(59))
        } else {
            // Index 0 is the lowest hour, so a non-zero minute minimum applies only here.
            if (selectedIndex == 0) {
                if (minuteRangeMin > 0) {
                    minuteWv.setData(TimeUtils.getNumberList(59, minuteRangeMin))
                    secondWv.setData(TimeUtils.getNumberList(59))
                } else {
                    secondWv.setData(TimeUtils.getNumberList(59))
                    minuteWv.setData(TimeUtils.getNumberList(59))
                }
            } else {
                secondWv.setData(TimeUtils.getNumberList(59))
                minuteWv.setData(TimeUtils.getNumberList(59))
            }
        }
    }

    override fun showProgress(mac: String, status: Int, progress: Int) {
        // Events for other devices are ignored. This status is what gates the begin button.
        if (mac == deviceMac) {
            workStatus = status
        }
    }

    override fun showSwitch(mac: String, status: Boolean) {
        if (mac == deviceMac) {
            // Stores the flag on the presenter, where the begin button reads it to refuse starting
            // while offline.
            mPresenter.online = status
            wifiIv.setImageResource(
                if (status) R.drawable.device_wifi_online else R.drawable.device_wifi_offline
            )
        }
    }

    override fun showTimeValue(mac: String, timeValue: Int) {}

    override fun showTimeValueWithFlag(mac: String, timeValue: Int, flag: Boolean) {}

    override fun showTimeStart(mac: String, data: TimeStartBean) {}
}
