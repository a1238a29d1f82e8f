/*
 * Shows and drives one cooking step of a recipe on a device. It loads the step's temperature,
 * gear, rotation and time, limits the hour and minute wheels by temperature and gear, and runs a
 * countdown. Events arrive through two activity-scoped view models and are ignored unless their
 * position matches this fragment's. ControlModel events switch the time panel between waiting,
 * running and paused, or post the wheel time to the status model. Status model updates from other
 * sources overwrite the local fields and redraw. The display code indexes gearsData, so initView
 * must assign it before onVisible or any event redraws the screen.
 */
package com.pelralia.lexy.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.common.DeviceHelper
import app.net.NetworkModule
import app.fragment.listener.ControlHourWheelListener
import app.fragment.listener.ControlMinuteWheelListener
import app.util.UiUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.ControlModel
import com.pelralia.lexy.mvp.model.DeviceStautsModel
import com.pelralia.lexy.mvp.model.bean.DeviceStatusBean
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import kotlinx.android.synthetic.main.fragment_control.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

class ControlFragment : BaseFragment(), View.OnClickListener {

    /**
     * Index into tempData and tempDataNum, not degrees; 0 means no temperature set and shows "--".
     */
    private var temperature = 0
    /**
     * Step time in seconds, split into hour, minute and second wheel positions; for example 3725
     * is 1 h 2 min 5 s.
     */
    private var timeSeconds = 0
    /**
     * Raw gear value from the step, the picker or the status model; 12 means kneading.
     */
    private var gears = 0
    /**
     * 0 shows the corotation text, any other value shows reverse.
     */
    private var rotation = 0
    private var kneading = false
    /**
     * Length the countdown was last set to, so remaining seconds can be turned into elapsed
     * progress.
     */
    private var totalSeconds = 0
    /**
     * Texts for the waiting, paused and running states, taken from the step; null falls back to
     * null_text.
     */
    private var beforeDescribe: String? = null
    private var stopDescribe: String? = null
    private var runningDescribe: String? = null
    /**
     * Index of this step; events from both models are dropped unless they carry this same
     * position.
     */
    var position: Int = 0
    /**
     * Step count from the arguments; the progress bar and step text count to this value minus one.
     */
    var bindStepData = 0
    /**
     * Used by onVisible as the first time-panel state code: 0 waiting, 1 running, 2 paused.
     */
    var gearsIndex = 0
    /**
     * Measured temperature; only values above 0 are shown, otherwise a placeholder is.
     */
    var actualTemp = 0

    private val baseColorKey = "base_color"
    private val buttonColorKey = "button_color"
    private val cookingTempKey = "cooking_temp"
    private val gearsKey = "gears"
    /**
     * Tag put into each DeviceStatusBean this fragment posts, so its own observer can skip those
     * beans.
     */
    private val className = ControlFragment::class.java.simpleName

    /**
     * Bindings are made only when the fragment has an activity at first lookup; with no activity
     * the let block adds nothing.
     */
    override val kodein = Kodein.lazy {
        activity?.let { context ->
            import(NetworkModule.module)

            // View models are scoped to the activity, so every step fragment in it shares one
            // instance and sees the same events.
            bind<ControlModel>() with singleton {
                ViewModelProviders.of(context)[ControlModel::class.java]
            }

            bind<DeviceStautsModel>() with singleton {
                ViewModelProviders.of(context)[DeviceStautsModel::class.java]
            }

            // A provider builds a new picker on each resolution; its listener stores the chosen
            // row index as the temperature index.
            bind<OptionsPickerView<String>>(cookingTempKey) with provider {
                val listener = object : OnOptionsSelectListener {
                    override fun onOptionsSelect(pos: Int, p1: Int, p2: Int, v: View) {
                        temperature = pos
                    }
                }
                // The decor view is the activity's content root, so the picker lies over the whole
                // screen; outside touches do not close it.
                OptionsPickerBuilder(context, listener)
                    .setCancelText(instance("cancel"))
                    .setCancelColor(instance(buttonColorKey))
                    .setSubmitText(instance("sure"))
                    .setSubmitColor(instance(buttonColorKey))
                    .setDecorView(context.window.decorView.findViewById(android.R.id.content))
                    .setBgColor(instance(baseColorKey))
                    .setTitleText(getString(R.string.cooking_temp))
                    .setLabels("", "", "")
                    .setOutSideCancelable(false)
                    .isCenterLabel(false)
                    .build()
            }

            // Same layout as the temperature picker, but the chosen row is stored directly as the
            // gear value.
            bind<OptionsPickerView<String>>(gearsKey) with provider {
                val listener = object : OnOptionsSelectListener {
                    override fun onOptionsSelect(pos: Int, p1: Int, p2: Int, v: View) {
                        gears = pos
                    }
                }
                OptionsPickerBuilder(context, listener)
                    .setCancelText(instance("cancel"))
                    .setCancelColor(instance(buttonColorKey))
                    .setSubmitText(instance("sure"))
                    .setSubmitColor(instance(buttonColorKey))
                    .setBgColor(instance(baseColorKey))
                    .setDecorView(context.window.decorView.findViewById(android.R.id.content))
                    .setTitleText(getString(R.string.cooking_gears))
                    .setLabels(getString(R.string.grade), "", "")
                    .setOutSideCancelable(false)
                    .isCenterLabel(false)
                    .build()
            }
        }
    }

