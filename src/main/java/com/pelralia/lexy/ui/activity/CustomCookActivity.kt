/*
 * Drives a custom cooking screen where the user picks a temperature, a gear on a seek bar, a blade
 * direction and a time, then confirms before CustomSureActivity is opened with a ParameterBean.
 * Kodein lazily builds the pickers, the confirmation dialog, the presenter and the list of device
 * temperature values. The fields tempIndex, gearProgress and cookSeconds are shared by every
 * handler: temperature and gear set a time cap through getMaxHours and getMaxMinutes, and any
 * change that leaves cookSeconds above that cap resets it to 0. Device state and online status
 * come back through the ParamView callbacks, and for CF8 devices the start button re-queries first
 * and setParamRange shows the dialog when the don flag is set. EventBus delivery is active only
 * between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import app.net.NetworkModule
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.mvp.view.ParamView
import com.pelralia.lexy.mvp.model.bean.ParameterBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.CommunicationPresenter
import app.common.DeviceHelper
import app.util.UiUtils.numS
import app.util.UiUtils
import app.util.UiUtils.singleClick as setDebounceClick
import app.util.UiUtils.showMessage
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity
import kotlinx.android.synthetic.main.activity_custom_cook.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList
import kotlin.properties.Delegates

/**
 * Implements ParamView so the presenter can push device state and online status into this screen,
 * and OnClickListener for the back icon, the two value rows and the start button.
 */
class CustomCookActivity: BaseActivity(), View.OnClickListener,ParamView {

    /**
     * Tags separate the OptionsPickerView<String> bindings, which share one type and could not
     * otherwise be told apart in the container.
     */
    private val cookingTempKey = "cooking_temp"
    private val bladeKey = "blade"
    private val timeKey = "time"

