/*
 * Shows a custom cook that is running on one device, and lets the user stop it or pause it, change
 * its time, speed and temperature, and resume it. The launching intent supplies the device
 * parameter list (paramList) and the option descriptions (dataList); initView turns dataList into
 * parallel label and value lists, and initData parses paramList into a CustomStartBean to fill the
 * wheels, labels and countdown. Each user action edits entries of paramList in place and sends the
 * whole list through the presenter. The presenter answers through the SingleCustomView callbacks,
 * which are filtered by mac and drive the countdown, the ring progress and the dialogs. initData
 * reads the lists that initView sets, so initView has to run first.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.RequiresApi
import app.view.cook.CustomCookView as SingleCustomView
import app.device.presenter.CustomCookPresenter as SingleCustomPresenter
import app.rx.SchedulerTransformer as IoMainScheduler
import app.cooker.core.util.CookHelper
import app.cooker.core.util.JsonUtil
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindContinueDialog
import com.pelralia.lexy.common.dialog.RemindPhotoDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.CustomCookBean
import com.pelralia.lexy.mqtt.model.CustomStartBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mvp.model.bean.ChooseInfoData
import com.pelralia.lexy.mvp.model.bean.MaxValueBean
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.google.gson.Gson
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_single_control_custom.*
import app.util.UiUtils.startActivity as activity
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.showMessage as showError
import app.util.UiUtils.showToast
import app.util.UiUtils.formatTwoDigits as toTwoDigits
import app.util.UiUtils.toast
import app.util.UiUtils.setVisible as visiab
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

/**
 * Acts as the click listener for controlBt, backIv, pauseBt and continueBt, and as the view that
 * the presenter calls back with device state.
 */
class SingleCustomActivity : BaseActivity(), View.OnClickListener, SingleCustomView {
    val completeTag = "complete"
    val endTag = "end"
    /**
     * Extends the application container. Each binding is a singleton inside this activity's own
     * container, so each dialog, the presenter and each resource value is created once, on first
     * access. The three NoButtonDialog bindings are told apart only by their tag.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend((application as KodeinAware).kodein)
        bind<NoButtonDialog>(tag = completeTag) with singleton { NoButtonDialog(this@SingleCustomActivity, "", false) }
        bind<NoButtonDialog>(tag = endTag) with singleton { NoButtonDialog(this@SingleCustomActivity, "", false) }
        bind<NoButtonDialog>(tag = "pause") with singleton { NoButtonDialog(this@SingleCustomActivity, "", false) }
        bind<RemindContinueDialog>() with singleton { RemindContinueDialog(this@SingleCustomActivity) }
        bind<RemindPhotoDialog>() with singleton { RemindPhotoDialog(this@SingleCustomActivity) }
        bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(this@SingleCustomActivity) }
        bind<SingleCustomPresenter>() with singleton { SingleCustomPresenter(this@SingleCustomActivity) }
        bind<String>("cancel") with singleton { getString(R.string.cancel) }
        bind<String>("sure") with singleton { getString(R.string.sure) }
        bind<Int>("base_color") with singleton { resources.getColor(R.color.base_text_color) }
        bind<Int>("button_color") with singleton { resources.getColor(R.color.btn_bg) }
    }
    private val completeDialog: NoButtonDialog by instance(completeTag)
    private val endDialog: NoButtonDialog by instance(endTag)
    private val dialog: RemindContinueDialog by instance()
    private val mFinishDialog: RemindTwoButtonDialog by instance()
    private val mPresenter: SingleCustomPresenter by instance()
    /**
     * Set in initView from UserInfo.device. Every presenter callback compares its mac argument
     * with this value, so messages from other devices are ignored.
     */
    private var mac = ""
    private var productId = ""
    private var tempUnit = ""//温度单位(℃/℉)

    /**
     * Delegates.notNull makes any read before initView assigns these lists throw
     * IllegalStateException.
     */
    private var paramList: ArrayList<ParamBean> by Delegates.notNull()
    private var dataList: ArrayList<ChooseInfoData> by Delegates.notNull()
    private var finishTimeName=""
    override fun getLayoutId(): Int = R.layout.activity_single_control_custom

    /**
     * The label lists and the value lists below are filled from the same dataList entry, so index
     * i of a label list names value i of the matching value list. intToString depends on this
     * alignment.
     */
    private var motorModeList = ArrayList<String>()
    private var rotationList = ArrayList<String>()
    private var cookTempEnumList = ArrayList<String>()
    var motorModeIntList = ArrayList<Int>()
    private var rotationIntList = ArrayList<Int>()
    /**
     * Minimum hour, minute and second of the data currently on the time wheels. A wheel's position
     * equals its value minus its offset, and showCustomCook and the setPosAction branch convert
     * that way.
     */
    private var jHourOffset = 0
    private var minuteOffset = 0
    private var secondOffset = 0
    /**
     * Upper bounds computed by updateMaxTime from the tightest range in maxValueList.
     */
    private var maxHour: Int = 0
    private var maxMinute: Int = 0
    var cookTempIntList = ArrayList<Int>()