    var dishName = ""

    private val controlModel: ControlModel by instance()
    private val statusModel: DeviceStautsModel by instance()
    private val tempPicker: OptionsPickerView<String> by instance(cookingTempKey)
    private val gearsPicker: OptionsPickerView<String> by instance(gearsKey)
    /**
     * Holds value-plus-unit strings searched in onVisible; tempDataNum holds the shown number at
     * the same index.
     */
    private val tempData: ArrayList<String> by instance("temp_data")
    private val tempDataNum: ArrayList<String> by instance("temp_data_num")
    private val tempData_cf3: ArrayList<String> by instance("temp_data_cf3")
    private val gearsData_501: ArrayList<String> by instance("gears_data_501")
    private val gearsData_101: ArrayList<String> by instance("gears_data_101")
    private val gearsData_cf3: ArrayList<String> by instance("gears_data_cf3")
    /**
     * Assigned in initView; reading it before then throws IllegalStateException.
     */
    private var gearsData: ArrayList<String> by Delegates.notNull()
    private var hourTimeData: ArrayList<String> by Delegates.notNull()

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_control

    override fun initView() {
        // Missing keys keep the current values; getString can return null, hence the elvis
        // fallback.
        arguments?.let { args ->
            position = args.getInt("position", position)
            bindStepData = args.getInt("stepCount", bindStepData)
            dishName = args.getString("dishName", dishName) ?: dishName
        }
        // Gear label list depends on the model: 501, then the KAMCP101 type or a 101 model, else
        // cf3.
        gearsData = if (UserInfo.isModel501()) {
            gearsData_501
        } else {
            if (UserInfo.isType("KAMCP101") || UserInfo.isModel101()) {
                gearsData_101
            } else {
                gearsData_cf3
            }
        }
        controlModel.control.observe(this, Observer { bean ->
            bean?.run {
                if (this.positon == position) {
                    when (controlType) {
                        // Starts the countdown from timeSeconds, then state 1 resets its length
                        // and progress to the same value.
                        ControlModel.startType -> {
                            refreshControlUi(true)
                            updateTimeState(1)
                        }
                        ControlModel.clickType -> {
                            // Wheel rows start at 00, so each row index is the value; rows 1, 2
                            // and 5 give 3600 + 120 + 5 = 3725 s.
                            val hour = hourWv1.selectedItemPosition * 3600
                            val min = minuteWv.selectedItemPosition * 60
                            val sec = secondWv.selectedItemPosition
                            timeSeconds = hour + min + sec
                            // getEffectiveGears sends 12 while kneading, whatever gears holds.
                            statusModel.setControlData(DeviceStatusBean(className, position, actualTemp, temperature, getEffectiveGears(), rotation, timeSeconds))
                        }
                        // Puts the wheels back to timeSeconds and shows the wheel panel with the
                        // waiting text.
                        ControlModel.waitType -> {
                            refreshDisplay()
                            updateTimeState(0)
                        }
                        ControlModel.paustType -> {
                            refreshDisplay()
                            updateTimeState(2)
                        }
                        // State 1 resets the countdown to the old timeSeconds first, then the
                        // display is forced to 0 and the time cleared.
                        ControlModel.finishType -> {
                            updateTimeState(1)
                            countDownView.updateShow(0)
                            timeSeconds = 0
                            showMessage(getString(R.string.cook_finish))
                        }
                    }
                }
            }
        })
        statusModel.control.observe(this, Observer { bean ->
            bean?.run {
                // Beans this fragment posted carry its own className and are skipped, as are other
                // positions.
                if (this@ControlFragment.className != className) {
                    if (this@ControlFragment.position == position) {
                        // A negative field means "leave unchanged"; actualTemp is only taken when
                        // above 0.
                        if (temp >= 0) {
                            temperature = temp
                        }
                        if (blade >= 0) {
                            rotation = blade
                        }
                        if (gears >= 0) {
                            this@ControlFragment.gears = gears
                        }
                        if (time >= 0) {
                            timeSeconds = time
                        }
                        if (actualTemp > 0) {
                            this@ControlFragment.actualTemp = actualTemp
                        }
                        // The countdown starts only for a positive time with switch 1; for example
                        // time 120 runs from 120 s.
                        refreshControlUi(time > 0 && switch == 1)
                        refreshDisplay()
                    }
                }
            }
        })
        // The end of the countdown goes back through ControlModel as a finish event for this
        // position.
        countDownView.setOnCountdownEndListener {
            controlModel.setControlData(ControlModel.ControlBean(position, ControlModel.finishType))
        }

        val unit = DeviceHelper.getTemperatureUnitText(activity!!)
        tempUnitTv.text = unit
        tempUnitTv1.text = unit

        //倒计时运行的时候回调
        countDownView.setOnCountdownIntervalListener(1 * 1000.toLong()) { _, millisUntilFinished ->
            val second = millisUntilFinished.toInt() / 1000
            updateCountdownSeconds(second)
        }
    }

