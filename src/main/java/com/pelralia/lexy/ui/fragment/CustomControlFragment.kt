/*
 * Drives one page of a step-by-step custom cooking control screen: it reads a recipe step from its
 * arguments and shows its temperature, gear, blade direction and countdown, keeping these in sync
 * with shared view models. Pickers and three view models come from a lazily built Kodein container
 * bound to the host activity, so pages of the same activity share one ControlModel,
 * DeviceStautsModel and ChildStepModel. ControlModel events (wait, start, click, pause, finish)
 * set the timer state kept in timeContent. DeviceStautsModel carries device readings in and this
 * page's settings out, tagged with the class name so a page skips its own posts. ChildStepModel
 * switches the sub-step shown for multi-step recipes.
 */
package com.pelralia.lexy.ui.fragment

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.iwgang.countdownview.CountdownView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.CountDownCircleView
import com.pelralia.lexy.common.MyTextView
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.mvp.model.ChildStepModel
import com.pelralia.lexy.mvp.model.ControlModel
import com.pelralia.lexy.mvp.model.DeviceStautsModel
import com.pelralia.lexy.mvp.model.bean.CustomCookBean
import com.pelralia.lexy.mvp.model.bean.DeviceStatusBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.common.DeviceHelper
import app.fragment.listener.CustomControlHourWheelListener
import app.fragment.listener.CustomControlMinuteWheelListener
import app.net.NetworkModule

import com.pelralia.lexy.util.TextFormatter
import app.util.UiUtils

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

import kotlin.properties.Delegates

/**
 * Each instance is tied to one page index, position, and every observer filters events by it, so
 * several pages can share the activity-scoped models without acting on each other's events.
 */
class CustomControlFragment : BaseFragment(), View.OnClickListener {

    /**
     * Tag keys for the Kodein bindings; the color keys and the cancel and sure texts are not bound
     * in this file, so they are looked up through the imported NetworkModule.module.
     */
    private val baseColorKey = "base_color";private val buttonColorKey = "button_color"
    private val cookingTempKey = "cooking_temp"
    private val gearsKey = "gears"
    /**
     * Sent as the sender on DeviceStatusBean; the status observer drops beans carrying this same
     * name, so a page does not react to its own settings.
     */
    private val className = CustomControlFragment::class.java.simpleName
    /**
     * Built on first access of kodein; the bindings are declared only inside activity?.let, so
     * with no activity attached the container has none of them.
     */
    private val kodein104 = Kodein.lazy {
        activity?.let {
            import(NetworkModule.module)
            // Provider, not singleton, so each resolution builds a new picker. The submit callback
            // writes the chosen first-column index into temp, so temp holds an index into the
            // temperature lists, not a degree value.
            bind<OptionsPickerView<String>>(tag = cookingTempKey) with provider {
                OptionsPickerBuilder(it) { opt1: Int, opt2: Int, opt3: Int, v: View? ->
                    temp = opt1
                }.setCancelText(instance("cancel")).setCancelColor(instance(buttonColorKey))
                    .setSubmitText(instance("sure"))
                    .setSubmitColor(instance(buttonColorKey)).setDecorView(it.window.decorView.findViewById(android.R.id.content))
                    .setTitleBgColor(instance(baseColorKey))
                    .setTitleText(getString(R.string.cooking_temp)).apply {
                        // No column labels, no centered label, and taps outside do not dismiss, so
                        // the picker closes only through its cancel or submit buttons.
                        setLabels("", "", "")
                        isCenterLabel(false)
                        setOutSideCancelable(false)
                    }.build<String>()
            }
            // Same setup as the temperature picker, except the chosen index goes to gears and the
            // first column gets the grade label.
            bind<OptionsPickerView<String>>(tag = gearsKey) with provider {
                OptionsPickerBuilder(it) { opt1: Int, opt2: Int, opt3: Int, v: View? ->
                    gears = opt1
                }.setCancelText(instance("cancel")).setCancelColor(instance(buttonColorKey))
                    .setSubmitText(instance("sure"))
                    .setSubmitColor(instance(buttonColorKey))
                    .setTitleBgColor(instance(baseColorKey))
                    .setDecorView(it.window.decorView.findViewById(android.R.id.content))
                    .setTitleText(getString(R.string.cooking_gears)).apply {
                        setLabels(getString(R.string.grade), "", "")
                        isCenterLabel(false)
                        setOutSideCancelable(false)
                    }.build<String>()
            }

            // Fetched through ViewModelProviders.of(activity), so each model is scoped to the
            // activity and shared with its other pages rather than owned by this fragment.
            bind<ControlModel>() with singleton {
                ViewModelProviders.of(it).get(ControlModel::class.java)
            }
            bind<DeviceStautsModel>() with singleton {
                ViewModelProviders.of(it).get(DeviceStautsModel::class.java)
            }
            bind<ChildStepModel>() with singleton {
                ViewModelProviders.of(it).get(ChildStepModel::class.java)
            }
        }
    }

