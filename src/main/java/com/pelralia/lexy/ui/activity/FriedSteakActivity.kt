/*
 * Lets the user pick a steak thickness and doneness on two wheels and turns that pair into a
 * preset cooking time shown on hour, minute and second wheels. After a confirmation dialog, it
 * passes the choices in a FriedSteakBean to FriedSteakSureActivity. BoilWaterPresenter is attached
 * in initView and detached in onDestroy, and its showProgress and showSwitch callbacks feed the
 * device state and online flag that the control button checks before it allows the dialog. Each
 * change on sizeWv or cookedWv runs computeCookingTime, which rebuilds the time wheels through
 * setupWheels; handleIntent restores an earlier bean the same way.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.graphics.Color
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
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.mvp.view.CookControlView
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.common.DeviceHelper
import app.common.StatusBarUtils

import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_fried_steakctivity.*
import kotlin.properties.Delegates

class FriedSteakActivity : BaseActivity(), CookControlView {

    /**
     * Delegates.notNull makes any read before initView assigns these throw IllegalStateException;
     * all four are set in initView.
     */
    private var mPresenter by Delegates.notNull<BoilWaterPresenter>()
    private var sizeList by Delegates.notNull<MutableList<String>>()
    private var cookedList by Delegates.notNull<MutableList<String>>()
    private var mDialog by Delegates.notNull<RemindTwoButtonDialog>()

    /**
     * Last status reported through showProgress for the current device's mac. It is 0 until the
     * first report, so the control button shows cook_error until then; only 5 lets cooking
     * proceed, while 6 and 7 get their own toasts.
     */
    var deviceState = 0

    /**
     * Position selected on sizeWv; computeCookingTime only has times for positions 0 and 1.
     */
    var steakThickness = 0//厚度
    /**
     * Position selected on cookedWv, used as the second key in computeCookingTime and sent as
     * steakDuration.
     */
    var steakDuration = 0
    /**
     * Total seconds, built from the time wheel positions when the dialog is confirmed or restored
     * from an incoming bean.
     */
    var cookingTime = 0//烹饪时间
    /**
     * Set for a CF8 device that passed checkCookModel. showProgress clears it and opens mDialog on
     * the next matching reply with devType > 0 whose check also passes; it stays set while that
     * check fails.
     */
    var dialogPending = false // 标记是否有待弹出的 dialog
    /**
     * Seconds chosen by computeCookingTime; keeps its previous value when the thickness/doneness
     * pair has no entry.
     */
    var presetTime = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_fried_steakctivity
    }


    override fun showCookFlag(mac: String, scookingStatus: Boolean) {

    }


    override fun initView() {

        mPresenter = BoilWaterPresenter(this)
        mPresenter.attachView(this)

        val sizeArray = resources.getStringArray(R.array.size_array)
        val cookedArray = resources.getStringArray(R.array.fire_array)

        sizeList = sizeArray.toMutableList()
        cookedList = cookedArray.toMutableList()

        sizeWv.setData(sizeList)
        cookedWv.setData(cookedList)

        // Both listeners store the position and recompute the preset, which rebuilds the time
        // wheels and overwrites any time picked by hand.
        sizeWv.onItemSelectedListener= object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(parent: WheelView?, itemObject: Any?, position: Int) {
                steakThickness = position
                computeCookingTime()
            }
        }

        cookedWv.onItemSelectedListener= object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(parent: WheelView?, itemObject: Any?, position: Int) {
                steakDuration = position
                computeCookingTime()
            }
        }

        sizeWv.setCyclic(false)
        cookedWv.setCyclic(false)

        sizeCv.setMaxValue(10)
        sizeCv.setCurrentValue(0)
        fireCv.setMaxValue(10)
        fireCv.setCurrentValue(0)
        timeCv.setMaxValue(10)
        timeCv.setCurrentValue(0)

        StatusBarUtils.setToolbarPadding(this, mToolbar)
        // Sets the status bar colour again after 500 ms; the sleep runs on a background thread so
        // the UI thread is not blocked, and the colour call is posted back to it.
        Thread(Runnable {
            Thread.sleep(500)
            runOnUiThread {
                StatusBarUtils.setStatusBarColor(this,Color.BLACK, 0.0f, !StatusBarUtils.isDarkMode())
            }
        }).start()

        // 800ms 内的重复点击被忽略
        backIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views bypass the 800 ms window; otherwise each accepted click stores its
            // time so the next click is measured against it.
            if (currentTimeMillis - UiUtils.getLastClickTime(backIv) > 800 || backIv is Checkable) {
                UiUtils.setLastClickTime(backIv, currentTimeMillis)
                finish()
            }
        }
        mDialog = RemindTwoButtonDialog(this, getString(R.string.send_device_msg), getString(R.string.steak_sure_title))
        mDialog.setSure(getString(R.string.affirm))
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {

                // Uses wheel positions, not labels, so this equals the shown time only because
                // every minimum passed to setupWheels here is 0; e.g. positions 0, 5, 0 give 300
                // seconds.
                cookingTime = hourWv.getSelectedItemPosition() * 3600 + minuteWv.getSelectedItemPosition() * 60 + secondWv.getSelectedItemPosition()
                // steakDuration, steakThickness and cookingTime are the fields handleIntent reads
                // back, so a bean returned to this activity restores these selections.
                val bean = FriedSteakBean(FriedSteakBean.ParamsBean(1,19,steakDuration,steakThickness, cookingTime))
                UiUtils.startActivity(this@FriedSteakActivity, FriedSteakSureActivity::class.java, "data", bean)
            }
        })
        controlBt.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - UiUtils.getLastClickTime(controlBt) > 800 || controlBt is Checkable) {
                UiUtils.setLastClickTime(controlBt, currentTimeMillis)
                // isOnline is kept current by showSwitch; when offline, the device state is not
                // consulted at all.
                if (!mPresenter.isOnline) {
                    UiUtils.showToast(this@FriedSteakActivity, R.string.mqtt_net_error)
                    return@setOnClickListener
                }

                when(deviceState){
                    5 -> {
                        // Non-CF8 devices skip checkCookModel and open the dialog at once. CF8
                        // devices must pass it, and then the dialog waits for a fresh status reply
                        // instead of showing now.
                        if(!UiUtils.isCF8Type(UserInfo.device.type) || DeviceHelper.checkCookModel(this@FriedSteakActivity)){
                            if(UiUtils.isCF8Type(UserInfo.device.type)){
                                dialogPending = true
                                mPresenter.queryDeviceStatus(UserInfo.device.type, UserInfo.device.mac)
                            }else{
                                mDialog.show()
                            }
                        }
                    }
                    6 -> UiUtils.showToast(this@FriedSteakActivity, R.string.download_msg)
                    7 -> UiUtils.showToast(this@FriedSteakActivity, R.string.update_error)
                    else -> UiUtils.showToast(this@FriedSteakActivity, R.string.cook_error)
                }
            }
        }

        // Replies to these queries arrive through showProgress and showSwitch.
        mPresenter.queryDeviceStatus(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.queryDeviceInfo(UserInfo.device.type, UserInfo.device.mac)
        // Starts at 120 seconds, the value computeCookingTime gives for positions 0 and 0, so the
        // default wheels agree without calling it.
        setupWheels(1,0,0, 0,0,0, 120)
        handleIntent(intent)
    }

    /**
     * Restores a FriedSteakBean passed under "data", from initView or onNewIntent; a missing or
     * differently typed extra leaves everything unchanged.
     */
    fun handleIntent(intent: Intent?) {
        (intent?.getSerializableExtra("data") as? FriedSteakBean)?.let { data ->
            steakDuration = data.params.steakDuration
            steakThickness = data.params.steakThick
            cookingTime = data.params.cookingTime
            sizeWv.setSelectedItemPosition(steakThickness)
            cookedWv.setSelectedItemPosition(steakDuration)
            setupWheels(1,0,0, 0,0,0, cookingTime)
        }
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, bisSmartScreen: Boolean) {
    }


    override fun onFinish() {

    }

    override fun onRetry() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showProgress(mac: String, devStatus: Int, devType: Int) {
        // Replies for other macs are ignored. currentModel on the shared UserInfo.device is
        // written only when devType is positive, and only then can a pending dialog open.
        if (UserInfo.device.mac == mac){
            deviceState = devStatus
            if (devType > 0) {
                UserInfo.device.currentModel = devType
                // 有待弹出的 dialog 且 checkCookModel 通过时弹出
                if (dialogPending && DeviceHelper.checkCookModel(this@FriedSteakActivity)) {
                    dialogPending = false
                    mDialog.show()
                }
            }
        }
    }

    override fun showSwitch(mac: String, wifiState: Boolean) {
        if (UserInfo.device.mac == mac){
            // Stores the reachability that the control button checks and switches the toolbar icon
            // to match.
            mPresenter.isOnline = wifiState
            rightIconIv.setImageResource(if(wifiState) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
        }
    }

    override fun showFry(mac: String, fryBean: FryBean, type: Boolean) {

    }

    override fun showError(msg: String, errorType: Int) {

    }

    override fun showCookLevel(mac: String, num: Int) {

    }

    override fun showCake(mac: String, cakeBean: CakeBean, type: Boolean) {

    }

    override fun showFriedSteak(mac: String, friedSteakBean: FriedSteakBean, type: Boolean) {

    }

    override fun showFriedEgg(mac: String, friedEggBean: FriedEggBean, type: Boolean) {

    }

    override fun showFriedCustom(mac: String, friedCustomBean: FriedCustomBean, type: Boolean) {

    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.setStatusBarColor(this,Color.BLACK, 0.0f, !StatusBarUtils.isDarkMode())
    }

    override fun initData() {

    }

    /**
     * A new intent delivered to a running instance restores its bean the same way as at start.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    /**
     * Fills the three time wheels for a range whose upper limit is
     * hourWheel:minuteWheel:secondWheel, with hourMin, minuteMin and secondMin as lower limits,
     * then selects initVal seconds. Positions are offsets from the minimums, which is why each
     * final selection subtracts its minimum. Every call here passes an upper limit of one hour and
     * minimums of 0.
     */
    private fun setupWheels(hourWheel: Int, minuteWheel: Int, hourMin: Int, minuteMin: Int, secondWheel: Int, secondMin: Int, initVal: Int) {
        hourWv.setData(DeviceHelper.buildNumberRange(hourWheel,hourMin))
        minuteWv.setData(DeviceHelper.buildNumberRange(minuteWheel,minuteMin))
        // While hours are allowed, the minute list is replaced by a full 59-bound range,
        // overriding the one set just above; the minute bound applies at first only when hourWheel
        // <= 0.
        if(hourWheel <= 0){
            minuteWv.setData(DeviceHelper.buildNumberRange(minuteWheel, minuteMin))
        }else {
            minuteWv.setData(DeviceHelper.buildNumberRange(59))
        }
        if(hourWheel <= 0 && minuteWheel <= 0){
            secondWv.setData(DeviceHelper.buildNumberRange(secondWheel, secondMin))
        }else {
            secondWv.setData(DeviceHelper.buildNumberRange(59))
        }

        // Hour and minute positions for initVal, used to trim the lower wheels before the
        // selection is applied; the seconds result is not kept.
        val initHour = DeviceHelper.getHours(initVal) - hourMin
        val initMinute = DeviceHelper.getMinutes(initVal) - minuteMin
        DeviceHelper.getSeconds(initVal)

        // At the top hour (hourMin + hour == hourWheel), minutes are bounded by minuteWheel or
        // emptied when it is 0, and seconds depend on whether the minute position sits at that
        // bound. Below the top hour, both wheels get full 59-bound ranges, with minuteMin kept as
        // the lower limit at hour 0.
        fun updateMinuteSecondWheel(hour: Int) {
            if(hourMin+hour == hourWheel){
                if(minuteWheel > 0){
                    if(minuteMin > 0){
                        minuteWv.setData(DeviceHelper.buildNumberRange(minuteWheel, minuteMin))
                    }else {
                        minuteWv.setData(DeviceHelper.buildNumberRange(minuteWheel))
                    }
                }else {
                    minuteWv.setData(arrayOf<String>().toMutableList())
                }
                if(minuteWv.getSelectedItemPosition() == minuteWheel){
                    if(secondWheel > 0){
                        secondWv.setData(DeviceHelper.buildNumberRange(secondWheel))
                    }else {
                        secondWv.setData(arrayOf<String>().toMutableList())
                    }
                }else {
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                }
            }else {
                if(hour == 0){
                    if(minuteMin > 0){
                        minuteWv.setData(DeviceHelper.buildNumberRange(59, minuteMin))
                        secondWv.setData(DeviceHelper.buildNumberRange(59))
                    }else {
                        secondWv.setData(DeviceHelper.buildNumberRange(59))
                        minuteWv.setData(DeviceHelper.buildNumberRange(59))
                    }
                }else {
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                    minuteWv.setData(DeviceHelper.buildNumberRange(59))
                }
            }
        }

        // The secondWheel bound is used only when the hour wheel sits at hourWheel and the minute
        // reaches minuteWheel. Minute 0 below that bound keeps secondMin as the lower limit, and
        // every other case gets a full 59-bound range.
        fun updateSecondWheel(minute: Int) {
            if(hourWv.getSelectedItemPosition() == hourWheel){
                if(minuteMin + minute == minuteWheel){
                    if(secondWheel > 0){
                        secondWv.setData(DeviceHelper.buildNumberRange(secondWheel, secondMin))
                    }else {
                        secondWv.setData(arrayOf<String>().toMutableList())
                    }
                }else {
                    if(minute == 0){
                        if(secondWheel > 0){
                            secondWv.setData(DeviceHelper.buildNumberRange(secondWheel, secondMin))
                        }else if(secondMin > 0) {
                            secondWv.setData(DeviceHelper.buildNumberRange(59, secondMin))
                        }else {
                            secondWv.setData(DeviceHelper.buildNumberRange(59))
                        }
                    }else {
                        secondWv.setData(DeviceHelper.buildNumberRange(59))
                    }
                }
            }else {
                secondWv.setData(DeviceHelper.buildNumberRange(59))
            }
        }
        // Trims first from initVal so the selections at the end land in lists of the right size.
        updateMinuteSecondWheel(initHour)
        updateSecondWheel(initMinute)
        hourWv.setCyclic(false)
        minuteWv.setCyclic(false)
        secondWv.setCyclic(false)
        // The hour listener is installed only when hours are allowed, while the minute listener
        // always is; both replace listeners from any earlier call.
        if(hourWheel > 0){
            hourWv.onItemSelectedListener= object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(parent: WheelView?, itemObject: Any?, position: Int) {
                    updateMinuteSecondWheel(position)
                }
            }
        }

        minuteWv.onItemSelectedListener= object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(parent: WheelView?, itemObject: Any?, position: Int) {
                updateSecondWheel(position)
            }
        }
        // Example: initVal 120 selects hour 0, minute 2 and second 0, each minus its minimum.
        hourWv.setSelectedItemPosition(initVal / 3600 - hourMin)
        minuteWv.setSelectedItemPosition(initVal % 3600 / 60 - minuteMin)
        secondWv.setSelectedItemPosition(initVal % 3600 % 60 - secondMin)
    }


    /**
     * Maps thickness and doneness positions to seconds. Thickness 0 gives 120, 150, 180, 210 or
     * 240 for doneness 0 to 4, and thickness 1 gives 180, 210, 240, 300 or 360; e.g. thickness 1
     * with doneness 3 gives 300, shown as 0 h 5 min 0 s. Other positions leave presetTime as it
     * was, and the wheels are rebuilt either way.
     */
    private fun computeCookingTime(){
        if(steakThickness == 0){
            when(steakDuration){
                0->{
                    presetTime=120
                }
                1->{
                    presetTime=150
                }
                2->{
                    presetTime=180
                }
                3->{
                    presetTime=210
                }
                4->{
                    presetTime=240
                }
            }
        }else if(steakThickness == 1){
            when(steakDuration){
                0->{
                    presetTime=180
                }
                1->{
                    presetTime=210
                }
                2->{
                    presetTime=240
                }
                3->{
                    presetTime=300
                }
                4->{
                    presetTime=360
                }
            }
        }
        setupWheels(1,0,0, 0,0,0, presetTime)
    }



}
