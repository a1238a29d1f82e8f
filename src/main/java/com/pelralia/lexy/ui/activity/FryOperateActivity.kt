/*
 * Screen that configures one fry operation for the current device and, after confirmation, hands
 * it to FryOperateSureActivity. initView attaches the presenter, subscribes to the device, queries
 * its status and loads the shared UserInfo.fryOperateData plus its option list. initData then
 * builds the option wheel and the hour/minute/second wheels, shows the control area for type 20,
 * 21 or 22, and wires the back, begin and dialog buttons. handleIntent re-applies the saved
 * selection on creation and on every new intent. Presenter callbacks keep the online flag and
 * device status current; for CF8-type devices they also decide when the confirmation dialog
 * appears.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.widget.Checkable

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.FryOperateBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.mvp.view.CookControlView
import app.common.DeviceHelper

import app.util.UiUtils

import kotlinx.android.synthetic.main.activity_fry_egg.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import kotlin.properties.Delegates

/**
 * Also serves as the presenter's CookControlView; only the online switch and progress callbacks do
 * any work here.
 */
class FryOperateActivity: BaseActivity(), CookControlView {
    /**
     * Both bindings are providers. The dialog is built with the send_device_msg and
     * stew_sure_title strings and an affirm label on its sure button.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with provider { BoilWaterPresenter(this@FryOperateActivity) }
        bind<RemindTwoButtonDialog>() with provider { RemindTwoButtonDialog(this@FryOperateActivity, getString(R.string.send_device_msg), getString(R.string.stew_sure_title)).apply { setSure(getString(R.string.affirm)) } }
    }

    /**
     * Attached in initView and detached in onDestroy. It also holds the online flag and device
     * state that the begin button reads.
     */
    private val mPresenter: BoilWaterPresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance()

    /**
     * Labels for tempWv, filled once in initView from the string array named by
     * operateData.arrayId. When that id is not positive the list stays empty.
     */
    private val tempOptions = ArrayList<String>()

    /**
     * 数据层
     */
    private var operateData: FryOperateBean by Delegates.notNull()//每一项操作的参数

    // 设备当前状态
    private var deviceStatus = 0

    /**
     * Last duration worked out in the dialog's yes handler, in seconds.
     */
    private var totalSeconds = 0
    private var controlEnabled = false // 控制时间上、下限的判断
    private var pendingStart = false // 设备状态返回后再弹确认框


    override fun getLayoutId(): Int {
        return R.layout.activity_fry_egg
    }