    /**
     * While kneading, the kneading label replaces the blade and gear labels.
     */
    private fun setKneadingVisible(visible: Boolean) {
        UiUtils.setVisible(kneadTv, visible)
        UiUtils.setVisible(bladeTv, !visible)
        UiUtils.setVisible(gearsTv, !visible)
    }

    private fun getEffectiveGears(): Int = if (kneading) 12 else gears

    /**
     * On a 501 model a gear above 0 is shifted down by one to index gearsData; 0 stays 0, so gear
     * 3 gives index 2.
     */
    private fun getGearsLevel(): Int {
        return if (UserInfo.isModel501() && gears > 0) gears - 1 else gears
    }

    /**
     * Highest hour the wheel offers, the smaller of a temperature rule and a gear rule; index 9
     * plus 1 gives 10, rule 3; gear 2 gives 8; result 3.
     */
    private fun getHourLimit(): Int {
        val effectiveGears = getEffectiveGears()
        val tempThreshold = if (UserInfo.usesRawTempIndex()) temperature else temperature + 1
        val tempRule = when {
            tempThreshold <= 9 -> 8
            tempThreshold in 10..17 -> 3
            else -> 0
        }
        val gearsRule = when {
            effectiveGears <= 3 -> 8
            effectiveGears in 4..5 -> 3
            else -> 0
        }
        return minOf(tempRule, gearsRule)
    }

    /**
     * Highest minute, again the smaller of two rules; a threshold of 20 gives 30, kneading on a
     * non-101 model gives 5, so 5. Gear 0 falls to 59.
     */
    private fun getMinuteLimit(): Int {
        val tempThreshold = if (UserInfo.usesRawTempIndex()) temperature else temperature + 1
        val tempRule = when {
            tempThreshold <= 16 -> 59
            else -> 30
        }
        val effectiveGears = getEffectiveGears()
        val gearsRule = when {
            effectiveGears in 1..5 -> 59
            effectiveGears in 6..9 || effectiveGears == 12 -> {
                if (UserInfo.isType("84713B40FD8F") || !UserInfo.isModel101()) 5 else 20
            }
            effectiveGears in 10..11 -> 3
            else -> 59
        }
        return minOf(tempRule, gearsRule)
    }