    /**
     * The container is built lazily, so each binding below is created the first time its delegated
     * field is read, and the tagged strings and colours come from the container, which also
     * imports NetworkModule.module.
     */
    override val kodein = Kodein.lazy {
        import(NetworkModule.module)
        // Bound as a singleton, so one picker is reused across opens and its list is replaced
        // through setPicker in onClick.
        bind<OptionsPickerView<String>>(tag = cookingTempKey) with singleton {
            val options = com.bigkoo.pickerview.configure.PickerOptions(1)
            options.context = this@CustomCookActivity
            options.optionsSelectListener = object : com.bigkoo.pickerview.listener.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    // tempIndex is set first because isTimeWithinLimit reads it through
                    // getMaxHours and getMaxMinutes; a hotter pick can lower the cap, and then the
                    // stored time is cleared and its label redrawn.
                    tempIndex = options1
                    // CF3 devices skip the time cap check and only refresh the temperature label.
                    if(!UserInfo.isType("CF3")){
                        if (!isTimeWithinLimit()) {
                            cookSeconds = 0
                            timeMw.setListContent(getCookTimeText())
                        }
                        tempMw.setListContent(tempList[tempIndex])
                    }else tempMw.setListContent(tempList[tempIndex])
                }
            }
            options.textContentCancel = instance<String>(tag = "cancel")
            options.textColorCancel = instance<Int>(tag = "button_color")
            options.textContentConfirm = instance<String>(tag = "sure")
            options.textColorConfirm = instance<Int>(tag = "button_color")
            options.textColorTitle = instance<Int>(tag = "base_color")
            options.textContentTitle = getString(R.string.temp)
            options.decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            options.label1 = ""
            options.label2 = ""
            options.label3 = ""
            options.isCenterLabel = false
            options.cancelable = false
            options.textSizeContent = 22
            options.itemsVisibleCount = 11
            OptionsPickerView<String>(options)
        }

        bind<OptionsPickerView<String>>(tag = timeKey) with singleton {
            val options = com.bigkoo.pickerview.configure.PickerOptions(1)
            options.context = this@CustomCookActivity
            options.optionsSelectListener = object : com.bigkoo.pickerview.listener.OnOptionsSelectListener {
                override fun onOptionsSelect(hours: Int, minutes: Int, seconds: Int, v: View?) {
                    // Column indices equal the values because every column starts at 00, so
                    // picking 1, 30, 15 gives 3600 + 1800 + 15 = 5415 seconds.
                    pickedSeconds = hours * 3600 + minutes * 60 + seconds
                    cookSeconds = pickedSeconds
                    timeMw.setListContent(getCookTimeText())
                }
            }
            options.textContentCancel = instance<String>(tag = "cancel")
            options.textColorCancel = instance<Int>(tag = "button_color")
            options.textContentConfirm = instance<String>(tag = "sure")
            options.textColorConfirm = instance<Int>(tag = "button_color")
            options.textColorTitle = instance<Int>(tag = "base_color")
            options.textSizeContent = 22
            options.itemsVisibleCount = 11
            options.textContentTitle = getString(R.string.cooking_time)
            options.decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            options.label1 = ""
            options.label2 = ""
            options.label3 = ""
            options.isCenterLabel = false
            options.cancelable = false
            // Non-cyclic columns keep each index equal to its value, which the arithmetic above
            // relies on.
            options.cyclic1 = false
            options.cyclic2 = false
            options.cyclic3 = false
            OptionsPickerView<String>(options)
        }
        // Confirmation shown before starting; its confirm handler is attached in initData.
        bind<RemindTwoButtonDialog>() with singleton {
            val dialog = RemindTwoButtonDialog(this@CustomCookActivity,
                    getString(R.string.send_device_msg), getString(R.string.custom_cook_title))
            dialog.setSure(getString(R.string.affirm))
            dialog
        }
        bind<CommunicationPresenter>() with singleton { CommunicationPresenter(this@CustomCookActivity) }
        // Device temperature values kept index-aligned with the temperature labels, so
        // initMedicalData can turn a reported value into tempIndex with indexOf. On the default
        // path the list is 0, 37, 40, 45 … 140; for type 68, 98 is inserted at index 14, just
        // before 100, and 160 is appended. CF3 gets 0, 40, 65, 100, 120, 140.
        bind<ArrayList<Int>>() with singleton {
            val list = ArrayList<Int>()
            list.add(0)
            if (UserInfo.isType("CF3")) {
                list.add(40)
                list.add(65)
                list.add(100)
                list.add(120)
                list.add(140)
            } else {
                if (!UserInfo.isType("KAMCP101")) {
                    list.add(37)
                }
                for (i in 8..28) {
                    list.add(i * 5)
                }
                if (UserInfo.isType68()) {
                    list.add(14, 98)
                    list.add(160)
                }
                if (UserInfo.isType501()) {
                    list.add(14, 98)
                }
            }
            list
        }
    }
    private val timerDialog: TimePickerView by instance()
    private val tempPicker: OptionsPickerView<String> by instance(tag = cookingTempKey)
    private val bladePicker: OptionsPickerView<String> by instance(tag = bladeKey)
    private val timePicker: OptionsPickerView<String> by instance(tag = timeKey)
    private val tempData_cf3: ArrayList<String> by instance(tag = "temp_data_cf3")
    private val tempData_cf7: ArrayList<String> by instance(tag = "temp_data")
    private val tempData_cf68: ArrayList<String> by instance(tag = "temp_data_68")
    private val gearsData_501: ArrayList<String> by instance(tag = "gears_data_501")
    private val gearsData_101: ArrayList<String> by instance(tag = "gears_data_101")
    private val gearsData_cf3: ArrayList<String> by instance(tag = "gears_data_cf3")
    /**
     * Must be filled through setGears in initData before the seek bar listener runs; reading it
     * earlier throws IllegalStateException.
     */
    private var gearsData: ArrayList<String> by Delegates.notNull()
    /**
     * Temperature labels currently shown; set per device type in initData and, for type 68,
     * swapped by gear in the seek bar listener.
     */
    private var tempList: ArrayList<String> = ArrayList()
    private var hourList: ArrayList<String> = ArrayList()
    private val sureDialog: RemindTwoButtonDialog by instance()
    private val mPresenter: CommunicationPresenter by instance()
    private val tempNumList: ArrayList<Int> by instance()
    /**
     * Minute and second columns for the time picker, rebuilt on each open of the time row.
     */
    private var options2Items: List<List<String>>? = null
    private var options3Items: List<List<List<String>>>? = null
    /**
     * Last state reported through setParamRange or copied from the presenter in onResume; only 5
     * lets the start flow continue.
     */
    private var deviceState: Int = 0
    private var deviceMac: String = ""
    /**
     * 0 means the front radio button is checked, 1 the reverse one.
     */
    private var rotation: Int = 1
    private var gearProgress: Int = 0
    /**
     * Index into tempList and tempNumList, and also the temperature input to the time cap.
     */
    private var tempIndex = 0
    private var cookSeconds = 0
    private var pickedSeconds = 0
    /**
     * Set when a CF8 start waits for a fresh query; setParamRange consumes it, and onResume clears
     * it.
     */
    private var don: Boolean = false

    //运行时间
    fun getCookTimeText() = StringBuilder().apply {
        // Hours are written only from 3600 seconds up, so 3725 seconds renders as 1, 2 and 5
        // through numS with colons between.
        append(if (cookSeconds < 3600) 0.numS else (cookSeconds / 3600).numS).append(':')
        append(minutesPart(cookSeconds).numS).append(':')
        append(secondsPart(cookSeconds).numS)

    }.toString()

    /**
     * The cap matches the picker's top entry. With max hours 0 and max minutes 5 it is 300 seconds;
     * with 3 hours it is 10800.
     */
    fun isTimeWithinLimit() = cookSeconds <= if (getMaxHours() > 0) getMaxHours() * 3600 else getMaxMinutes() * 60

    /**
     * Second half of the deferred CF8 start: once a query reply arrives while don is set and
     * checkCookModel passes, the confirmation dialog is shown and the flag cleared so it shows
     * only once.
     */
    override fun setParamRange(mac: String, flag: Int, workTime: Int) {
        UserInfo.device.currentModel = workTime
        deviceState = flag
        mPresenter.deviceState = flag
        if (don && DeviceHelper.checkCookModel(this)) {
            sureDialog.show()
            don = false
        }
    }

    /**
     * Online status is taken only for the device this screen was opened for.
     */
    override fun setParamFlag(mac: String, online: Boolean) {
        if (deviceMac == mac) {
            mPresenter.online = online
        }
    }

    /**
     * Error, loading and retry callbacks of the view contract do nothing on this screen.
     */
    override fun showError(msg: String, code: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun start() {
    }

    override fun onRetry() {
    }

    override fun getLayoutId() = R.layout.activity_custom_cook

    /**
     * Attaches so presenter results reach this activity; paired with detachView in onDestroy.
     */
    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun initData() {
        mTitleTv.setText(R.string.custom)
        backIv.setOnClickListener(this)
        tempMw.setOnClickListener(this)
        timeMw.setOnClickListener(this)
        beginBt.setDebounceClick(this)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress indexes gearsData directly, so seekBar.max must stay below the size of
                // the chosen gear list.
                gearProgress = seekBar.progress
                gradeTv.text = gearsData[seekBar.progress]
                // For type 68, gear 0 caps tempIndex at 15 (an index of 18 becomes 15) and
                // switches to the 68 labels; any other gear uses the standard labels.
                if (UserInfo.isType68()) {
                    if (gearProgress == 0) {
                        if (tempIndex > 15) {
                            tempIndex = 15
                            tempMw.setListContent(tempList[tempIndex])
                        }
                        tempList = tempData_cf68
                    } else {
                        tempList = tempData_cf7
                    }
                }

                // A higher gear can lower the time cap, so the stored time is cleared when it no
                // longer fits.
                if(!UserInfo.isType("CF3") && !isTimeWithinLimit()) {
                    cookSeconds = 0
                    timeMw.setListContent(getCookTimeText())

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        // Per-type setup of gear labels, temperature labels and seek bar range; type 501 gets 11
        // positions, 0 to 10.
        if (UserInfo.isType501()) {
            setGears(gearsData_501)
            tempList = tempData_cf7
            seekBar.max = 10
            numTv.setText("L")
            gradeTv.setText("L")

        } else if (UserInfo.isType68()) {
            setGears(gearsData_101)
            seekBar.max = 11
            numTv.setText("0")
            gradeTv.setText("0")
            tempList = tempData_cf68
            // If this changes the progress it runs the listener above, which for gear 1 switches
            // tempList to tempData_cf7, so the assignment just before only holds while the gear is
            // 0.
            seekBar.progress = 1
            // SeekBar.min exists only from API 26.
            if(android.os.Build.VERSION.SDK_INT>=26){
                seekBar.min = 0
            }
        } else if(UserInfo.isType("KAMCP101")){
            setGears(gearsData_101)
            tempList = tempData_cf3
            seekBar.max = 11
            numTv.setText("0")
            gradeTv.setText("0")
        } else {
            setGears(gearsData_cf3)
            tempList = tempData_cf3
            seekBar.max = 4
            maxTv.setText("4")
        }
        // The listener is attached before a button is checked so rotation follows the default
        // choice: front (0) for type 501, reverse (1) otherwise.
        bladeRg.setOnCheckedChangeListener { _, checkedId ->
            rotation = if (checkedId == R.id.frontRb) 0 else 1
        }
        if (UserInfo.isType501()) {
            frontRb.isChecked = true
        } else {
            reverseRb.isChecked = true
        }
        timeMw.setListContent(getCookTimeText())
        // CF3 always shows its own list; tempIndex is still 0 here unless intent data changes it
        // later.
        tempMw.setListContent((if(UserInfo.isType("CF3")) tempData_cf3 else tempList)[tempIndex])


        if (rotation == 0) {
            frontRb.isChecked = true
        } else {
            reverseRb.isChecked = true
        }
        // Confirm packs the current picks; type 501 sends gear + 1, so seek bar 0 to 10 goes out
        // as 1 to 11, and initMedicalData subtracts 1 when restoring.
        sureDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                var gear = gearProgress
                if (UserInfo.isType501()){
                    gear += 1
                }
                var parameterBean = ParameterBean(gear, rotation,  tempIndex, cookSeconds)
                this@CustomCookActivity.startActivity(CustomSureActivity::class.java,"content",parameterBean)
            }

        })

        deviceMac = UserInfo.device.mac
        // Starts querying and subscribing for the selected device; in this activity deviceState
        // changes only in setParamRange and onResume.
        mPresenter.queryTemperature(UserInfo.device.type,deviceMac)
        mPresenter.subscribeSysTopic(UserInfo.device.type,deviceMac)
        DeviceHelper.applyShadowBackground(15, this, contentLl)

        // Runs after all defaults are set so values from the intent override them.
        initMedicalData()
    }

    /**
     * Restores a previous run from a DeviceStartResultBean in the "content" extra. The progress is
     * set before cookingTime because setting it runs the seek bar listener, which may clear
     * cookSeconds; restoring the time afterwards keeps it.
     */
    private fun initMedicalData() {
        var intent = intent
        if (intent != null){
            var deviceStartResultBean = intent.getSerializableExtra("content") as? DeviceStartResultBean
            if (deviceStartResultBean != null){
                seekBar.progress = if(UserInfo.isType501()) deviceStartResultBean.params.motorStatus -1 else deviceStartResultBean.params.motorStatus
                cookSeconds = deviceStartResultBean.params.cookingTime
                timeMw.setListContent(getCookTimeText())
                tempIndex = tempNumList.indexOf(deviceStartResultBean.params.temp)
                tempMw.setListContent(tempList[tempIndex])
                rotation = deviceStartResultBean.params.rotation
                if (rotation == 0) {
                    frontRb.isChecked = true
                } else {
                    reverseRb.isChecked = true
                }
            }
        }
    }

    /**
     * Re-reads the state the presenter holds and drops any pending deferred start so returning to
     * the screen does not pop the dialog by itself.
     */
    override fun onResume() {
        super.onResume()
        deviceState = mPresenter.deviceState
        don = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onClick(v: View?) {
        when (v?.id){
            // Back goes explicitly to DeviceDetailActivity, the same as the hardware back key in
            // onKeyDown.
            R.id.backIv -> startActivity(DeviceDetailActivity::class.java)

            R.id.beginBt -> {

                // Non-CF8 devices skip checkCookModel; CF8 devices must pass it. Checks then run
                // in order: time set, gear or temperature set (not needed for 501), device online,
                // then device state.
                if (!UiUtils.isCF8Type(UserInfo.device.type) || DeviceHelper.checkCookModel(this)){
                    if (cookSeconds == 0){
                        showToast(R.string.time_null_error)
                        return
                    }
                    if(!UserInfo.isType501() && gearProgress == 0 && tempIndex == 0) {
                        showToast(R.string.set_gears_temp)
                        return
                    }
                    if (!mPresenter.online) {
                        showToast(R.string.mqtt_net_error)
                        return
                    }
                    // Only state 5 proceeds; 6 and 7 have their own messages and every other value
                    // shows the generic cook error.
                    when (deviceState) {
                        6 -> showToast(R.string.download_msg)
                        7 -> showToast(R.string.update_error)
                        5 -> {
                            if (!UiUtils.isCF8Type(UserInfo.device.type)){
                                sureDialog.show()
                            }else {
                                // CF8 devices re-query instead of showing the dialog at once;
                                // setParamRange shows it when the reply arrives and don is still
                                // set.
                                don = true
                                mPresenter.queryTemperature(UserInfo.device.type,deviceMac)
                            }
                        }
                        else -> showToast(R.string.cook_error)
                    }
                }
            }
            // The list is set again on each open because tempList can change with the gear.
            R.id.tempMw -> {
                if(UserInfo.isType("CF3")){
                    tempPicker.setPicker(tempData_cf3,null,null)
                }else{
                    tempPicker.setPicker(tempList,null,null)
                }
                tempPicker.setSelectOptions(tempIndex)
                tempPicker.show()
            }
            // Builds a linked three-column picker whose top entry is exactly the cap. With 3
            // hours, the hours are 0 to 3, minutes 0 to 59 under hours 0 to 2 and only 00 under
            // hour 3, so the largest pick is 3:00:00, or 10800 seconds.
            R.id.timeMw -> {
                hourList = getNumList(getMaxHours())
                val x: Int
                val y: Int
                val z: Int

                // minute column for each hour
                val minuteItems = ArrayList<List<String>>()
                // Only caps of 0, 3 or 8 hours and 3, 5, 20 or 30 minutes are built; for any other
                // combination the list stays empty and the guard below does not show the picker.
                when (getMaxHours()){
                    0 ->{
                        when (getMaxMinutes()){
                            3 -> minuteItems.add(getNumList(3))
                            5 -> minuteItems.add(getNumList(5))
                            20 -> minuteItems.add(getNumList(20))
                            30 -> minuteItems.add(getNumList(30))
                        }
                    }
                    3 ->{
                        for (i in 0 until 3){
                            minuteItems.add(getNumList(59))
                        }
                        minuteItems.add(getNumList(0))
                    }
                    8 ->{
                        for (i in 0 until 8){
                            minuteItems.add(getNumList(59))
                        }
                        minuteItems.add(getNumList(0))
                    }
                }
                options2Items = minuteItems

                // second column for each hour and minute
                val secondItems = ArrayList<List<List<String>>>()
                val maxHours = getMaxHours()
                val maxMinutes = getMaxMinutes()
                // Mirrors the minute layout: every minute below the cap offers seconds 0 to 59 and
                // the last minute offers only 00, so a 5 minute cap tops out at 300 seconds.
                when (maxHours){
                    0 ->{
                        when (maxMinutes){
                            3 -> {
                                val seconds = ArrayList<List<String>>()
                                for (i in 0 until 3){
                                    seconds.add(getNumList(59))
                                }
                                seconds.add(arrayListOf("00"))
                                secondItems.add(seconds)
                            }
                            5 -> {
                                val seconds = ArrayList<List<String>>()
                                for (i in 0 until 5){
                                    seconds.add(getNumList(59))
                                }
                                seconds.add(arrayListOf("00"))
                                secondItems.add(seconds)
                            }
                            20 ->{
                                val seconds = ArrayList<List<String>>()
                                for (i in 0 until 20){
                                    seconds.add(getNumList(59))
                                }
                                seconds.add(arrayListOf("00"))
                                secondItems.add(seconds)
                            }
                            30-> {
                                val seconds = ArrayList<List<String>>()
                                for (i in 0 until 30){
                                    seconds.add(getNumList(59))
                                }
                                seconds.add(arrayListOf("00"))
                                secondItems.add(seconds)
                            }
                        }
                    }
                    3 ->{
                        for (i in 0 until 3){
                            val seconds = ArrayList<List<String>>()
                            for (j in 0 until 60){
                                seconds.add(getNumList(59))
                            }
                            secondItems.add(seconds)
                        }
                        secondItems.add(arrayListOf(arrayListOf("00")))
                    }
                    8 ->{
                        for (i in 0 until 8){
                            val seconds = ArrayList<List<String>>()
                            for (j in 0 until 60){
                                seconds.add(getNumList(59))
                            }
                            secondItems.add(seconds)
                        }
                        secondItems.add(arrayListOf(arrayListOf("00")))
                    }

                }
                options3Items = secondItems
                // Clears a stored time above the current cap so the preselected indices below stay
                // inside the new columns.
                if (!isTimeWithinLimit()) {
                    cookSeconds = 0
                }
                if (hourList.size > 0 && (options2Items?.size ?: 0) > 0 && (options3Items?.size ?: 0) > 0){
                    timePicker.setSelectOptions(0,0,0)
                    timePicker.setPicker(hourList, options2Items, options3Items)
                    // Splits cookSeconds into column indices; 5415 seconds selects 1, 30 and 15.
                    x = if (cookSeconds >= 3600) cookSeconds / 3600 else 0
                    y = minutesPart(cookSeconds)
                    z = secondsPart(cookSeconds)
                    timePicker.setSelectOptions(x, y, z)
                    timePicker.show()
                }
            }

        }
    }

    /**
     * Minutes within the current hour; 5415 gives 1815 / 60 = 30.
     */
    fun minutesPart(sec: Int): Int =
        when {
            sec < 60 -> 0
            60 <= sec && sec < 3600 -> sec / 60
            else -> sec % 3600 / 60
        }

    /**
     * Seconds within the current minute; 5415 gives 15.
     */
    fun secondsPart(sec: Int): Int =
        when {
            sec < 60 -> sec
            60 <= sec && sec < 3600 -> sec % 60
            else -> sec % 3600 % 60
        }

    private fun setGears(list: ArrayList<String>) {
        gearsData = list
    }

    // two-digit labels from 00 up to max
    fun getNumList(max: Int): ArrayList<String> {
        // Max 0 gives the single entry "00"; otherwise max + 1 labels, so getNumList(59) gives 60
        // entries, 00 to 59.
        val list = ArrayList<String>()
        if (max == 0) {
            list.add("00")
        } else {
            for (i in 0..max) {
                list.add(i.numS)
            }
        }
        return list
    }

    /**
     * Caps the hours by both temperature and gear and takes the smaller. temp is one-based unless
     * isTestType. Example on a non-501 device: tempIndex 12 gives temp 13 and 3 hours, gear 2
     * allows 8, so the cap is 3 hours.
     */
    private fun getMaxHours() :Int{
        val temp = if (UserInfo.isTestType()) tempIndex else tempIndex + 1
        val hours = when {
            temp <= 9 -> 8
            temp in 10..17 -> 3
            else -> 0
        }

        val weight = if (UserInfo.isType501()){
            when {
                gearProgress <= 2 -> 8
                gearProgress in 3..4 -> 3
                else -> 0
            }
        }else{
            when {
                gearProgress <= 3 -> 8
                gearProgress in 4..5 -> 3
                else -> 0
            }
        }
        return Math.min(hours, weight)
    }

    /**
     * Minute cap, used only when the hour cap is 0: temperatures above 16 allow 30 minutes, and
     * the gear ranges per type allow 3, 5 or 20. Example for type 68: gear 7 at temp 5 gives
     * min(60, 20) = 20 minutes.
     */
    private fun getMaxMinutes():Int{
        val temp = if (UserInfo.isTestType()) tempIndex else tempIndex + 1
        val hours = if (temp > 16) 30 else 60
        val weight = if (UserInfo.isType("84713B40FD8F")) {
            when (gearProgress){
                in 5..8 -> 5
                in 9..10 -> 3
                else -> 60
            }
        } else if (UserInfo.isType68()) {
            when (gearProgress){
                in 6..9 -> 20
                in 10..11 -> 3
                else -> 60
            }
        } else {
            when(gearProgress){
                in 6..9 -> 5
                in 10..11 -> 3
                else -> 60
            }
        }

        return Math.min(hours, weight)
    }


    /**
     * Can show two messages in turn, one listing successful names and one listing failed names,
     * each joined by commas with the matching string appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (!event.successList.isEmpty()){
            showMessage(0,"${event.successList.joinToString(",")}${getString(R.string.download_success)}",1,1)
        }
        if (!event.errorList.isEmpty()){
            showMessage(0,"${event.errorList.joinToString(",")}${getString(R.string.download_failed)}",1,1)
        }
    }

    /**
     * Registered only while started, so posted events reach the main-thread handlers only between
     * onStart and onStop.
     */
    public override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

    }

    public override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Same restore as initMedicalData, but from the new intent; setIntent is not called, so
     * getIntent still returns the old one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null){
            var deviceStartResultBean = intent.getSerializableExtra("content") as? DeviceStartResultBean
            if (deviceStartResultBean != null){
                seekBar.progress = if(UserInfo.isType501()) deviceStartResultBean.params.motorStatus -1 else deviceStartResultBean.params.motorStatus
                cookSeconds = deviceStartResultBean.params.cookingTime
                timeMw.setListContent(getCookTimeText())
                tempIndex = tempNumList.indexOf(deviceStartResultBean.params.temp)
                tempMw.setListContent(tempList[tempIndex])
                rotation = deviceStartResultBean.params.rotation
                if (rotation == 0) {
                    frontRb.isChecked = true
                } else {
                    reverseRb.isChecked = true
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Shows the text built by formatUpdateResult in a one-button dialog.
        RemindDialog(this,formatUpdateResult(event)).show()

    }

    /**
     * Back is consumed by returning true and leads to DeviceDetailActivity, matching the back
     * icon; every other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                startActivity(DeviceDetailActivity::class.java)

                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

}
