/*
 * Shows and controls one step of a fried-cooking recipe on one control page. It builds hour,
 * minute and second wheels whose ranges depend on the step's temperature and motor level, and it
 * drives a countdown view and a progress bar. Three view models shared across the activity carry
 * events. ControlModel events for this page move it between prepare, running and paused, finish
 * it, or make it send its current settings through DeviceStautsModel. Status updates from other
 * senders overwrite temp, blade, gears and time, and ChildStepModel picks a child step to show.
 * onVisible fills the wheels, fields and child steps from the arguments, so events before it find
 * no step data.
 */
package com.pelralia.lexy.ui.fragment

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.iwgang.countdownview.CountdownView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.ChildStepModel
import com.pelralia.lexy.mvp.model.ControlModel
import com.pelralia.lexy.mvp.model.DeviceStautsModel
import com.pelralia.lexy.mvp.model.bean.CustomCookBean
import com.pelralia.lexy.mvp.model.bean.DeviceStatusBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.util.UiUtils.setVisible
import app.util.UiUtils.formatTwoDigits as toTwoDigits
import app.net.NetworkModule
import app.fragment.listener.FriedControlHourWheelListener
import app.fragment.listener.FriedControlMinuteWheelListener
import app.common.DeviceHelper
import kotlinx.android.synthetic.main.fragment_fried.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

@Suppress("PrivatePropertyName")
class FriedControlFragment : BaseFragment(), View.OnClickListener {

    companion object {

        /**
         * Page for one step of a fried recipe: [position] is its page among the control pages,
         * [state] the state to start in (0 prepare, 1 running, 2 paused) and [actualTemp] a pot
         * temperature already known (0 for none).
         */
        fun newInstance(position: Int, step: CustomCookBean.Data.Step, stepCount: Int, label: String,
                        state: Int, actualTemp: Int): FriedControlFragment {
            // actualTemp goes only into the field; the other values also go into the bundle, and
            // initView reads them back from it.
            val fragment = FriedControlFragment()
            fragment.arguments = android.os.Bundle().also {
                it.putSerializable("content", step)
                it.putInt("position", position)
                it.putInt("stepCount", stepCount)
                it.putString("label", label)
                it.putInt("state", state)
            }
            fragment.position = position
            fragment.stepCount = stepCount
            fragment.stepLabel = label
            fragment.initialState = state
            fragment.actualTemp = actualTemp
            return fragment
        }

        /**
         * Thin wrapper over computeHourLimit; onVisible calls it when sizing the hour wheel and
         * checking the hour limit.
         */
        fun getHourLimit(f: FriedControlFragment): Int {
            return f.computeHourLimit()
        }

        fun getMinuteLimit(f: FriedControlFragment): Int {
            return f.computeMinuteLimit()
        }

        /**
         * 根据运行状态刷新界面显示的各项数据
         */
        fun applyDeviceStatus(f: FriedControlFragment, run: Boolean) {
            f.activity?.let {
                DeviceHelper.getTemperatureUnitText(it)
                if (run) {
                    f.setCountdownRunning(f.countdownSeconds, true)
                } else {
                    f.setCountdownRunning(f.countdownSeconds, false)
                }
                // The target temperature text is only rewritten while motorOn is false; a negative
                // temp shows "--".
                if (!f.motorOn) {
                    if (f.temp < 0) f.tempTv.text = "--" else f.tempTv.text = f.temp.toString()
                }
                f.setActualTemp(f.actualTemp)
                f.refreshWheels()
            }
        }

        fun showProgress(f: FriedControlFragment, p: Int) {
            f.updateProgress(p)
        }
    }

    /**
     * Tag sent in every DeviceStatusBean. The status observer drops beans with the same tag, and
     * every instance of this class has the same simple name, so updates sent by any
     * FriedControlFragment page are dropped.
     */
    private val className = FriedControlFragment::class.java.simpleName