    @SuppressLint("SetTextI18n")
    private fun refreshDisplay() {
        activity?.let { act ->
            val unit = DeviceHelper.getTemperatureUnitText(act)
            // 设置滚轮
            val hour = timeSeconds / 3600
            val min = timeSeconds % 3600 / 60
            val sec = timeSeconds % 60
            hourWv1.setSelectedItemPosition(hour)
            minuteWv.setSelectedItemPosition(min)
            secondWv.setSelectedItemPosition(sec)
            if (!kneading) {
                tempTv.text = if (temperature == 0) "--" else tempDataNum[temperature]
                gearsTv.text = gearsData[getGearsLevel()]
                updateGearImage(getGearsLevel())
                bladeTv.text = act.getString(if (rotation == 0) R.string.corotation else R.string.reverse)
            }
            updateActualTemp(actualTemp)
        }
    }

    /**
     * 0 gives a single "00"; a positive n gives n + 1 items from 00 to n, so 3 gives four; a
     * negative value gives an empty list.
     */
    fun buildWheelItems(limit: Int): ArrayList<String> {
        val items = arrayListOf<String>()
        if (limit == 0) {
            items.add("00")
        } else if (limit >= 0) {
            (0..limit).forEach { items.add(UiUtils.formatTwoDigits(it)) }
        }
        return items
    }

    private fun updateActualTemp(value: Int) {
        UiUtils.setVisible(tempNullTv, value <= 0)
        UiUtils.setVisible(actualTempLl, value > 0)
        if (value > 0) {
            actualTempTv.text = value.toString()
        }
    }

    /**
     * Levels 0 to 9 pick pic_gear_1 to pic_gear_10; any other level, negative ones included, picks
     * pic_gear_11.
     */
    private fun updateGearImage(level: Int) {
        val resId = when (level) {
            0 -> R.drawable.pic_gear_1
            1 -> R.drawable.pic_gear_2
            2 -> R.drawable.pic_gear_3
            3 -> R.drawable.pic_gear_4
            4 -> R.drawable.pic_gear_5
            5 -> R.drawable.pic_gear_6
            6 -> R.drawable.pic_gear_7
            7 -> R.drawable.pic_gear_8
            8 -> R.drawable.pic_gear_9
            9 -> R.drawable.pic_gear_10
            else -> R.drawable.pic_gear_11
        }
        gradeRl.setBackgroundResource(resId)
    }

    /**
     * Shows the length without starting the countdown and sets the progress to 0 of that length.
     */
    private fun setCountdownSeconds(seconds: Int) {
        totalSeconds = seconds
        countDownView.updateShow(seconds * 1000.toLong())
        countDownloadView.setMaxValue(seconds)
        countDownloadView.setCurrentValue(0)
    }

    /**
     * State 1 resets the countdown length but neither starts nor pauses it; states 0 and 2 pause
     * it.
     */
    private fun updateTimeState(cookType: Int) {
        when (cookType) {
            0 -> {
                UiUtils.setVisible(timeContentLl, false)
                UiUtils.setVisible(timeControlLl, true)
                showMessage(beforeDescribe ?: getString(R.string.null_text))
                countDownView.pause()
            }
            1 -> {
                setCountdownSeconds(timeSeconds)
                UiUtils.setVisible(timeContentLl, true)
                UiUtils.setVisible(timeControlLl, false)
                showMessage(runningDescribe ?: getString(R.string.null_text))
                UiUtils.setVisible(timeContentLl, true)
            }
            2 -> {
                UiUtils.setVisible(timeContentLl, false)
                UiUtils.setVisible(timeControlLl, true)
                showMessage(stopDescribe ?: getString(R.string.null_text))
                countDownView.pause()
            }
        }
    }

    /**
     * Progress is elapsed time: a length of 300 with 240 left gives 60.
     */
    private fun updateCountdownProgress(seconds: Int) {
        countDownloadView.setCurrentValue((totalSeconds - seconds))
    }

    private fun showMessage(message: String?) {
        msgTv.text = message
    }