    /**
     * 初始化界面
     */
    override fun initView() {
        // The view must be attached before the subscribe and query calls, because their results
        // come back through this activity's callbacks.
        mPresenter.attachView(this)
        mPresenter.subscribeDevice(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.queryDeviceStatus(UserInfo.device.type, UserInfo.device.mac)

        // Read from shared state rather than the intent. The dialog handler and handleIntent read
        // and write the same object.
        operateData = UserInfo.fryOperateData
        if (operateData.arrayId > 0) {
            resources.getStringArray(operateData.arrayId).forEach { option ->
                tempOptions.add(option)
            }
        }
    }

    /**
     * 加载数据
     */
    override fun initData() {
        // Type 20 stores the wheel position itself as typeValue. Type 21 maps the position to a
        // level in the dialog handler, so the order of the array entries matters.
        tempWv.setData(tempOptions)
//        设置初始选中项
        tempWv.selectedItemPosition = 0
        tempWv.cyclic = false
        tempWv.onItemSelectedListener = object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(view: WheelView?, data: Any?, position: Int) {
                // Only type 20 ties the option wheel to the timer. Position 0 resets the time
                // wheels to a 300 s default and position 1 to 600 s, both with a one-hour upper
                // bound. Other positions leave the wheels as they are.
                if (operateData.type == 20) {
                    when (position) {
                        0 -> setupWheels(1, 0, 0, 0, 0, 0, 300)
                        1 -> setupWheels(1, 0, 0, 0, 0, 0, 600)
                    }
                }
            }

        }
        // When control is off, the time wheels are not set up here. For type 20, handleIntent can
        // still set them up later.
        controlEnabled = operateData.control
        if (controlEnabled) {
            setupWheels(
                operateData.maxHour,
                operateData.maxMinute,
                operateData.minHour,
                operateData.minMinute,
                operateData.maxSecond,
                operateData.minSecond,
                operateData.showTime
            )
        }
        // Type 21 reuses the option wheel as a fire-level chooser and hides the time text. Type 22
        // only shows the set-time area. Any other type shows none of these areas.
        when (operateData.type) {
            20 -> {//时间与温度控制区
                UiUtils.setVisible(controlRv, true)
                UiUtils.setVisible(controlRl, true)
                UiUtils.setVisible(timeLl, true)
                UiUtils.setVisible(timeText, true)
            }
            21 -> {//火力控制区
                UiUtils.setVisible(controlRv, true)
                UiUtils.setVisible(controlRl, true)
                UiUtils.setVisible(zeroTimeRl, true)
                UiUtils.setVisible(timeText, false)
                typeNameTv.setText(R.string.fire_choose)
            }
            22 -> {//设置时间区
                UiUtils.setVisible(setTimeRl, true)
            }
            else -> {
            }
        }
        countDownloadView.maxValue = 10
        countDownload1.maxValue = 10
        countDownloadView.currentValue = 0
        countDownload1.currentValue = 0
        UiUtils.setVisible(rightIconIv, true)

        //加载数据
        mTitleTv.setText(operateData.titleText)
        msgTv.setText(operateData.showMsg)

        // The typeName string resource fills the begin_msg template, and the dialog title below
        // uses the same name.
        beginBt.text = String.format(getString(R.string.begin_msg), getString(operateData.typeName))

        //返回（800ms 内的重复点击忽略）
        backIv.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // A click counts when more than 800 ms have passed since the last accepted click on
            // this view. If the view is Checkable, every click counts.
            if (currentTime - UiUtils.getLastClickTime(backIv) > 800L || backIv is Checkable) {
                UiUtils.setLastClickTime(backIv, currentTime)
                finish()
            }
        }