    /**
     * The view models are fetched from the hosting activity, so every page of that activity shares
     * the same ControlModel, DeviceStautsModel and ChildStepModel instances.
     */
    override val kodein: Kodein = Kodein.lazy {
        activity?.let {
            import(NetworkModule.module)
            bind<ControlModel>() with provider {
                ViewModelProviders.of(it).get(ControlModel::class.java)
            }
            bind<DeviceStautsModel>() with provider {
                ViewModelProviders.of(it).get(DeviceStautsModel::class.java)
            }
            bind<ChildStepModel>() with provider {
                ViewModelProviders.of(it).get(ChildStepModel::class.java)
            }
        }
    }
    private val controlModel: ControlModel by instance()
    private val statusModel: DeviceStautsModel by instance()
    private val stepModel: ChildStepModel by instance()

    private var stepLabel: String = ""
    private var childSteps = arrayListOf<CustomCookBean.Data.Step>()
    private var initialState: Int = 0
    private var beforeDescribe: String? = null
    private var stopDescribe: String? = null  //暂停后描述
    private var runningDescribe: String? = null //运行描述
    private var position = 0
    /**
     * Step duration in seconds. It feeds the wheels, the countdown and the progress bar, and it is
     * what clickType sends.
     */
    private var countdownSeconds: Int = 0
    private var cookState: Int = 0  // 0 准备阶段；1 启动阶段；2 点击暂停阶段
    /**
     * True when the step has child steps. The time wheels are then hidden in favour of the
     * countdown, and the sent time comes from the countdown.
     */
    private var multiStep: Boolean = false
    /**
     * Set when the step's clickType is 4. The preheat layout then replaces the time layout in
     * every state.
     */
    private var preheating: Boolean = false
    private var stepCount: Int = 0
    /**
     * True when motorStatus is 12; getMotorLevel then returns 12 whatever gears holds.
     */
    private var motorOn: Boolean = false
    /**
     * Maximum of the progress bar, set by setCountdownTotal; updateProgress subtracts the
     * remaining seconds from it.
     */
    private var totalSeconds: Int = 0
    private var temp = 0
    private var actualTemp = 0
    private var gears = 0
    private var blade = 0