    override fun onVisible() {
        activity?.let { act ->
            updateActualTemp(0)
            dishNameContentTv.text = dishName
            arguments?.run {
                // The step's number is shown counting from 0 against the count minus one, so step
                // 3 of 5 reads "2/4".
                val step = getSerializable("content") as TestBean.Data.Step
                progressView.max = bindStepData - 1
                progressView.progress = step.step - 1
                stepContentTv.text = "${step.step - 1}/${bindStepData - 1}"
                beforeDescribe = step.beforeDescribe
                stopDescribe = step.stopDescribe
                runningDescribe = step.runningDescribe
                // The KAMCP101 type starts with the waiting text; others show the step's general
                // description.
                if (UserInfo.isType("KAMCP101")) {
                    showMessage(step.beforeDescribe ?: getString(R.string.null_text))
                } else {
                    showMessage(step.describe)
                }
                val image = step.stepImgName

                val temp = step.temp
                val rot = step.rotation
                val gr = step.motorStatus
                // A motor status of 12 marks a kneading step.
                kneading = gr == 12
                setKneadingVisible(kneading)
                val minute = step.cookingMinute
                val second = step.cookingSecond
                // For example 4 min 30 s gives 270 s.
                val seconds = minute * 60 + second
                setCountdownSeconds(seconds)
                rotation = rot
                val unit = DeviceHelper.getTemperatureUnitText(act)
                // The step's temperature is looked up as its value text with the unit, such as
                // "100" plus the unit. If it is not found, it is treated as 0, no temperature set.
                temperature = if (temp == 0) 0 else tempData.indexOf(temp.toString() + unit).coerceAtLeast(0)
                gears = gr
                timeSeconds = seconds
                // 设置滚轮
                val hour = buildWheelItems(getHourLimit())
                val min = buildWheelItems(getMinuteLimit())
                hourWv1.setData(hour)
                minuteWv.setData(min)
                // A kneading step of exactly 300 s offers only 00 seconds.
                if (kneading && seconds == 5 * 60) {
                    secondWv.setData(buildWheelItems(0))
                } else {
                    secondWv.setData(buildWheelItems(59))
                }
                //不循环设置
                hourWv1.setCyclic(false)
                minuteWv.setCyclic(false)
                secondWv.setCyclic(false)
                hourWv1.setOnItemSelectedListener(ControlHourWheelListener(act, this@ControlFragment))
                minuteWv.setOnItemSelectedListener(ControlMinuteWheelListener(act, this@ControlFragment))

                val hourValue = timeSeconds / 3600
                val minuteValue = timeSeconds % 3600 / 60
                // 时间到达上限时只能选 00
                if (hourValue != 0 && hourValue == getHourLimit()) {
                    secondWv.setData(arrayListOf("00"))
                    minuteWv.setData(arrayListOf("00"))
                }

                // At a minute limit below 59, seconds are fixed at 00; a limit of 5 with 300 s
                // gives minute 5.
                if (minuteValue == getMinuteLimit() && getMinuteLimit() != 59) {
                    secondWv.setData(arrayListOf("00"))
                }

                // actualTemp is cleared before the redraw so the placeholder shows until the
                // device reports a value.
                updateTimeState(gearsIndex)
                actualTemp = 0
                refreshDisplay()
            }
        }
    }

    override fun loadData() {

    }

    /**
     * Extensions declared inside the companion can call the private members, so other code can
     * reach the limits and redraws.
     */
    companion object {
        fun ControlFragment.getHourLimitOf() = getHourLimit()

        fun ControlFragment.getMinuteLimitOf() = getMinuteLimit()

        fun ControlFragment.updateCountdownSeconds(seconds: Int) {
            updateCountdownProgress(seconds)
        }

        /**
         * When running, progress is set from timeSeconds and the countdown started from it; the
         * labels are then set, and refreshDisplay also places the wheels.
         */
        fun ControlFragment.refreshControlUi(isRunning: Boolean) {
            activity?.let { act ->
                val unit = DeviceHelper.getTemperatureUnitText(act)
                if (isRunning) {
                    updateCountdownProgress(timeSeconds)
                    countDownView.start(timeSeconds * 1000.toLong())
                }
                setKneadingVisible(kneading)
                if (!kneading) {
                    tempTv.text = if (temperature == 0) "--" else tempDataNum[temperature]
                    gearsTv.text = gearsData[getGearsLevel()]
                    updateGearImage(getGearsLevel())
                    bladeTv.text = act.getString(if (rotation == 0) R.string.corotation else R.string.reverse)
                }
                updateActualTemp(actualTemp)
                refreshDisplay()
            }
        }

    }

}