    override val kodein: Kodein
        get() = kodein104

    private val controlModel: ControlModel by instance()
    private val statusModel: DeviceStautsModel by instance()
    private val stepModel: ChildStepModel by instance()
    /**
     * Each picker field resolves the provider once, so this fragment keeps a single picker per
     * tag.
     */
    private val tempPicker: OptionsPickerView<String> by instance(tag = cookingTempKey)
    private val gearsPicker: OptionsPickerView<String> by instance(tag = gearsKey)

    /**
     * Lists bound in the imported module. tempData entries are matched against value plus unit
     * text, and tempDataNum is read with the same temp index to show the number.
     */
    private val tempData: ArrayList<String> by instance(tag = "temp_data")
    private val tempDataNum: ArrayList<String> by instance(tag = "temp_data_num")
    private val tempData_cf3: ArrayList<String> by instance(tag = "temp_data_cf3")
    private val gearsData_501: ArrayList<String> by instance(tag = "gears_data_501")
    private val gearsData_101: ArrayList<String> by instance(tag = "gears_data_101")
    private val gearsData_cf3: ArrayList<String> by instance(tag = "gears_data_cf3")
    /**
     * Chosen in initView by device model; Delegates.notNull throws if it is read before that
     * assignment.
     */
    private var gearsData: ArrayList<String> by Delegates.notNull()
    private var hourTimeData: ArrayList<String> by Delegates.notNull()
    /**
     * Index into tempData and tempDataNum; 0 means no temperature is set.
     */
    private var temp: Int = 0
    /**
     * Cooking time in seconds; refreshPickers splits it into hour, minute and second wheel
     * positions.
     */
    private var time: Int = 0
    /**
     * Gear value taken from the step or the device; a step value of 12 also sets kneading and 13
     * sets stir.
     */
    private var gears: Int = 0
    /**
     * 0 shows the corotation text; any other value shows the reverse text.
     */
    private var blade: Int = 0
    private var kneading: Boolean = false
    /**
     * Total seconds of the current countdown, used to turn remaining seconds into elapsed
     * progress.
     */
    private var maxTime: Int = 0
    private var waitDescribe: String? = null
    private var finishDescribe: String? = null
    private var timeDescribe: String? = null
    /**
     * True when the step has child steps; then the countdown supplies the time on click, and the
     * countdown panel replaces the wheels in the wait and pause states.
     */
    private var multiStep: Boolean = false
    /**
     * Timer state: 0 waiting, 1 running, 2 paused; bindStep also uses it to pick which describe
     * text to show.
     */
    private var timeContent: Int = 0
    private var stir: Boolean = false
    private var position: Int = 0
    private var stepCount = 0
    private var mode = 0
    /**
     * Temperature reported by the device; only readings above 0 are stored and displayed.
     */
    private var deviceTemp: Int = 0
    private var dishName = ""
    /**
     * Copy of the step's child list, indexed by the step number that ChildStepModel posts.
     */
    private val childSteps: ArrayList<CustomCookBean.Data.Step> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_control
    }

    override fun loadData() {
    }

    override fun initView() {
        // Arguments are read back over the values newInstance also set on the fields; each
        // getter's default is the current field value, so a missing key keeps it.
        arguments?.let { args ->
            position = args.getInt("position", position)
            stepCount = args.getInt("stepCount", stepCount)
            dishName = args.getString("dishName", dishName) ?: dishName
            mode = args.getInt("mode", mode)
        }
        // is501 is checked first; KAMCP101 or isSpecial selects the 101 list, and every other
        // device gets the cf3 list.
        gearsData = when {
            TextFormatter.is501(UserInfo) -> gearsData_501
            TextFormatter.isModel(UserInfo, "KAMCP101") || TextFormatter.isSpecial(
                UserInfo
            ) -> gearsData_101
            else -> gearsData_cf3
        }
        // Handles only events for this page's position; each branch sets timeContent and passes
        // the same value to updateTimeView, so the field and the shown state agree.
        controlModel.control.observe(this, Observer {
            it?.let {
                if (it.positon == position) {
                    when (it.controlType) {
                        ControlModel.waitType -> {
                            refreshPickers()
                            timeContent = 0
                            updateTimeView(0)
                        }
                        // refreshUi(true) starts the countdown from time, then updateTimeView(1)
                        // resets maxTime and the progress circle to that same time.
                        ControlModel.startType -> {
                            refreshUi(true)
                            timeContent = 1
                            updateTimeView(1)
                        }
                        // Reads the current time before posting: from the countdown on multi-step
                        // pages, otherwise from the wheels. Example: wheels at 1, 25 and 30 give
                        // 1*3600 + 25*60 + 30 = 5130 seconds.
                        ControlModel.clickType -> {
                            if (this.multiStep) {
                                requireView().findViewById<CountdownView>(R.id.countDownView).let { view ->
                                    time = (view.remainTime / 1000).toInt()
                                }
                            } else {
                                time = requireView().findViewById<WheelView>(R.id.hourWv1).selectedItemPosition * 3600 + requireView().findViewById<WheelView>(R.id.minuteWv).selectedItemPosition * 60 + requireView().findViewById<WheelView>(R.id.secondWv).selectedItemPosition
                            }
                            // Posted with className as sender so this page's status observer skips
                            // it; the gear goes through getGears, so kneading sends 12.
                            statusModel.setControlData(DeviceStatusBean(className, position, deviceTemp, temp, getGears(), blade, time))
                        }
                        ControlModel.paustType -> {
                            refreshPickers()
                            timeContent = 2
                            updateTimeView(2)
                        }
                        // Shows the running layout, clears the countdown display and time, then
                        // sets the finish text last so it replaces the running description that
                        // updateTimeView(1) shows.
                        ControlModel.finishType -> {
                            timeContent = 1
                            updateTimeView(1)
                            requireView().findViewById<CountdownView>(R.id.countDownView).updateShow(0L)
                            time = 0
                            showMessage(getString(R.string.cook_finish))
                        }
                    }
                }
            }
        })
        // Takes readings posted by other senders for this page. A negative field leaves the
        // current value, and the device temperature needs a value above 0. Example: time -1 and
        // temp 3 keep the old time and set temp to 3.
        statusModel.control.observe(this, Observer {
            if (it != null) {
                if (it.className != className && it.position == position) {
                    val temp = it.temp
                    val blade = it.blade
                    val gears = it.gears
                    val time = it.time
                    val deviceTemp = it.actualTemp
                    if (time >= 0) {
                        this.time = time
                    }
                    if (temp >= 0) {
                        this.temp = temp
                    }
                    if (blade >= 0) {
                        this.blade = blade
                    }
                    if (gears >= 0) {
                        this.gears = gears
                    }
                    if (deviceTemp > 0) {
                        this.deviceTemp = deviceTemp
                    }
                    // Counts down only when time is above 0 and switch is 1; otherwise the
                    // countdown just shows time.
                    refreshUi(time > 0 && it.switch == 1)
                    refreshPickers()
                }
            }

        })
        // it.step is used directly as an index into childSteps, so it must be below the child
        // count.
        stepModel.getStep().observe(this, Observer {
            if (it.position == position) {
                if (childSteps.isNotEmpty()) {
                    bindStep(childSteps[it.step])
                }
            }

        })

        // At zero the countdown posts a finish event, which returns through the control observer
        // above as the finish branch.
        requireView().findViewById<CountdownView>(R.id.countDownView).setOnCountdownEndListener {
            controlModel.setControlData(ControlModel.ControlBean(position, ControlModel.finishType))
        }
        // Needs an attached activity, as the !! throws otherwise; both unit labels get the same
        // text.
        val temperature = DeviceHelper.getTemperatureUnitText(activity!!)
        requireView().findViewById<TextView>(R.id.tempUnitTv).text = temperature
        requireView().findViewById<TextView>(R.id.tempUnitTv1).text = temperature
        // Every second the remaining milliseconds become seconds and the circle shows maxTime
        // minus that. Example: maxTime 300 with 120000 ms left gives 120 and progress 180.
        requireView().findViewById<CountdownView>(R.id.countDownView).setOnCountdownIntervalListener(1000) { _, t ->
            advanceProgress(t.toInt() / 1000)
        }
    }

    /**
     * Rebuilds the page from the step in arguments each time it becomes visible: progress, time
     * wheels, mode flags and the bound step. deviceTemp is cleared, so the reading stays empty
     * until the next device status.
     */
    override fun onVisible() {
        activity?.let { activity ->
            showActualTemp(0)
            requireView().findViewById<TextView>(R.id.dishNameContentTv).text = dishName
            // content must hold a Step, as a null value fails the non-null cast.
            arguments?.let { args -> args.getSerializable("content") as CustomCookBean.Data.Step }?.let {
                // Progress shows step - 1 out of stepCount - 1. Example: step 3 of 5 gives max 4,
                // progress 2 and the text 2/4.
                requireView().findViewById<ProgressBar>(R.id.progressView).max = stepCount - 1
                requireView().findViewById<ProgressBar>(R.id.progressView).progress = it.step - 1
                requireView().findViewById<TextView>(R.id.stepContentTv).text = "${it.step - 1}/${stepCount - 1}"
                // Step time in seconds; startCountdown shows it without starting and makes it the
                // progress baseline.
                time = it.cookingMinute * 60 + it.cookingSecond
                startCountdown(time)
                val temp = it.temp
                val blade = it.rotation
                val gears: Int = it.motorStatus
                // Each flag switches the mode label in place of the blade and gear labels.
                kneading = gears == 12
                stir = gears == 13
                Log.e("mqtt", "${gears}--------------1")
                setModeVisibility(kneading, 12)
                setModeVisibility(stir, 13)
                val temper = DeviceHelper.getTemperatureUnitText(activity)

                // Zero means no temperature is set and stays as index 0. Any other value is looked
                // up as the value plus unit text in tempData, and a miss is treated as 0 too.
                this.temp = if (temp == 0) 0 else tempData.indexOf("$temp$temper").coerceAtLeast(0)
                this.gears = gears
                this.time = this.time

                // The wheel ranges come from calcMaxHour and calcMaxMinute, which read temp and
                // getGears, so this.temp and this.gears must be set before these calls.
                val hours = buildNumberList(calcMaxHour())
                val minutes = buildNumberList(calcMaxMinute())
                requireView().findViewById<WheelView>(R.id.hourWv1).setData(hours)
                requireView().findViewById<WheelView>(R.id.minuteWv).setData(minutes)
                // A kneading step of exactly 300 seconds gets a seconds wheel holding only 00;
                // other steps get 00 to 59.
                if (kneading && time == 300) {
                    val seconds = buildNumberList(0)
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(seconds)
                } else {
                    val seconds = buildNumberList(59)
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(seconds)
                }
                requireView().findViewById<WheelView>(R.id.hourWv1).setCyclic(false)
                requireView().findViewById<WheelView>(R.id.minuteWv).setCyclic(false)
                requireView().findViewById<WheelView>(R.id.secondWv).setCyclic(false)
                requireView().findViewById<WheelView>(R.id.hourWv1).setOnItemSelectedListener(CustomControlHourWheelListener(activity, this))
                requireView().findViewById<WheelView>(R.id.minuteWv).setOnItemSelectedListener(CustomControlMinuteWheelListener(activity, this))
                // When the step's hour equals the hour cap, minutes and seconds are limited to 00;
                // hour 0 is excluded. Example: cap 3 and time 10800 give hour 3, so both wheels
                // show only 00.
                val hour = this.time / 3600
                val minute = this.time % 3600 / 60
                if (hour != 0 && hour == calcMaxHour()) {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(listOf("00"))
                    requireView().findViewById<WheelView>(R.id.minuteWv).setData(listOf("00"))
                }
                // Likewise, at a minute cap below 59 the seconds wheel holds only 00. Example: cap
                // 30 and time 1800 give minute 30.
                if (minute == calcMaxMinute() && calcMaxMinute() != 59) {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(listOf("00"))
                }
                deviceTemp = 0
                multiStep = it.multiStep
                // childSteps is refilled from this step; when multiStep is set childList must be
                // non-null, or the !! throws.
                childSteps.clear()
                if (multiStep) {
                    childSteps.addAll(it.childList!!)
                }
                UiUtils.setVisible(requireView().findViewById<ImageView>(R.id.lockIv), multiStep)
                // A multi-step page binds its first child, otherwise the step itself.
                if (it.multiStep) {
                    it.childList?.let { list -> bindStep(list[0]) }
                } else {
                    bindStep(it)
                }


                // The timer state starts from the mode passed to newInstance.
                timeContent = mode
                updateTimeView(timeContent)
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshPickers() {
        activity?.let {
            DeviceHelper.getTemperatureUnitText(it)
            val hour = time / 3600
            val minute = time % 3600 / 60
            val seconds = time % 3600 % 60
            requireView().findViewById<WheelView>(R.id.hourWv1).selectedItemPosition = hour
            requireView().findViewById<WheelView>(R.id.minuteWv).selectedItemPosition = minute
            requireView().findViewById<WheelView>(R.id.secondWv).selectedItemPosition = seconds

            // Multi-step pages also show the time on the countdown without starting it.
            if (multiStep) {
                setRemainTime(time, false)
            }
            if (!kneading) {
                // temp 0 shows dashes; any other value indexes tempDataNum, so it must be within
                // that list.
                requireView().findViewById<TextView>(R.id.tempTv).text = if (temp == 0) "--" else tempDataNum[temp]
                // For is501 this equals gears when gears is above 0 and 1 when gears is 0;
                // otherwise it is gears unchanged. It feeds the stir check and the icon.
                val gears = if (TextFormatter.is501(UserInfo)) getGearsIndex() + 1 else getGearsIndex()
                stir = gears == 13
                // An index of 13 shows the entry at 12; any other index is used as is and must be
                // within gearsData.
                val gears1 = if (getGearsIndex() == 13) 12 else getGearsIndex()
                requireView().findViewById<TextView>(R.id.gearsTv).text = gearsData[gears1]
                showGearIcon(gears)
                setModeVisibility(stir, 13)
                val blade = if (blade == 0) {
                    it.getString(R.string.corotation)
                } else {
                    it.getString(R.string.reverse)
                }
                requireView().findViewById<TextView>(R.id.bladeTv).text = blade
            }
            showActualTemp(deviceTemp)
        }
    }

    // Index into gearsData; shifted down by one when is501 applies
    private fun getGearsIndex(): Int {
        return if (TextFormatter.is501(UserInfo)) {
            if (gears > 0) gears - 1 else gears
        } else {
            gears
        }
    }

    /**
     * Stores the step's describe texts, maps its temperature, gear and blade into the fields,
     * refreshes the labels and ends by showing the describe text for the current timeContent.
     * onVisible calls it for the first step, and the ChildStepModel observer for later child
     * steps.
     */
    fun bindStep(step: CustomCookBean.Data.Step) {
        (step.step - 1).toString()
        waitDescribe = step.beforeDescribe
        finishDescribe = step.stopDescribe
        timeDescribe = step.runningDescribe
        // KAMCP101 shows beforeDescribe and other models describe; when timeContent is 0, 1 or 2
        // the final branch replaces this message.
        if (TextFormatter.isModel(UserInfo, "KAMCP101")) {
            showMessage(step.beforeDescribe ?: getString(R.string.null_text))
        } else {
            showMessage(step.describe)
        }
        val temp = step.temp
        val blade = step.rotation
        val gears = step.motorStatus
        kneading = gears == 12
        setModeVisibility(kneading, 12)
        setModeVisibility(stir, 13)

        this.blade = blade
        // Requires an attached activity; the !! throws otherwise.
        val activity = activity!!
        val temperature = DeviceHelper.getTemperatureUnitText(activity)

        // This follows the same mapping as onVisible: 0 stays 0, otherwise the index of
        // "value+unit" in tempData, and 0 if it is not found.
        this.temp = if (temp == 0) 0 else tempData.indexOf("$temp$temperature").coerceAtLeast(0)
        this.gears = gears
        // Runs after temp and gears are set so the labels and wheels reflect this step.
        refreshPickers()
        when (timeContent) {
            0 -> showMessage(waitDescribe ?: getString(R.string.null_text))
            1 -> showMessage(timeDescribe ?: getString(R.string.null_text))
            2 -> showMessage(finishDescribe ?: getString(R.string.null_text))
        }
    }

    /**
     * Only positive readings are written; 0 or below hides the reading row and shows the empty
     * label, leaving the old text in place.
     */
    private fun showActualTemp(temp: Int) {
        if (temp > 0) {
            requireView().findViewById<TextView>(R.id.actualTempTv).text = "$temp"
        }
        UiUtils.setVisible(requireView().findViewById<TextView>(R.id.tempNullTv), temp <= 0)
        UiUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.actualTempLl), temp > 0)
    }

    /**
     * Gear values 1 to 11 pick their own image; anything else, including 0, 12 and 13, gets the 0
     * image.
     */
    private fun showGearIcon(gears: Int) {
        val gear = when (gears) {
            1 -> R.drawable.pic_gear_1
            2 -> R.drawable.pic_gear_2
            3 -> R.drawable.pic_gear_3
            4 -> R.drawable.pic_gear_4
            5 -> R.drawable.pic_gear_5
            6 -> R.drawable.pic_gear_6
            7 -> R.drawable.pic_gear_7
            8 -> R.drawable.pic_gear_8
            9 -> R.drawable.pic_gear_9
            10 -> R.drawable.pic_gear_10
            11 -> R.drawable.pic_gear_11
            else -> R.drawable.pic_gear_0
        }
        requireView().findViewById<RelativeLayout>(R.id.gradeRl).setBackgroundResource(gear)
    }

    /**
     * Resets the timer baseline: maxTime becomes time, the countdown shows time seconds without
     * starting, and the circle's max becomes time with progress at 0.
     */
    private fun startCountdown(time: Int) {
        maxTime = time
        requireView().findViewById<CountdownView>(R.id.countDownView).updateShow(time * 1000L)
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).setMaxValue(time)
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).setCurrentValue(0)
    }

    /**
     * Takes remaining seconds and shows elapsed seconds. Example: maxTime 600 with 450 left gives
     * 150.
     */
    private fun advanceProgress(time: Int) {
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).setCurrentValue(maxTime - time)
    }

    /**
     * States 0 and 2 show the countdown panel on multi-step pages and the wheel panel otherwise,
     * then pause the countdown. State 1 always shows the countdown panel and resets the baseline
     * to time. Each state shows its own describe text or the null text; other values change
     * nothing.
     */
    fun updateTimeView(timeContent: Int) {
        when (timeContent) {
            0 -> {
                if (multiStep) {
                    UiUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.timeContentLl), true)
                    UiUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.timeControlLl), false)
                } else {
                    UiUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.timeContentLl), false)
                    UiUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.timeControlLl), true)
                }
                showMessage(waitDescribe ?: getString(R.string.null_text))
                requireView().findViewById<CountdownView>(R.id.countDownView).pause()
            }
            1 -> {
                startCountdown(time)
                UiUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.timeContentLl), true)
                UiUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.timeControlLl), false)
                showMessage(timeDescribe ?: getString(R.string.null_text))
                UiUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.timeContentLl), true)
            }
            2 -> {
                if (multiStep) {
                    UiUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.timeContentLl), true)
                    UiUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.timeControlLl), false)
                } else {
                    UiUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.timeContentLl), false)
                    UiUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.timeControlLl), true)
                }
                showMessage(finishDescribe ?: getString(R.string.null_text))
                requireView().findViewById<CountdownView>(R.id.countDownView).pause()
            }
        }
    }

    /**
     * Returns UiUtils.twoDigits of every value from 0 to maxValue inclusive; 0 gives just 00, and
     * a negative value gives an empty list.
     */
    fun buildNumberList(maxValue: Int): ArrayList<String> {
        val list = arrayListOf<String>()
        if (maxValue == 0) {
            list.add("00")
            return list
        }
        for (i in 0..maxValue) {
            list.add(UiUtils.twoDigits(i))
        }
        return list
    }

    // Largest selectable hour for the current temperature and gear
    fun calcMaxHour(): Int {
        // Without Celsius the index is raised by one before the thresholds. Temperature up to 9
        // allows 8 hours, 10 to 17 allows 3, above that 0; gears up to 3 allow 8, 4, 5 or 13 allow
        // 3, others 0. Example: Celsius, temp 12, gears 2 gives min(3, 8) = 3; kneading yields
        // gear 12 and so 0.
        val gears = getGears()
        val temp = if (TextFormatter.isCelsius(UserInfo)) {
            temp
        } else {
            temp + 1
        }
        val checkedTemp = if (temp <= 9) 8 else if (temp in 10..17) 3 else 0
        val checkedGears = if (gears <= 3) 8 else if (gears in 4..5 || gears == 13) 3 else 0
        return minOf(checkedTemp, checkedGears)
    }

    // Largest selectable minute for the current temperature and gear
    fun calcMaxMinute(): Int {
        // The temperature caps minutes at 59 or 30, with the index plus one compared to 16 when
        // not Celsius, so index 15 still allows 59. Example: Celsius, temp 20 and gears 10 give
        // min(30, 3) = 3.
        val temp = if (TextFormatter.isCelsius(UserInfo)) {
            temp
        } else {
            temp + 1
        }
        val checkedTemp = if (TextFormatter.isCelsius(UserInfo)) {
            if (temp <= 17) 59 else 30
        } else {
            if (temp <= 16) 59 else 30
        }
        val gears = getGears()
        // The cap is 5 when the model check passes or isSpecial is false, and 20 only for a
        // special device that fails the model check.
        val checkedGears = if ((gears in 6..9) || gears == 12) {
            if (TextFormatter.isModel(UserInfo, "84713B40FD8F")
                || !TextFormatter.isSpecial(UserInfo)
            ) 5 else 20
        } else if (gears in 10..11) {
            3
        } else {
            59
        }
        return minOf(checkedTemp, checkedGears)
    }

    /**
     * Kneading reports 12 whatever the stored gear is, both for the time limits and for posted
     * settings.
     */
    private fun getGears(): Int {
        return if (kneading) 12 else gears
    }

    @SuppressLint("SetTextI18n")
    fun refreshUi(running: Boolean) {
        activity?.let { activity ->
            DeviceHelper.getTemperatureUnitText(activity)
            if (running) {
                setRemainTime(time, true)
            } else {
                setRemainTime(time, false)
            }
            if (!kneading) {
                requireView().findViewById<TextView>(R.id.tempTv).text = if (temp == 0) "--" else tempDataNum[temp]
                val gears = if (TextFormatter.is501(UserInfo)) getGearsIndex() + 1 else getGearsIndex()
                stir = gears == 13
                val gear = if (getGearsIndex() == 13) 12 else getGearsIndex()
                requireView().findViewById<TextView>(R.id.gearsTv).text = gearsData[gear]
                showGearIcon(gears)
                setModeVisibility(stir, 13)
                val blade = if (blade == 0) {
                    activity.getString(R.string.corotation)
                } else {
                    activity.getString(R.string.reverse)
                }
                requireView().findViewById<TextView>(R.id.bladeTv).text = blade
            }
            showActualTemp(deviceTemp)
            setModeVisibility(kneading, 12)
            setModeVisibility(stir, 13)
            refreshPickers()
        }
    }

    /**
     * The flag shows the mode label and hides the blade and gear labels, or the reverse; 13 also
     * sets the label to the stew text. Calling it for 12 and then 13 leaves the visibility of the
     * second call.
     */
    fun setModeVisibility(gears: Boolean, message: Int) {
        UiUtils.setVisible(requireView().findViewById<TextView>(R.id.kneadTv), gears)
        UiUtils.setVisible(requireView().findViewById<TextView>(R.id.bladeTv), !gears)
        UiUtils.setVisible(requireView().findViewById<TextView>(R.id.gearsTv), !gears)
        if (message == 13)
            requireView().findViewById<TextView>(R.id.kneadTv).text = getString(R.string.stew)
    }

    fun showMessage(text: String?) {
        requireView().findViewById<MyTextView>(R.id.msgTv).text = text
    }

    /**
     * isCancel true starts the countdown from timing seconds; false only shows it. Both set
     * progress to maxTime minus timing.
     */
    fun setRemainTime(timing: Int, isCancel: Boolean) {
        if (isCancel) {
            advanceProgress(timing)
            requireView().findViewById<CountdownView>(R.id.countDownView).start(timing * 1000L)
        } else {
            requireView().findViewById<CountdownView>(R.id.countDownView).updateShow(timing * 1000L)
            advanceProgress(timing)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    companion object {
        /**
         * Page for one custom-recipe step: [position] is its page among the control pages, [mode]
         * the timer state to start in (0 wait, 1 running, 2 paused) and [actualTemp] a pot
         * temperature already known (0 for none).
         */
        fun newInstance(position: Int, step: CustomCookBean.Data.Step, stepCount: Int, dishName: String,
                        mode: Int, actualTemp: Int): CustomControlFragment {
            // actualTemp is stored on the field only; the other values also go into the bundle
            // that initView reads back.
            val fragment = CustomControlFragment()
            fragment.arguments = android.os.Bundle().also {
                it.putSerializable("content", step)
                it.putInt("position", position)
                it.putInt("stepCount", stepCount)
                it.putString("dishName", dishName)
                it.putInt("mode", mode)
            }
            fragment.position = position
            fragment.stepCount = stepCount
            fragment.dishName = dishName
            fragment.mode = mode
            fragment.deviceTemp = actualTemp
            return fragment
        }
    }
}