    override fun initView() {
        arguments?.let { args ->
            position = args.getInt("position", position)
            stepCount = args.getInt("stepCount", stepCount)
            stepLabel = args.getString("label", stepLabel) ?: stepLabel
            initialState = args.getInt("state", initialState)
        }
        // Events are shared by all pages, so each one is ignored unless its positon matches this
        // page.
        controlModel.control.observe(this, Observer { control ->
            control?.apply {
                if (positon != position) {
                    return@apply
                }
                when (controlType) {
                    ControlModel.waitType -> {
                        refreshWheels()
                        cookState = 0
                        switchCookState(cookState)
                    }
                    ControlModel.startType -> {
                        applyDeviceStatus(this@FriedControlFragment, true)
                        cookState = 1
                        switchCookState(cookState)
                    }
                    ControlModel.clickType -> {
                        //点击时更新countdownSeconds的值
                        if (multiStep) {
                            // Wheels are hidden for multi-step pages, so the time comes from the
                            // remaining milliseconds: 90500 ms gives 90 s.
                            countdownSeconds = (countDownView.remainTime / 1000).toInt()
                        } else {
                            // Wheel lists start at "00", so an index equals its value: hour 1,
                            // minute 30, second 15 give 3600 + 1800 + 15 = 5415 s.
                            val hourSeconds = hourWv1.selectedItemPosition * 3600
                            val minuteSeconds = minuteWv.selectedItemPosition * 60
                            countdownSeconds = hourSeconds + minuteSeconds + secondWv.selectedItemPosition
                        }
                        //发送控制数据
                        statusModel.setControlData(DeviceStatusBean(className, position, actualTemp, temp, getMotorLevel()
                                , blade, countdownSeconds, 1, preheating))
                    }
                    ControlModel.paustType -> {
                        refreshWheels()
                        cookState = 2
                        switchCookState(cookState)
                    }
                    // switchCookState(1) runs while countdownSeconds still holds the old duration,
                    // so the progress maximum is reset from it. The display is then forced to zero
                    // and the message becomes the finish text.
                    ControlModel.finishType -> {
                        cookState = 1
                        switchCookState(cookState)
                        countDownView.updateShow(0)
                        countdownSeconds = 0
                        setInfoText(getString(R.string.cook_finish))
                    }
                    else -> {
                        return@apply
                    }
                }
            }
        })

        statusModel.control.observe(this, Observer { status ->
            status?.apply {
                if (className == this@FriedControlFragment.className) {
                    return@apply
                }
                if (this.position != this@FriedControlFragment.position) {
                    return@apply
                }
                // A negative field means no value and keeps the current setting; actualTemp is
                // only taken when positive.
                val tempInit = temp
                val bladeInit = blade
                val gearsInit = gears
                val timeInit = time
                val actualTempInit = actualTemp
                if (tempInit >= 0) this@FriedControlFragment.temp = tempInit
                if (bladeInit >= 0) this@FriedControlFragment.blade = bladeInit
                if (gearsInit >= 0) this@FriedControlFragment.gears = gearsInit
                if (timeInit >= 0) countdownSeconds = timeInit
                if (actualTempInit > 0) this@FriedControlFragment.actualTemp = actualTempInit
                // Counts as running only with time left and switch equal to 1; otherwise the
                // countdown is only displayed.
                val run = if (time > 0 && this.switch == 1) {
                    true
                } else {
                    false
                }
                applyDeviceStatus(this@FriedControlFragment, run)
                refreshWheels()
            }
        })

        stepModel.getStep().observe(this, Observer { status ->
            if (status.position != position) {
                return@Observer
            }
            if (childSteps.isEmpty()) {
                return@Observer
            }
            // status.step indexes childSteps from 0, so it must be below the child count.
            showStep(childSteps[status.step])
        })

        // When the countdown reaches zero, a finish event for this page is posted through
        // ControlModel, and this fragment's own control observer handles it.
        countDownView.setOnCountdownEndListener { cv ->
            controlModel.setControlData(ControlModel.ControlBean(position, ControlModel.finishType))
        }

        // Needs an attached activity; the unit text fills both unit labels.
        val temperatureUnitText = DeviceHelper.getTemperatureUnitText(activity!!)
        tempUnitTv.text = temperatureUnitText
        tempUnitTv1.text = temperatureUnitText

        // Gets the remaining milliseconds each second. With a 300 s total, 120000 ms gives p =
        // 120, and the bar shows 180.
        countDownView.setOnCountdownIntervalListener(1000L, CountdownView.OnCountdownIntervalListener { _, l ->
            val p = l.toInt() / 1000
            showProgress(this, p)
        })
    }

    /**
     * Zero or negative readings leave the previous text in place, so onVisible's setActualTemp(0)
     * does not clear it.
     */
    private fun setActualTemp(temp: Int) {
        if (temp > 0) {
            actualTempTv.text = temp.toString()
        }
    }

    /**
     * For s = 300 the countdown shows five minutes, the bar maximum is 300 and the bar starts
     * empty.
     */
    private fun setCountdownTotal(s: Int) {
        totalSeconds = s
        countDownView.updateShow(s * 1000L)
        countDownloadView.maxValue = s
        countDownloadView.currentValue = 0
    }

    /**
     * 0 烹饪准备阶段
     * 1 烹饪进行阶段
     * 2 烹饪暂停阶段
     */
    fun switchCookState(state: Int) {
        when (state) {
            0 -> {
                if (preheating) {
                    hotRl.setVisible(true)
                    hotTv.setText(R.string.preheat)
                    cookIv.setImageResource(R.drawable.icon_preheated_d)
                } else {
                    hotRl.setVisible(false)
                    if (multiStep) {
                        timeContentLl.setVisible(true)
                        timeControlLl.setVisible(false)
                    } else {
                        timeContentLl.setVisible(false)
                        timeControlLl.setVisible(true)
                    }
                    countDownView.pause()
                }
                setInfoText(beforeDescribe ?: getString(R.string.null_text), 1)
            }
            1 -> {
                // State 1 only resets the total and layout; the countdown itself is started by
                // applyDeviceStatus with run true, which startType calls first.
                if (preheating) {
                    hotRl.setVisible(true)
                    hotTv.setText(R.string.preheating)
                    cookIv.setImageResource(R.drawable.icon_tobe_preheated_a)
                } else {
                    setCountdownTotal(countdownSeconds)
                    timeContentLl.setVisible(true)
                    timeControlLl.setVisible(false)
                    hotRl.setVisible(false)
                    timeContentLl.setVisible(true)
                }
                setInfoText(runningDescribe ?: getString(R.string.null_text))
            }
            2 -> {
                if (preheating) {
                    hotRl.setVisible(true)
                    hotTv.setText(R.string.preheat)
                    cookIv.setImageResource(R.drawable.icon_preheated_d)
                } else {
                    hotRl.setVisible(false)
                    if (multiStep) {
                        timeContentLl.setVisible(true)
                        timeControlLl.setVisible(false)
                    } else {
                        timeContentLl.setVisible(false)
                        timeControlLl.setVisible(true)
                    }
                }
                setInfoText(stopDescribe ?: getString(R.string.null_text))
                countDownView.pause()
            }
        }

    }