    /**
     * Device value of the chosen temperature. It stays -1 until initData or the temperature wheel
     * sets it, and continueBt writes it into paramList as it is.
     */
    var cookTempEnum = -1
    /**
     * Cook time in seconds. It is rewritten by the wheels, the pause button and device callbacks,
     * and it is the value written to cook_time_s on pause and continue.
     */
    private var cookTimeS = 0
    /**
     * Maximum of the ring progress. updateProgress subtracts the remaining time from it.
     */
    private var totalTimeS = 0
    var motorMode = -1
    /**
     * Makes sure the completion dialog opens only on the first non-stop setCustomCookChecked
     * callback.
     */
    private var remindCount = 0
    /**
     * Set once completion or stop has been handled. After that, showCustomCookLevel no longer
     * reacts to status 0.
     */
    private var isCookOver = false
    /**
     * True from the moment the user confirms stop until the finish dialog is cancelled. It decides
     * whether setCustomCookChecked leaves the screen or shows completion.
     */
    private var stopCode = false  //停止的code
    private var restTime = 0
    private var curTemp = 0

    private val cancelText: String by instance("cancel")
    private val sureText: String by instance("sure")
    private val baseTextColor: Int by instance("base_color")
    private val buttonColor: Int by instance("button_color")
    /**
     * Holds one MaxValueBean per property id with the maximum time allowed by its current value.
     * The smallest entry bounds the time wheels.
     */
    private val maxValueList = ArrayList<MaxValueBean>()
    private val rangeList = ArrayList<MaxValueBean>()

    override fun initView() {
        // The intent extras must be present with these types; a missing extra makes the cast throw
        // before any view is set up.
        mPresenter.attachView(this)
        finishTimeName = intent.getStringExtra("name") ?: ""
        paramList = intent.getSerializableExtra("data") as ArrayList<ParamBean>
        dataList = intent.getSerializableExtra("content") as ArrayList<ChooseInfoData>

        // These must come after dataList is assigned, because getStringList and getIntList search
        // it.
        this.motorModeList = getStringList("motor_mode")
        this.rotationList = getStringList("rotation")
        this.cookTempEnumList = getStringList("cook_temp_enum")
        this.motorModeIntList = getIntList("motor_mode")
        this.rotationIntList = getIntList("rotation")
        this.cookTempIntList = getIntList("cook_temp_enum")
        // The progress view gets one step for each motor mode value.
        gradeProgressView.setLineSize(motorModeIntList.size) //设置转速阶数
        // paramList must contain cook_mode with an integer value. Otherwise the !! or
        // Integer.parseInt throws.
        val cookMode =
            paramList.find { it.name == "cook_mode" }!!
        mPresenter.cookMode = Integer.parseInt(cookMode.value)

        completeDialog.setMessage(String.format(getString(R.string.time_finish), finishTimeName))
        endDialog.setMessage(String.format(getString(R.string.finish_time_msg1), finishTimeName))
        mFinishDialog.setMessage(String.format(getString(R.string.finish_time_msg), finishTimeName))
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId
        // The topic is built from productId and mac, so it is subscribed only after both are read
        // from UserInfo.device.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, mac)
        mPresenter.requestDeviceState(productId, mac)
        pauseBt.onClick(this)
        continueBt.onClick(this)
        // Each time the continue dialog's listener fires, the current paramList is sent again.
        dialog.setListenr {
            sendParams()
        }
    }

    // 将当前参数集合发送给设备
    private fun sendParams() {
        // The whole list is serialized, so every change made through changeCacheParam before this
        // call is included.
        val gson = JsonUtil.toJson(paramList)
        mPresenter.sendCookData(gson, productId, mac)
    }