        // This is the state the presenter held when initData ran. showProgress keeps it up to date
        // afterwards.
        deviceStatus = mPresenter.deviceState
        //开始（800ms 内的重复点击忽略）
        beginBt.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - UiUtils.getLastClickTime(beginBt) > 800L || beginBt is Checkable) {
                UiUtils.setLastClickTime(beginBt, currentTime)
                // The online flag is set in showSwitch. Until that callback arrives, the
                // presenter's own value decides.
                if (!mPresenter.online) {
                    UiUtils.showToast(this@FryOperateActivity, R.string.mqtt_net_error)
                } else {
                    // Only status 5 can lead to the confirmation dialog. Statuses 6 and 7 each
                    // show their own toast, and any other value shows cook_error.
                    when (deviceStatus) {
                        5 -> {
                            if (DeviceHelper.checkCookModel(this@FryOperateActivity)) {
                                if (UiUtils.isCF8Type(UserInfo.device.type)) {
                                    // For CF8-type devices the dialog is not shown right away. The
                                    // flag makes the next matching showProgress call show it once
                                    // a fresh status has arrived.
                                    pendingStart = true
                                    // 先查询设备状态，收到状态后再弹确认框
                                    mPresenter.queryDeviceStatus(
                                        UserInfo.device.type,
                                        UserInfo.device.mac
                                    )
                                } else {
                                    mDialog.show()
                                }
                            }
                        }
                        6 -> {
                            UiUtils.showToast(this@FryOperateActivity, R.string.download_msg)
                        }
                        7 -> {
                            UiUtils.showToast(this@FryOperateActivity, R.string.update_error)
                        }
                        else -> {
                            UiUtils.showToast(this@FryOperateActivity, R.string.cook_error)
                        }
                    }
                }
            }
        }

        //设置弹框标题
        mDialog.setTitleMsg(String.format(getString(R.string.control_sure_title1), getString(operateData.typeName)))
        // On yes, the selection is written back into UserInfo.fryOperateData before the
        // confirmation screen starts, so that screen and handleIntent see the values that were
        // chosen.
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                if (operateData.type == 20) {
                    // The casts assume each time wheel holds digit strings. For example, "00",
                    // "05" and "30" give 0*3600 + 5*60 + 30 = 330 seconds.
                    val hourData = hourWv.selectedItemData as String
                    val minuteData = minuteWv.selectedItemData as String
                    val secondData = secondWv.selectedItemData as String

                    totalSeconds =
                        hourData.toInt() * 3600 + minuteData.toInt() * 60 + secondData.toInt()
                    UserInfo.fryOperateData.currentTime = totalSeconds
                    UserInfo.fryOperateData.typeValue = tempWv.selectedItemPosition
                } else if (operateData.type == 21) {
                    // Maps wheel positions 0, 1 and 2 to levels 1, 2 and 4, and any other position
                    // to 1. handleIntent applies the reverse mapping.
                    UserInfo.fryOperateData.typeValue =
                        when(tempWv.selectedItemPosition){
                            0 -> 1
                            1 -> 2
                            2 -> 4
                            else -> 1
                        }

                }
                UiUtils.startActivity(this@FryOperateActivity, FryOperateSureActivity::class.java)
            }
        })
        // Runs after all the setup above. For type 20 its wheel reset therefore replaces the one
        // made from the control limits.
        handleIntent(intent)
    }

    /**
     * 收到 Intent 时重新读取操作数据并刷新选择器
     *
     * @param intent
     */
    fun handleIntent(intent: Intent?) {
        // A null intent changes nothing. Otherwise the saved data is read again, so that returning
        // to this screen restores the last selection.
        if (null != intent) {
            operateData = UserInfo.fryOperateData
            val controlTime = UserInfo.fryOperateData.showTime
            when (operateData.type) {
                20 -> {
                    // A negative showTime keeps the current wheels. A value of zero or more
                    // rebuilds them with a one-hour upper bound and that value as the default.
                    if (controlTime >= 0) {
                        setupWheels(1, 0, 0, 0, 0, 0, controlTime)
                    }
                    tempWv.setSelectedItemPosition(operateData.typeValue)
                }
                21 ->{
                    // Reverses the dialog's mapping: level 1 goes to position 0, 2 to 1 and 4 to
                    // 2. Unknown levels go to 0.
                    tempWv.setSelectedItemPosition(
                        when(operateData.typeValue){
                            1 -> 0
                            2 -> 1
                            4 -> 2
                            else -> 0
                        }
                    )
                }
                else -> {
                }
            }

        }
    }

    /***
     * 初始化时、分、秒选择器数据以及联动逻辑。
     * 注意：每次调用都会重绑选择器事件。
     *
     * @param maxHours 最大小时数
     * @param maxMinutes 最大分钟数
     * @param minHours 最小小时数
     * @param minMinutes 最小分钟数
     * @param maxSeconds 最大秒数
     * @param minSeconds 最小秒数
     * @param defaultTimeSeconds 默认时间（秒）
     */
    fun setupWheels(
        maxHours: Int, maxMinutes: Int, minHours: Int, minMinutes: Int,
        maxSeconds: Int, minSeconds: Int, defaultTimeSeconds: Int
    ) {
        // Code below treats wheel position 0 as the minimum value, which is why each default index
        // subtracts the minimum.
        hourWv.setData(DeviceHelper.buildNumberRange(maxHours, minHours))
        minuteWv.setData(DeviceHelper.buildNumberRange(maxMinutes, minMinutes))

        // With a non-zero hour limit, the minute wheel spans the full 59-based range instead of
        // the min/max pair set just above. Seconds do the same whenever any hour or minute limit
        // is non-zero.
        if (maxHours > 0) {
            minuteWv.setData(DeviceHelper.buildNumberRange(59))
        } else {
            minuteWv.setData(DeviceHelper.buildNumberRange(maxMinutes, minMinutes))
        }
        if (maxHours > 0 || maxMinutes > 0) {
            secondWv.setData(DeviceHelper.buildNumberRange(59))
        } else {
            secondWv.setData(DeviceHelper.buildNumberRange(maxSeconds, minSeconds))
        }

        // These offsets become the wheel positions passed to the two linkage calls. The hour
        // offset acts as the hour-wheel position and the minute offset as the minute-wheel
        // position.
        val defaultHour: Int = DeviceHelper.getHours(defaultTimeSeconds) - minHours
        val minus: Int = minMinutes
        val defaultMinute: Int =
            DeviceHelper.getMinutes(defaultTimeSeconds) - minus
        val defaultSecond: Int = DeviceHelper.getSeconds(defaultTimeSeconds)

        // 初始联动
        updateMinuteWheels(maxHours, maxMinutes, minHours, minMinutes, maxSeconds, defaultHour)
        // updateSecondWheels reads hourWv's current position. Here it runs before the positions
        // are reset at the end of this method, so it sees the hour wheel's earlier position.
        updateSecondWheels(
            maxHours,
            maxMinutes,
            minMinutes,
            maxSeconds, minSeconds, defaultMinute
        )

        hourWv.cyclic = false
        minuteWv.cyclic = false
        secondWv.cyclic = false

        // 小时联动
        if (maxHours > 0) {
            // When maxHours is 0, no hour listener is set in this call, so a listener from an
            // earlier call stays attached.
            hourWv.onItemSelectedListener = object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(
                    view: WheelView?,
                    data: Any?,
                    position: Int
                ) {
                    setupWheelsFrom(
                        maxHours,
                        maxMinutes, minHours, minMinutes, maxSeconds, minSeconds, position
                    )
                }
            }
        }

        // Rebound on every call, so the limits captured here are always those of the most recent
        // setup.
        minuteWv.onItemSelectedListener = object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(
                view: WheelView?,
                data: Any?,
                position: Int
            ) {
                updateSecondWheelsFrom(
                    maxHours,
                    maxMinutes,
                    minHours,
                    minMinutes, maxSeconds, minSeconds, position
                )
            }
        }

        // Example: 330 s with all minimums at 0 gives hour 0, minute 5 and second 30. With
        // minMinutes 1 the minute index becomes 4.
        hourWv.selectedItemPosition = defaultTimeSeconds / 3600 - minHours
        minuteWv.selectedItemPosition = (defaultTimeSeconds % 3600) / 60 - minMinutes
        secondWv.selectedItemPosition = (defaultTimeSeconds % 3600) % 60 - minSeconds
    }

    /**
     * Called from the hour listener. The selected hour position becomes the position passed on to
     * updateMinuteWheels.
     */
    fun setupWheelsFrom(
        maxHours: Int,
        maxMinutes: Int,
        minHours: Int,
        minMinutes: Int,
        maxSeconds: Int,
        minSeconds: Int,
        position: Int
    ) {
        updateMinuteWheels(maxHours, maxMinutes, minHours, minMinutes, maxSeconds, position)
    }

    /**
     * Narrows the minute and second wheels to the selected hour. Example with limits (1 h, 0 min,
     * 0 s): picking hour 1 leaves only "00" minutes and, since minute index 0 equals maxMinutes,
     * only "00" seconds, which caps the total at 1:00:00.
     */
    fun updateMinuteWheels(
        maxHours: Int,
        maxMinutes: Int,
        minHours: Int,
        minMinutes: Int,
        maxSeconds: Int,
        position: Int
    ) {
        // Position is an index, so the minimum hour is added back to get the real hour.
        val currentHour = minHours + position
        if (currentHour == maxHours) {
            // 当前选中小时达到最大小时，分钟不能大于最大分钟
            if (maxMinutes > 0) {
                if (minMinutes > 0) {
                    minuteWv.setData(DeviceHelper.buildNumberRange(maxMinutes, minMinutes))
                } else {
                    minuteWv.setData(DeviceHelper.buildNumberRange(maxMinutes))
                }
            } else {
                minuteWv.setData(mutableListOf<Any>("00"))
            }
            // Compared directly with maxMinutes as an index, without adding minMinutes.
            val currentMin = minuteWv.selectedItemPosition
            if (currentMin == maxMinutes) {
                if (maxSeconds > 0) {
                    secondWv.setData(DeviceHelper.buildNumberRange(maxSeconds))
                } else {
                    secondWv.setData(mutableListOf<Any>("00"))
                }
            } else {
                secondWv.setData(DeviceHelper.buildNumberRange(59))
            }
        } else {
            // Only the first hour position keeps the minimum minute as a lower bound. Later hours
            // offer the full minute range.
            if (position == 0) {
                if (minMinutes > 0) {
                    minuteWv.setData(DeviceHelper.buildNumberRange(59, minMinutes))
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                } else {
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                    minuteWv.setData(DeviceHelper.buildNumberRange(59))
                }
            } else {
                secondWv.setData(DeviceHelper.buildNumberRange(59))
                minuteWv.setData(DeviceHelper.buildNumberRange(59))
            }
        }
    }

    /**
     * Called from the minute listener with the chosen minute position.
     */
    fun updateSecondWheelsFrom(
        maxHours: Int,
        maxMinutes: Int,
        minHours: Int,
        minMinutes: Int,
        maxSeconds: Int,
        minSeconds: Int,
        position: Int
    ) {
        updateSecondWheels(maxHours, maxMinutes, minMinutes, maxSeconds, minSeconds, position)
    }

    /**
     * Narrows the second wheel to the selected hour and minute. Example: limits of 0 h, 5 min and
     * 30 s with minMinutes 1, and minute position 4, give currentMin 5, which equals maxMinutes,
     * so seconds come from the (30, minSeconds) range.
     */
    fun updateSecondWheels(
        maxHours: Int,
        maxMinutes: Int,
        minMinutes: Int,
        maxSeconds: Int,
        minSeconds: Int,
        position: Int
    ) {
        // Uses the hour wheel's raw position without adding a minimum hour.
        val currentHour = hourWv.selectedItemPosition
        if (currentHour == maxHours) {
            val currentMin =  minMinutes + position
            if (currentMin == maxMinutes) {
                if (maxSeconds > 0) {
                    secondWv.setData(DeviceHelper.buildNumberRange(maxSeconds, minSeconds))
                } else {
                    secondWv.setData(mutableListOf<Any>("00"))
                }
            } else if (position == 0) {
                // At the first minute position, the second range starts at minSeconds. Its upper
                // end is maxSeconds when that is set, and 59 otherwise.
                if (maxSeconds > 0) {
                    secondWv.setData(DeviceHelper.buildNumberRange(maxSeconds,minSeconds))
                } else if (minSeconds > 0) {
                    secondWv.setData(DeviceHelper.buildNumberRange(59,minSeconds))
                } else {
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                }
            } else {
                secondWv.setData(DeviceHelper.buildNumberRange(59))
            }
        } else {
            secondWv.setData(DeviceHelper.buildNumberRange(59))
        }
    }

    /**
     * 重写回退事件
     * @param keyCode
     * @param event
     * @return
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key is consumed and opens DeviceDetailActivity, while the on-screen
        // back icon only finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Ignores other devices. For the current device it updates the presenter flag that the begin
     * button checks and swaps the wifi icon.
     */
    override fun showSwitch(mac: String, online: Boolean) {
        if (UserInfo.device.mac == mac) {
            mPresenter.online = online
            if (online) {
                rightIconIv.setImageResource(R.drawable.device_wifi_online)
            } else {
                 rightIconIv.setImageResource(R.drawable.device_wifi_offline)
            }
        }
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, isSleep: Boolean) {

    }

    override fun showCake(mac: String, data: CakeBean, isSleep: Boolean) {

    }

    override fun showFry(mac: String, data: FryBean, isSleep: Boolean) {}

    override fun showFriedSteak(mac: String, data: FriedSteakBean, isSleep: Boolean) {}

    override fun showFriedEgg(mac: String, data: FriedEggBean, isSleep: Boolean) {}

    override fun showFriedCustom(mac: String, data: FriedCustomBean, isSleep: Boolean) {}

    /**
     * Updates are kept only for the current device, and both this screen and the presenter store
     * the state. A pending CF8 start waits for a progress of zero or more and a passing cook-model
     * check. If either fails, pendingStart stays set and a later update can still open the dialog.
     */
    override fun showProgress(mac: String, state: Int, progress: Int) {
        if (UserInfo.device.mac == mac) {
            deviceStatus = state
            mPresenter.deviceState = state
            if (progress >= 0) {
                UserInfo.device.currentModel = progress
                if (pendingStart && DeviceHelper.checkCookModel(this)) {
                    pendingStart = false
                    mDialog.show()
                }
            }
        }
    }

    override fun showCookLevel(mac: String, level: Int) {

    }

    override fun showCookFlag(mac: String, isComm: Boolean) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun onRetry() {

    }

    /**
     * A new intent reuses this instance and re-applies the saved selection through handleIntent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onFinish() {
    }

    /**
     * Detaching pairs with the attachView in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