    /**
     * Type 1 writes the step info line; any other type writes the message line.
     */
    fun setInfoText(s: String, type: Int = 0) {
        if (type == 1) {
            stepInfoTv.text = s
        } else {
            msgTv.text = s
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fried
    }

    override fun loadData() {
    }

    /**
     * 12 marks the motor-on level; computeMinuteLimit handles it separately.
     */
    fun getMotorLevel(): Int {
        return if (motorOn) 12 else gears
    }

    //用户使用的档位
    fun getGearsForUser(): Int {
        // For custom motor users a positive gear is shown one lower, e.g. 5 becomes 4; 0 stays 0.
        if (gears > 0) {
            if (UserInfo.isCustomMotorUser()) {
                return gears - 1
            }
        }
        return gears
    }

    /**
     * 动态计算小时轮的最大值
     */
    fun computeHourLimit(): Int {
        // Each side yields a bound and the smaller one wins. Temperature: tempVal 9 or below gives
        // 8, 10..17 gives 3, anything higher gives 0. Motor: 3 or below gives 8, 4..5 or 13 gives
        // 3, anything else gives 0. For example, temp 12 for a non-Supcom user gives tempVal 13,
        // so 3; motor 2 gives 8; the result is 3. With motorOn the level is 12, so the limit is 0
        // and the hour wheel holds only "00".
        val motorVal = getMotorLevel()
        // For users who are not Supcom the temperature is shifted up by one before the ranges
        // below are checked.
        val tempVal = if (UserInfo.isSupcom()) temp else temp + 1

        var hourFromTemp = 0
        var hourFromMotor = 0

        when (tempVal) {
            in Int.MIN_VALUE..9 -> hourFromTemp = 8
            in 10..17 -> hourFromTemp = 3
        }
        when (motorVal) {
            in Int.MIN_VALUE..3 -> hourFromMotor = 8
            in 4..5 -> hourFromMotor = 3
            13 -> hourFromMotor = 3
        }
        return hourFromTemp.coerceAtMost(hourFromMotor)
    }

    /**
     * 动态计算分钟轮的最大值
     */
    fun computeMinuteLimit(): Int {
        // Only a tempVal of 17 or more lowers the temperature bound, to 30. Values of 16 or below
        // 0 match no branch and keep 59.
        val tempVal = if (UserInfo.isSupcom()) temp else temp + 1
        var minuteFromTemp = 59
        var minuteFromMotor = 59

        when (tempVal) {
            0 -> minuteFromTemp = 59
            in 1..4 -> minuteFromTemp = 59
            in 5..10 -> minuteFromTemp = 59
            in 11..15 -> minuteFromTemp = 59
            in 17..Int.MAX_VALUE -> minuteFromTemp = 30
        }
        // Levels 10 and 11 give 3; levels 6..9 and 12 give 5 when isType matches the given
        // identifier or the user is not a custom motor user, and 20 otherwise; other levels keep
        // 59. For example, motorOn with a non-custom user caps minutes at 5.
        when (val motorVal = getMotorLevel()) {
            0 -> minuteFromMotor = 59
            in 1..5 -> minuteFromMotor = 59
            in 6..9 -> minuteFromMotor = if (UserInfo.isType("84713B40FD8F") || (!UserInfo.isCustomMotorUser())) 5 else 20
            10 -> minuteFromMotor = 3
            11 -> minuteFromMotor = 3
            12 -> minuteFromMotor = if (UserInfo.isType("84713B40FD8F") || (!UserInfo.isCustomMotorUser())) 5 else 20
            13 -> minuteFromMotor = 59
        }
        return minuteFromTemp.coerceAtMost(minuteFromMotor)
    }

    /**
     * 根据当前时长刷新轮组选中位置及温度显示
     */
    @SuppressLint("SetTextI18n")
    fun refreshWheels() {
        activity?.let {
            val temperatureUnitText = DeviceHelper.getTemperatureUnitText(it)
            // For 3725 s this gives h = 1, m = 2, s = 5, which are also the wheel indices.
            val ch = countdownSeconds // 设置时间
            val h = ch / 3600 //时
            val m = ch % 3600 / 60 //分
            val s = ch % 3600 % 60 //秒
            hourWv1.setSelectedItemPosition(h)  //小时
            minuteWv.setSelectedItemPosition(m) //分钟
            secondWv.setSelectedItemPosition(s) //秒

            // Multi-step pages also refresh the countdown display, without starting it.
            if (multiStep) {
                setCountdownRunning(countdownSeconds, false)
            }
            if (!motorOn) {
                if (temp < 0) tempTv.text = "--" else tempTv.text = temp.toString()
                // 档位检查，结果未使用
                UserInfo.isCustomMotorUser()
                getGearsForUser()
                if (getGearsForUser() != 13) {
                    getGearsForUser()
                }
            }
            setActualTemp(actualTemp)
        }
    }

    /**
     * 进度值为总时长减去剩余时间
     */
    fun updateProgress(p: Int) {
        // Called with the remaining seconds, both per tick and from setCountdownRunning. Right
        // after setCountdownTotal(300), passing 300 leaves the bar at 0.
        countDownloadView.currentValue = totalSeconds - p
    }


    /**
     * 生成0到maxValue的两位数字列表
     * @param maxValue 列表中的最大值
     */
    fun buildNumberList(maxValue: Int): ArrayList<String> {
        // For 3 the list is "00", "01", "02", "03", so list index and value match. For 0 it is
        // "00" alone, and a negative value gives an empty list.
        val list = ArrayList<String>()
        if(maxValue == 0) {
            list.add("00")
            return list
        } else {
            var i = 0
            while (i <= maxValue) {
                list.add(i.toTwoDigits())
                i++
            }
        }
        return list
    }

    /**
     * Loads texts and settings from a step, either the page's own or one of its children, without
     * touching countdownSeconds. After refreshWheels it re-picks the text for the current
     * cookState.
     */
    fun showStep(step: CustomCookBean.Data.Step) {
        val index = step.step - 1
        beforeDescribe = step.beforeDescribe
        stopDescribe = step.stopDescribe
        runningDescribe = step.runningDescribe
        setInfoText(beforeDescribe ?: getString(R.string.null_text), 1)

        val temp = step.temp
        val blade = step.rotation
        val gears = step.motorStatus

        // Only motorStatus 12 turns the motor flag on; the raw value still goes into gears.
        motorOn = (gears == 12)
        this@FriedControlFragment.blade = blade

        val temperatureUnitText = DeviceHelper.getTemperatureUnitText(activity!!)

        this@FriedControlFragment.temp = temp
        this@FriedControlFragment.gears = gears

        refreshWheels()
        //根据状态重新设定描述
        when (cookState) {
            0 -> {//准备
                setInfoText(beforeDescribe ?: getString(R.string.null_text), 1)
                // In the prepare state the message line is cleared, since the before text sits on
                // the step info line.
                setInfoText("", 0)
            }
            1 -> {//进行中
                setInfoText(runningDescribe ?: getString(R.string.null_text))
            }
            2 -> {//暂停
                setInfoText(stopDescribe ?: getString(R.string.null_text))
            }
        }
    }

    fun setCountdownRunning(seconds: Int, run: Boolean) {
        // Both paths set the bar to totalSeconds minus seconds. The first starts the countdown
        // from seconds; the second only displays that value.
        if (run )        {
            updateProgress(seconds)
            countDownView.start(seconds * 1000L)
        } else {
            countDownView.updateShow(seconds * 1000L)
            updateProgress(seconds)
        }
    }
    /**
     * Rebuilds the whole page from the arguments each time it becomes visible, so earlier wheel
     * positions and status values are replaced.
     */
    override fun onVisible() {
        activity?.let {
            setActualTemp(0)
            dishNameContentTv.text = stepLabel
            arguments?.apply {
                val step = getSerializable("content") as CustomCookBean.Data.Step
                // Steps count from 1 here, so step 3 of 5 shows "2/4" and a bar at 2 of 4.
                progressView.max = stepCount - 1
                progressView.progress = step.step - 1
                stepContentTv.text = "${step.step - 1}/${stepCount - 1}"
                // For 4 minutes 30 seconds this gives 270.
                val seconds = step.cookingMinute * 60 + step.cookingSecond
                countdownSeconds = seconds
                setCountdownTotal(seconds)
                val temp = step.temp
                val blade = step.rotation
                preheating = (step.clickType == 4)
                val gears = step.motorStatus

                motorOn = (gears == 12)
                Log.e("mqtt",gears.toString()+"--------------1")
                val temperatureUnitText = DeviceHelper.getTemperatureUnitText(it)

                this@FriedControlFragment.temp = temp
                this@FriedControlFragment.gears = gears
                this@FriedControlFragment.countdownSeconds = seconds

                cookState = 0

                // Limits are computed from the temp and gears just stored. The wheels are sized
                // from the page's own step, before any child step is shown.
                val hourList = buildNumberList(getHourLimit(this@FriedControlFragment))
                val minuteList = buildNumberList(getMinuteLimit(this@FriedControlFragment))
                hourWv1.setData(hourList)
                minuteWv.setData(minuteList)
                // When the motor is on and the time is exactly 300 s, the seconds wheel offers
                // only "00".
                if (motorOn && seconds == 300) {
                    secondWv.setData(buildNumberList(0))
                } else {
                    secondWv.setData(buildNumberList(59))
                }
                hourWv1.isCyclic = false
                minuteWv.isCyclic = false
                secondWv.isCyclic = false

                hourWv1.onItemSelectedListener = FriedControlHourWheelListener(it, this@FriedControlFragment)
                minuteWv.onItemSelectedListener = FriedControlMinuteWheelListener(it, this@FriedControlFragment)

                //小时达到上限时，分钟和秒只能为0
                val hour = countdownSeconds / 3600
                val minute = (countdownSeconds % 3600) / 60

                // A zero hour skips this check even when the hour limit is 0. With a limit of 3
                // and 10800 s the hour is 3, so minutes and seconds can only be "00".
                if (hour != 0) {
                    if (hour == getHourLimit(this@FriedControlFragment)) {
                        secondWv.setData(arrayListOf("00"))
                        minuteWv.setData(arrayListOf("00"))
                    }
                }
                //分钟达到上限（非59）时，秒只能为0
                if (minute == getMinuteLimit(this@FriedControlFragment)) {
                    if (getMinuteLimit(this@FriedControlFragment) != 59) {
                        secondWv.setData(arrayListOf("00"))
                    }
                }

                actualTemp = 0
                multiStep = step.multiStep
                childSteps.clear()
                if (multiStep) {
                    // A multi-step step must carry a childList; without one this throws.
                    childSteps.addAll(step.childList ?: throw NullPointerException())
                }
                lockIv.setVisible(multiStep)


                // A multi-step page shows its first child, whose temperature, blade and gear
                // settings replace the parent's values.
                if (step.multiStep) {
                    step.childList?.let {
                        showStep(it[0])
                    }
                } else {
                    showStep(step)
                }
                // The state passed to newInstance is applied last, so the layout and texts match
                // it after showStep.
                cookState = initialState
                switchCookState(cookState)
            }
        }
    }

}