    @RequiresApi(26)
    override fun initData() {
        mTitleTv.setText(R.string.cooking)
        tempUnit = CookHelper.getTempUnit(this)
        controlBt.setOnClickListener(this)
        backIv.setOnClickListener(this)

        // Fires every 1000 ms with the remaining milliseconds, cut to whole seconds for the ring.
        // For example, 90500 ms becomes 90 s.
        countDownView.setOnCountdownIntervalListener(1000L) { _, remainTime ->
            updateProgress(remainTime.toInt() / 1000)
        }
        countDownView.setOnCountdownEndListener {}
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            // Stop confirmation. stopCode is set first, so the device's later checked callback
            // closes the screen instead of showing completion. start_pause is set to 4 and the
            // list goes out through publish rather than sendCookData.
            override fun onYesButtonClick() {
                stopCode = true
                endDialog.show()
                for ((index, param) in paramList.withIndex()) {
                    if (param.name == "start_pause") {
                        param.value = "4"
                    }
                    paramList[index] = param
                }
                val gson = JsonUtil.toJson(paramList)
                mPresenter.publish(productId, mac, gson) //停止执行
            }
        })
        // Shows the no-temperature placeholder until real data arrives.
        updateActualTemp(0)
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                stopCode = false
            }
        })
        endDialog.setOnDismissListener {
        }
        // Dismissing the completion dialog, including the timed dismissal in setCustomCookChecked,
        // closes both dialogs, opens the device detail screen and finishes this activity.
        completeDialog.setOnDismissListener {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            activity(SingleDeviceDetailActivity::class.java)
            finish()
        }
        if (intent != null) {
            // Each wheel is filled only when dataList has its entry. The initial value is taken
            // from the value list at choosePosition, so choosePosition must be a valid index into
            // it.
            val motorModeTemp =
                dataList.find { it.propertyName == "motor_mode" }
            val cookTempEnumTemp =
                dataList.find { it.propertyName == "cook_temp_enum" }
            val cookTimeSTemp =
                dataList.find { it.propertyName == "cook_time_s" }
            gradeWv.setCyclic(false)
            tempWv.setCyclic(false)
            if (motorModeTemp !== null) {
                gradeTitleTv.setText(motorModeTemp.titleName)
                gradeWv.setData(motorModeTemp.dataStringList)
                motorMode = motorModeIntList[motorModeTemp.choosePosition]
                gradeWv.selectedItemPosition = motorModeTemp.choosePosition
            }
            if (cookTempEnumTemp != null) {
                tempTitleTv.setText(cookTempEnumTemp.titleName)
                tempWv.setData(cookTempEnumTemp.dataStringList)
                tempWv.selectedItemPosition = cookTempEnumTemp.choosePosition
                cookTempEnum = cookTempIntList[cookTempEnumTemp.choosePosition]
            }
            if (cookTimeSTemp != null) {
                timeTitleTv.setText(cookTimeSTemp.titleName)
            }

            // Each selection stores the device value for that position. updateMaxTime then narrows
            // the time wheels to the range that value allows.
            gradeWv.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(view: WheelView, data: Any?, position: Int) {
                    //选择档位
                    if (motorModeTemp != null) {
                        motorMode = motorModeIntList[position]
                        updateMaxTime(motorModeTemp.propertyName, motorMode)
                    }
                }
            })
            tempWv.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(view: WheelView, data: Any?, position: Int) {
                    //选择温度
                    if (cookTempEnumTemp != null) {
                        cookTempEnum = cookTempIntList[position]
                        updateMaxTime(cookTempEnumTemp.propertyName, cookTempEnum)
                    }
                }
            })

            if (rotationIntList.isEmpty()) {
                bladeMsgTv.visiab(false)
            }
            // Converting paramList to JSON and back into CustomStartBean gives typed access to the
            // start parameters.
            val cookBean = Gson().fromJson(
                JsonUtil.toJson(paramList),
                CustomStartBean::class.java
            )
            cookTimeS = cookBean.data.params.cook_time_s //总时间
            // start_pause 1 shows the running layout and 2 shows the edit layout with the wheels.
            changeViewStatus(cookBean.data.params.start_pause) //不同状态下显示页面
            if (cookTimeS > 0) {
                setTotalTime(cookTimeS)  //初始化倒计时
            }
            var currentTemp = cookBean.data.params.current_temp
            if (cookBean.data.params.motor_mode.isNullOrEmpty()) {
                gearsTv.text = "__"
                gradeProgressView.setSelectSize(11)
            } else {
                // The lit step count is the value's index plus one. For example, motor_mode "3"
                // with values [1, 2, 3] has index 2 and lights 3 steps. An unknown value gives
                // indexOf -1 and lights 0.
                gearsTv.text = intToString("motor_mode", cookBean.data.params.motor_mode)
                gradeProgressView.setSelectSize(
                    motorModeIntList.indexOf(
                        Integer.parseInt(
                            cookBean.data.params.motor_mode
                        )
                    ) + 1
                )
            }

            val temp = intToString("cook_temp_enum", cookBean.data.params.cook_temp_enum)
            tempTv.text = temp
            tempUnitTv.text = tempUnit
            if (rotationIntList.isNotEmpty()) {
                bladeMsgTv.text = intToString("rotation", cookBean.data.params.rotation)
            }
            updateActualTemp(currentTemp)
            // The countdown starts from cookTimeS only in the running state. In other states
            // setTotalTime has only shown the value.
            if (cookBean.data.params.start_pause == 1) {
                updateProgressBar(cookTimeS, true)
            }
            //滚轮选择器
            hourWv1.setCyclic(false)
            minuteWv.setCyclic(false)
            secondWv.setCyclic(false)
            val currentTemp2 =
                dataList.find { it.propertyName == "cook_time_s" }
            // timeData must be present when the cook_time_s entry exists. setPosAction is true, so
            // the wheels are placed at cookTimeS.
            if (currentTemp2 != null) {
                val hoursAndMinutes = currentTemp2.timeData!!
                updateMinuteWheelAndSecondWheel(
                    hoursAndMinutes.maxHour,
                    hoursAndMinutes.maxMinute,
                    hoursAndMinutes.minHour,
                    hoursAndMinutes.minMinute,
                    hoursAndMinutes.maxSecond,
                    hoursAndMinutes.minSecond,
                    cookTimeS,
                    true
                )
            }
        }
    }

    /**
     * Maps a device value string to its label through the parallel lists. For an unknown
     * propertyName both lists stay empty, indexOf returns -1 and the result is "". A non-integer
     * value makes parseInt throw.
     */
    private fun intToString(propertyName: String, params: String): String {
        //通过下标value去找对应的字符串
        var intList = ArrayList<Int>()
        var stringList = ArrayList<String>()
        //从数据列表里面取出对应的选项进行匹配
        when (propertyName) {
            "motor_mode" -> {
                intList = this.motorModeIntList
                stringList = this.motorModeList
            }
            "rotation" -> {
                intList = this.rotationIntList
                stringList = this.rotationList
            }
            "cook_temp_enum" -> {
                intList = this.cookTempIntList
                stringList = this.cookTempEnumList
            }

        }
        var value = intList.indexOf(Integer.parseInt(params))
        var unit =
            dataList.find { it.propertyName == propertyName }?.unit
                ?: ""
        if (value < 0) {
            return ""
        }
        var temp = stringList[value]
        // The unit is cut off by length only, so the label must end with it. For example, "180℃"
        // with unit "℃" becomes "180".
        if (unit.isNotEmpty()) {
            temp = temp.substring(0, temp.length - unit.length)
        }
        return temp
    }

    /**
     * Returns a copy of the entry's labels, or an empty list when dataList has no such entry.
     */
    private fun getStringList(propertyName: String): ArrayList<String> {
        val stringList = ArrayList<String>()
        val tempData = dataList.find { it.propertyName == propertyName }
        if (tempData != null) {
            for (data in tempData.dataStringList) {
                stringList.add(data)
            }
        }
        return stringList
    }

    private fun getIntList(propertyName: String): ArrayList<Int> {
        val intList = ArrayList<Int>()
        val tempData = dataList.find { it.propertyName == propertyName }
        // When an entry cannot be parsed, the error message is shown and only the values parsed
        // before it are returned. The list can then be shorter than its label list.
        try {
            if (tempData != null) {
                for (data in tempData.dataList) {
                    intList.add(Integer.parseInt(data.toString()))
                }
            }
        } catch (e: Exception) {
            showError(this, e.toString())
        }
        return intList
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.controlBt -> {
                // The finish dialog opens only while the presenter reports a connection; otherwise
                // only a toast is shown.
                if (mPresenter.isConnected) {
                    mFinishDialog.show()
                } else {
                    showToast(this, R.string.mqtt_net_error)
                }
            }
            // Opens the device detail screen without calling finish, unlike the completion path.
            R.id.backIv -> {
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                activity(SingleDeviceDetailActivity::class.java)
            }
            R.id.continueBt -> {
                // Each wheel's selected text is its real value (0 while a wheel has no data); a
                // wheel does not always start at its offset. See the second-wheel listener in
                // updateMinuteWheelAndSecondWheel.
                val hour = (hourWv1.selectedItemData ?: "0").toString().toInt() * 3600
                val minute = (minuteWv.selectedItemData ?: "0").toString().toInt() * 60
                val second = (secondWv.selectedItemData ?: "0").toString().toInt()
                cookTimeS = hour + minute + second
                //制作参数集合
                val cookTimeParam = findCacheParam("cook_time_s") //烹饪时间
                if (cookTimeParam != null) {
                    cookTimeParam.value = cookTimeS.toString()
                    changeCacheParam(cookTimeParam)
                }
                val tempParam = findCacheParam("cook_temp_enum")
                if (tempParam != null) {
                    tempParam.value = cookTempEnum.toString()
                    changeCacheParam(tempParam)
                }
                val gradeParam = findCacheParam("motor_mode")
                if (gradeParam != null) {
                    gradeParam.value = motorMode.toString()
                    changeCacheParam(gradeParam)
                }
                // start_pause must be in paramList, or the !! throws. The value 3 is written
                // before sending, and the shown dialog can send the list again.
                val pauseParam = findCacheParam("start_pause")!!
                pauseParam.value = "3"
                changeCacheParam(pauseParam)
                sendParams()
                dialog.show()
            }
            R.id.pauseBt -> {
                // The remaining time shown by the countdown becomes the new cook time. For
                // example, 0:12:07 gives 727 seconds, written with start_pause 2.
                val second = countDownView.second
                var minute = countDownView.minute
                var hour = countDownView.hour
                cookTimeS = hour * 3600 + minute * 60 + second
                val totalParam = findCacheParam("cook_time_s")
                if (totalParam != null) {
                    totalParam.value = cookTimeS.toString()
                    changeCacheParam(totalParam)
                }
                val startParam = findCacheParam("start_pause")!!
                startParam.value = "2"
                changeCacheParam(startParam)
                //参数包
                sendParams()
                pauseDialog.show()
            }
        }
    }

    private fun findCacheParam(propertyName: String): ParamBean? {
        // Returns the first parameter with this name, or null.
        return paramList.find { it.name == propertyName }
    }

    /**
     * Replaces every element whose name matches. When param is the object returned by
     * findCacheParam, the list already holds the change, and the loop writes the same object back.
     */
    private fun changeCacheParam(param: ParamBean) {
        var length = paramList.size
        var index = 0
        while (index < length) {
            var o = paramList[index]
            if (o.name == param.name) {
                paramList[index] = param
            }
            index++
        }
    }

    private val pauseDialog: NoButtonDialog by instance("pause")
    private val remindDialog: RemindPhotoDialog by instance()

    /**
     * When stop was confirmed, this leaves for the detail screen and finishes. Otherwise, on the
     * first call only, the completion dialog is shown, and after the emitter's 2000 ms sleep the
     * subscriber dismisses it. The dismiss listener set in initData then navigates and finishes.
     */
    override fun setCustomCookChecked(mac: String, isOnline: Boolean) {
        if (mac == this.mac) {
            if (stopCode) {
                isCookOver = true
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                activity(SingleDeviceDetailActivity::class.java)
                countDownView.stop()
                finish()
            } else {
                if (remindCount == 0) {
                    ++remindCount
                    isCookOver = true
                    if (!completeDialog.isShowing) completeDialog.show() //烹饪完成
                    //由订阅回调关闭完成提示框
                    Observable.create<Int> { emitter ->
                        Thread.sleep(2000)
                        emitter.onNext(0)
                        emitter.onComplete()
                    }.compose(IoMainScheduler()).subscribe {
                        if (completeDialog.isShowing) {
                            completeDialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun showCustomCookLevel(mac: String, status: Int) {
        // Status 0 sends the user back to the detail screen only while the cook is not marked
        // over. This activity is not finished here.
        if (this.mac == mac && status == 0 && !isCookOver) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            activity(SingleDeviceDetailActivity::class.java)
        }
    }

    override fun showCustomCookWithFlag(mac: String, data: CustomCookBean, change: Boolean) {
        // The running layout is applied before the mac check, so it switches even for another
        // device's message.
        changeViewStatus(1)
        if (this.mac == mac) {
            // Only when change is true are cookTimeS and the labels refreshed. The countdown below
            // restarts from cookTimeS either way, which is the earlier value when change is false.
            if (change) {
                cookTimeS = data.data.params.cook_time_s //总时间
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                val tempUnit = CookHelper.getTempUnit(this)
                val currentTemp = data.data.params.current_temp
                if (data.data.params.motor_mode.key.isNotEmpty()) {
                    gearsTv.text = intToString("motor_mode", data.data.params.motor_mode.key)
                    gradeProgressView.setSelectSize(
                        motorModeIntList.indexOf(
                            Integer.parseInt(
                                data.data.params.motor_mode.key
                            )
                        ) + 1
                    )
                }
                val temp = intToString("cook_temp_enum", data.data.params.cook_temp_enum.key)
                tempTv.text = temp
                tempUnitTv.text = this.tempUnit
                if (rotationIntList.isNotEmpty()) {
                    bladeMsgTv.text = intToString("rotation", data.data.params.rotation)
                }
            }
            setTotalTime(cookTimeS)
            updateProgressBar(cookTimeS, true) //开始倒计时
            remindDialog.dismiss()
        }
    }

    // 设置倒计时总时长并重置圆形进度条
    private fun setTotalTime(totalS: Int) {
        // Shows the total in the countdown without starting it and resets the ring to 0 of totalS.
        totalTimeS = totalS
        countDownView.updateShow(totalS * 1000L)
        countDownloadView.setMaxValue(totalS)
        countDownloadView.setCurrentValue(0)
    }

    private fun updateProgress(restTimeS: Int) {
        // Elapsed seconds fill the ring. For example, a total of 600 with 450 remaining sets 150.
        countDownloadView.setCurrentValue(totalTimeS - restTimeS)//圆形进度条
    }

    private fun changeViewStatus(startPause: Int) {
        // Values other than 1 and 2 leave the views as they are.
        when (startPause) {
            1 -> {
                controlLl.visiab(false)
                contentLl.visiab(true)
                continueBt.visiab(false)
                pauseBt.visiab(true)
            }
            2 -> {
                controlLl.visiab(true)
                contentLl.visiab(false)
                continueBt.visiab(true)
                pauseBt.visiab(false)
            }
        }
    }

    /**
     * Device reports the paused state: the edit layout is shown and the wheels move to the
     * device's time, speed and temperature.
     */
    override fun showCustomCook(mac: String, data: CustomCookBean) {
        if (mac == this.mac) {
            if (pauseDialog.isShowing) {
                pauseDialog.dismiss()
            }
            changeViewStatus(2)
            cookTimeS = data.data.params.cook_time_s //总时间
            // Wheel positions are the value minus the offset. For example, 3930 s with offsets 0
            // gives hour 1, minute 5 and second 30. Unknown speed or temperature values give
            // indexOf -1.
            hourWv1.setSelectedItemPosition(cookTimeS / 3600 - jHourOffset)
            cookTimeS = data.data.params.cook_time_s //总时间
            minuteWv.setSelectedItemPosition((cookTimeS % 3600 / 60) - minuteOffset)
            cookTimeS = data.data.params.cook_time_s //总时间
            secondWv.setSelectedItemPosition(cookTimeS % 3600 % 60 - secondOffset)
            cookTimeS = data.data.params.cook_time_s //总时间
            gradeWv.setSelectedItemPosition(motorModeIntList.indexOf(Integer.parseInt(data.data.params.motor_mode.key)))
            tempWv.setSelectedItemPosition(cookTempIntList.indexOf(Integer.parseInt(data.data.params.cook_temp_enum.key)))
        }
    }

    /**
     * 更新倒计时与圆形进度条
     */
    private fun updateProgressBar(restTimeS: Int, isAction: Boolean) {
        // With isAction true the countdown runs from restTimeS. With false it only displays that
        // value. The ring is updated in both cases.
        if (isAction) {
            updateProgress(restTimeS)//更新圆形进度条的数值
            countDownView.start(restTimeS * 1000L)
        } else {
            countDownView.updateShow(restTimeS * 1000L)
            updateProgress(restTimeS)//更新圆形进度条的数值
        }
    }

    /**
     * 根据所选档位或温度的范围更新最大时长
     */
    fun updateMaxTime(id: String, value: Int) {
        // Values for which CookHelper has no range leave the wheels unchanged.
        val rangeValue = CookHelper.getRangeValue(id, value.toString()) ?: return
        val maxValue = maxValueList.find { it.id == id }
        if (maxValue == null) {
            maxValueList.add(MaxValueBean(id, rangeValue.max))
        } else {
            maxValue.maxTime = rangeValue.max
            for (i in 0 until maxValueList.size) {
                if (maxValueList[i].id == maxValue.id) {
                    maxValueList[i] = maxValue
                }
            }
        }
        // The smallest maximum across all stored properties wins. For example, with maxima 5400
        // and 1800 the 1800 entry sets maxHour and maxMinute.
        var minHourTime = Int.MAX_VALUE
        for (bean in maxValueList) {
            if (bean.maxTime < minHourTime) {
                minHourTime = bean.maxTime
            }
        }
        maxHour = CookHelper.getHour(minHourTime)
        var minMinuteTime = Int.MAX_VALUE
        for (bean in maxValueList) {
            if (bean.maxTime < minMinuteTime) {
                minMinuteTime = bean.maxTime
            }
        }
        maxMinute = CookHelper.getMinute(minMinuteTime)
        // The wheels are repositioned for a total of 0 only when the current cookTimeS exceeds the
        // new maxHour * 3600 + maxMinute * 60 bound.
        updateMinuteWheelAndSecondWheel(
            maxHour,
            maxMinute,
            jHourOffset,
            minuteOffset,
            59,
            secondOffset,
            0,
            cookTimeS > maxMinute * 60 + maxHour * 3600
        )
    }

    /**
     * 设置时间拆分选择器
     * 1.重置时 & 分 & 秒 wv的范围
     * 2.重置分 & 秒 wv的范围
     * 3.对时间钟表进行赋值
     */
    private fun updateMinuteWheelAndSecondWheel(
        maxHour: Int,
        maxMinute: Int,
        minHour: Int,
        minMinute: Int,
        maxSecond: Int,
        minSecond: Int,
        totalSecond: Int,
        setPosAction: Boolean
    ) {

        // The offsets are stored before any data is set, because the listeners, showCustomCook and
        // the positioning below convert positions with them.
        this.jHourOffset = minHour
        this.minuteOffset = minMinute
        this.secondOffset = minSecond
        //重置时和分钟的范围
        this.hourWv1.setData(CookHelper.getNumberList(maxHour, minHour))
        this.minuteWv.setData(CookHelper.getNumberList(maxMinute, minMinute))

        //重置分钟的选取范围
        if (maxHour <= 0) {
            minuteWv.setData(CookHelper.getNumberList(maxMinute, minMinute))
        } else {
            minuteWv.setData(CookHelper.getNumberList(59))
        }

        //重置秒钟的选取范围
        if (maxHour > 0 || maxMinute > 0) {
            val list = ArrayList<String>()
            for (i in 0..59) {
                list.add(i.toTwoDigits())
            }
            this.secondWv.setData(list)
        } else {
            this.secondWv.setData(CookHelper.getNumberList(maxSecond, minSecond))
        }

        hourWv1.setCyclic(false)
        minuteWv.setCyclic(false)
        secondWv.setCyclic(false)

        // These are the positions that totalSecond's hour and minute would have on the wheels.
        // updateMinuteWheel and updateSecondWheel narrow the ranges according to them.
        val hourIndex = CookHelper.getHour(totalSecond) - minHour
        val minuteIndex = CookHelper.getMinute(totalSecond) - minMinute
        CookHelper.getSecond(totalSecond)
        updateMinuteWheel(
            maxHour, maxMinute, minHour, minMinute, maxSecond, hourIndex
        )
        updateSecondWheel(
            maxHour, maxMinute, minMinute, maxSecond, minSecond, minuteIndex
        )

        // The hour listener is replaced only when hours exist. Each call registers new listeners
        // that capture the current bounds.
        if (maxHour > 0) {
            this.hourWv1.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(view: WheelView, data: Any?, position: Int) {
                    checkSecondWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, minSecond, position)
                }
            })
        }
        this.minuteWv.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(view: WheelView, data: Any?, position: Int) {
                checkSecondWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, minSecond, position)
            }
        })

        if (setPosAction) {
            //设置位置
            this.hourWv1.setSelectedItemPosition(totalSecond / 3600 - jHourOffset)
            var remainSecond = totalSecond % 3600
            this.minuteWv.setSelectedItemPosition(remainSecond / 60 - minuteOffset)
            remainSecond %= 60
            this.secondWv.setSelectedItemPosition(remainSecond - secondOffset)
        }
        this.secondWv.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(view: WheelView, data: Any?, position: Int) {
                // The selected texts are added as hours, minutes and seconds, as in the continue
                // handler.
                cookTimeS = (this@SingleCustomActivity.hourWv1.selectedItemData as String).toInt() * 3600 +
                        (this@SingleCustomActivity.minuteWv.selectedItemData as String).toInt() * 60 +
                        (this@SingleCustomActivity.secondWv.selectedItemData as String).toInt()
            }
        })

    }

    /**
     * 时和分都选到最大值时秒钟只能为 00
     */
    private fun checkSecondWheel(
        maxHour: Int,
        maxMinute: Int,
        minHour: Int,
        minMinute: Int,
        maxSecond: Int,
        minSecond: Int,
        position: Int
    ) {
        // Adding the offset turns a position into its value. Only when both hour and minute are at
        // their maximum is the second wheel limited to "00". Any other combination restores 00–59.
        if (hourWv1.selectedItemPosition + minHour == maxHour) {
            if (minuteWv.selectedItemPosition + minMinute == maxMinute) {
                secondWv.setData(arrayListOf("00"))
                return
            }
        }
        secondWv.setData(CookHelper.getNumberList(59))
    }

    /**
     * 更新秒钟对应的范围
     */
    private fun updateSecondWheel(
        maxHour: Int,
        maxMinute: Int,
        minuteOffset: Int,
        maxSecond: Int,
        minSecond: Int,
        minInMaxMinute: Int
    ) {
        // Picks the second range from the hour position and the minute index. At the last minute,
        // seconds go up to maxSecond, or only "00" when maxSecond is 0. At minute index 0, seconds
        // start at minSecond. Otherwise the range is 00–59.
        if (this@SingleCustomActivity.hourWv1.selectedItemPosition == maxHour) {
            if (minuteOffset + minInMaxMinute == maxMinute) {
                if (maxSecond > 0) {
                    this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(maxSecond))
                } else {
                    this@SingleCustomActivity.secondWv.setData(arrayListOf("00"))
                }
            } else if (minInMaxMinute == 0) {
                if (maxSecond > 0) {
                    this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(maxSecond, minSecond))
                } else if (minSecond > 0) {
                    this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(59, minSecond))
                } else {
                    this@SingleCustomActivity.secondWv.setData(arrayListOf("00"))
                }
            } else {
                this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(59))
            }
        } else {
            this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(59))
        }
    }

    /**
     * 更新分钟对应的范围
     */
    private fun updateMinuteWheel(
        maxHour: Int,
        maxMinute: Int,
        jHourOffset: Int,
        minuteOffset: Int,
        maxSecond: Int,
        maxInMaxHour: Int
    ) {
        // When the hour value is at its maximum, minutes are capped at maxMinute and seconds at
        // maxSecond if the minute position is also at maxMinute. At hour index 0, minutes start at
        // minuteOffset when it is positive. Otherwise both wheels get 00–59.
        if (jHourOffset + maxInMaxHour == maxHour) {
            if (maxMinute > 0) {
                this@SingleCustomActivity.minuteWv.setData(CookHelper.getNumberList(maxMinute))
            } else {
                this@SingleCustomActivity.minuteWv.setData(arrayListOf("00"))
            }
            if (minuteWv.selectedItemPosition == maxMinute) {
                if (maxSecond > 0) {
                    this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(maxSecond))
                } else {
                    this@SingleCustomActivity.secondWv.setData(arrayListOf("00"))
                }
            } else {
                this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(59))
            }
        } else if (maxInMaxHour == 0) {
            if (minuteOffset > 0) {
                this@SingleCustomActivity.minuteWv.setData(CookHelper.getNumberList(59, minuteOffset))
                this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(59))
            } else {
                this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(59))
                this@SingleCustomActivity.minuteWv.setData(CookHelper.getNumberList(59))
            }
        } else {
            //解放范围 00-59
            this@SingleCustomActivity.secondWv.setData(CookHelper.getNumberList(59))
            this@SingleCustomActivity.minuteWv.setData(CookHelper.getNumberList(59))
        }
    }

    /**
     * Updates the network icon for this device, and leaves for the detail screen when it goes
     * offline.
     */
    override fun setCustomCookEnabled(mac: String, isOnline: Boolean) {
        if (mac == this.mac) {
            netIv.setImageResource(CookHelper.getNetIcon(isOnline))
            if (!isOnline) {
                activity(SingleDeviceDetailActivity::class.java)
            }
        }
    }

    /**
     * Presenter callbacks that this screen does not act on.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(msg: String, type: Int) {
    }

    override fun showNextMenu(info: NextMenuInfoBean) {
    }

    override fun showSetResult(result: SetResultBean) {
    }

    override fun showStdProperty(id: String, info: StdPropertyDB) {
    }

    override fun onRetry() {
    }

    /**
     * Any String event posted while the activity is registered (between onStart and onStop) closes
     * the dialogs and opens the detail screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        if (endDialog.isShowing) {
            endDialog.dismiss()
        }
        if (completeDialog.isShowing) {
            completeDialog.dismiss()
        }
        activity(SingleDeviceDetailActivity::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Successes and failures are reported as separate toasts, so one result can show two.
        if (result.successList.isNotEmpty()) {
            showToast(
                this,
                0,
                result.successList.joinToString(",") + getString(R.string.download_success),
                1,
                1
            )
        }
        if (result.errorList.isNotEmpty()) {
            showToast(
                this,
                0,
                result.errorList.joinToString(",") + getString(R.string.download_failed),
                1,
                1
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the device for its remaining time and current temperature on every resume. The
        // answer arrives in showCurrentTemp.
        mPresenter.publish(
            productId,
            mac,
            mPresenter.buildQuery(arrayListOf("rest_time_s", "current_temp"))
        )
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the EventBus handlers fire only while
        // the activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Dismisses the dialogs bound to this activity before it goes away and detaches the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        if (pauseDialog.isShowing) {
            pauseDialog.dismiss()
        }
        mPresenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val orientation = this@SingleCustomActivity.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed by returning true, so it opens the detail screen instead of running the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截返回键
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            activity(SingleDeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun updateActualTemp(currentTemp: Int) {
        // A temperature of 0 or below shows the placeholder instead of a number.
        tempNullTv.visiab((currentTemp <= 0))
        actualTempLl.visiab((currentTemp > 0))
        if (currentTemp > 0) {
            actualTempTv.text = currentTemp.toString()
        }
    }

    override fun showCurrentTemp(mac: String, data: CurrentTempBean) {
        if (this.mac == mac) {
            //实时更新温度
            val currentTemp = data.data.params.currentTemp
            // Negative values from the device are ignored. A valid rest time restarts the
            // countdown from the device's value, keeping the display in step with it.
            if (currentTemp >= 0) {
                updateActualTemp(currentTemp)//当前温度
            }
            val restTimeS = data.data.params.restTimeS
            if (restTimeS >= 0) {
                updateProgress(restTimeS)
                updateProgressBar(restTimeS, true)
            }
        }
    }


    /**
     * Holds the activity for the Kodein binding factories (ContinueDialogFactory, PauseDialogFactory ...).
     */
    class DialogFactories(val activity: SingleCustomActivity)
}
