/*
 * Drives the control screen for one recipe step: it loads the step from the "content" argument,
 * builds time wheels and gear and temperature displays from the step's property bounds, and runs a
 * countdown. Control events come from a ControlModel shared through the activity, and only events
 * whose position matches this fragment's position are handled. When the user confirms a time, the
 * fragment posts the full parameter list to the shared SingleDeviceStatusModel, tagged with its
 * class name. Its own status observer skips anything carrying that tag, so only changes from other
 * senders at the same position are applied. loadStepData must run before the display helpers,
 * because they read the chooseInfoList and paramsList that it fills.
 */
package com.pelralia.lexy.ui.fragment.single

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.common.DeviceHelper
import app.common.MqttManager
import app.util.UiUtils.formatTwoDigits as formatTimeNumber
import app.util.UiUtils.setVisible
import cn.iwgang.countdownview.CountdownView
import com.alibaba.fastjson.JSON
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.CountDownCircleView
import com.pelralia.lexy.common.GradeProgressView
import com.pelralia.lexy.common.MyTextView
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.mqtt.model.DeviceControlBean
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mvp.model.ControlModel
import com.pelralia.lexy.mvp.model.bean.ChooseInfoData
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.ValueBean
import com.pelralia.lexy.mvp.model.standradization.SingleDeviceStatusModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import kotlin.properties.Delegates

class SingleControlFragment:BaseFragment(),View.OnClickListener {
    /**
     * The bindings are built lazily on first lookup. Both view models come from
     * ViewModelProviders.of(activity), so every fragment in the same activity receives the same
     * ControlModel and SingleDeviceStatusModel instances. If the activity is null at first lookup,
     * nothing is bound.
     */
    override val kodein = Kodein.lazy {
        activity?.run {
            bind<ControlModel>() with provider { ViewModelProviders.of(this@run).get(ControlModel::class.java) }
            bind<SingleDeviceStatusModel>() with provider { ViewModelProviders.of(this@run).get(SingleDeviceStatusModel::class.java) }
        }
    }

    /**
     * This fragment's slot among sibling steps. Events and status messages from both shared models
     * are filtered on it.
     */
    var position:Int = 0
    /**
     * The state passed to showCookState after each load: 0 waiting, 1 running, 2 paused.
     */
    var stepState:Int = 0//步骤的状态
    private val controlModel: ControlModel by instance()
    private val statusModel: SingleDeviceStatusModel by instance()
    /**
     * Sender tag attached to the status data this fragment posts. The status observer compares
     * against it so that the fragment does not apply its own echo.
     */
    private val className = SingleControlFragment::class.java.simpleName
    private var cookTempEnum =0//温度
    private var motorMode =0//档数
    private var cookTimeS = 0 // 总的时间s
    /**
     * Upper limit in seconds for the time wheels. It first takes the max of the cook_time_s
     * bounds, and loadStepData then replaces it with the smallest range max found.
     */
    private var maxSeconds = 0//制定步骤中各个时间属性最大最小界限 和 所有时间属性的最大值，以这个为基准
    var stepTotal = 0 //该菜谱的总步骤数
    private var beforeDescribe:String? = null//准备过程中的描述
    private var stopDescribe:String? = null//暂停过程中描述
    private var runningDescribe:String? = null//启动或者运行过程中描述
    /**
     * Total seconds for the current countdown. setCountdownProgress subtracts the remaining
     * seconds from it.
     */
    var countdownTotal:Int = 0//倒计时总秒数
    var dishName = ""
    /**
     * The notNull delegate throws IllegalStateException if this is read before loadStepData
     * assigns it from the arguments.
     */
    private var step:SingleMenuDetailBean.StepsBean by Delegates.notNull()
    private val chooseInfoList = ArrayList<ChooseInfoData>()//保存的是每个可以选择的属性的值的范围，eg：0-23小时
    var actualTemp = 0 //实际温度
    /**
     * The list of identify/value pairs that is sent on confirm. It is rebuilt on each load and
     * changed in place through updateParamValue.
     */
    private var paramsList = ArrayList<ParamBean>()//保存所有的属性

    private val gson = Gson()


    override fun getLayoutId(): Int {
        return R.layout.fragment_single_control
    }

    /**
     * Registers the two model observers and the countdown listeners, and sets both temperature
     * unit labels. The observers are tied to this fragment's lifecycle.
     */
    override fun initView() {
        controlModel.control.observe(this, Observer {
            // Null events and events meant for another step position are dropped.
            if(it == null || it.positon != position) return@Observer
            when(it.controlType){
                ControlModel.waitType->{//第一次启动
                    refreshWheelsAndViews()
                    showCookState(0)
                }
                // The views are refreshed with the current values first. loadStepData then reloads
                // everything from the arguments, which applies stepState and refreshes the views
                // again.
                ControlModel.resetType->{//重置
                    refreshWheelsAndViews()
                    showCookState(0)
                    loadStepData()
                }
                // applyStartState(true) starts the countdown from cookTimeS. showCookState(1) then
                // switches to the timer layout and resets the countdown display to cookTimeS.
                ControlModel.startType->{//启动
                    applyStartState(true)
                    showCookState(1)
                }
                ControlModel.clickType->{//点击确定
                    val hours = (requireView().findViewById<WheelView>(R.id.hourWv1).selectedItemData as String).toInt()
                    val minutes = (requireView().findViewById<WheelView>(R.id.minuteWv).selectedItemData as String).toInt()
                    val seconds = (requireView().findViewById<WheelView>(R.id.secondWv).selectedItemData as String).toInt()
                    // The wheels may start at a minimum, so the selected texts are the units. For
                    // example, 01, 30 and 05 give 1*3600 + 30*60 + 5 = 5405 seconds.
                    cookTimeS = hours * 3600 + minutes * 60 + seconds
                    // Only the cook_time_s entry is changed. The whole paramsList is then
                    // broadcast with this position and a ParamsBean(0,0), under className so this
                    // fragment's own status observer ignores it.
                    updateParamValue("cook_time_s","$cookTimeS")
                    statusModel.setControlData(SingleDeviceStatusModel.DataControlBean(className,paramsList,position,TimeTempBean.ParamsBean(0,0)))
                }
                ControlModel.paustType->{//暂停
                    refreshWheelsAndViews()
                    showCookState(2)
                }
                // showCookState(1) runs while cookTimeS still holds the old value, so the
                // countdown resets to that time. Only after that is cookTimeS cleared, and the
                // finish text replaces the running description.
                ControlModel.finishType->{//完成
                    showCookState(1)
                    cookTimeS = 0
                    setMessageText(getString(R.string.cook_finish))

                }
            }
        })

        // Applies parameter changes made elsewhere for the same step position. The sender's list
        // is turned into a set message with MqttManager.buildSetMessage, and that message is
        // parsed back with Gson into a DeviceControlBean.
        statusModel.getControl().observe(this, Observer {
            it?.let {
                // Messages carrying this fragment's own className are skipped, which stops a
                // confirm from being applied twice.
                if(it.className != className && it.position == position){
                    val msgModel = gson.fromJson(MqttManager.buildSetMessage(it.list), DeviceControlBean::class.java)
                    val cookTempEnum = msgModel.data.params.cookTempEnum
                    val motorMode = msgModel.data.params.motorMode
                    val cookTimeS = msgModel.data.params.cookTimeS
                    val actualTempNew = it.tempData.actualTemp
                    // A negative value leaves the current field and its paramsList entry
                    // unchanged, so the sender can update only some of the parameters.
                    if(cookTempEnum >= 0){
                        this.cookTempEnum = cookTempEnum
                        updateParamValue("cook_temp_enum", "$cookTempEnum")
                    }
                    if(motorMode >=0){
                        this.motorMode = motorMode
                        updateParamValue("motor_mode", "$motorMode")
                    }
                    if(cookTimeS >= 0){
                        this.cookTimeS = cookTimeS
                        updateParamValue("cook_time_s", "$cookTimeS")
                    }
                    // Zero or negative readings keep the last actual temperature.
                    if (actualTempNew > 0) {
                        this.actualTemp = actualTempNew
                    }
                    // The countdown is started only when a positive time arrives together with
                    // startPause == 1. For example, 300 and 1 start a 300 s countdown, while 300
                    // and 0 only refresh the text.
                    applyStartState(cookTimeS > 0 && msgModel.data.params.startPause == 1)//启动状态
                    refreshWheelsAndViews()
                }
            }

        })

        // When the countdown ends, a finishType event is posted for this position. It comes back
        // through the control observer above, which shows the finish message.
        requireView().findViewById<CountdownView>(R.id.countDownView).setOnCountdownEndListener { controlModel.setControlData(ControlModel.ControlBean(position, ControlModel.finishType)) }

        val temperatureUnitText = DeviceHelper.getTemperatureUnitText(activity!!)//获取温度单位文本
        requireView().findViewById<TextView>(R.id.tempUnitTv).text = temperatureUnitText
        requireView().findViewById<TextView>(R.id.tempUnitTv1).text = temperatureUnitText
        requireView().findViewById<CountdownView>(R.id.countDownView).setOnCountdownIntervalListener(1000, object :CountdownView.OnCountdownIntervalListener{
            override fun onInterval(countdownView: CountdownView?, l: Long) {
                // The interval value is the remaining time in milliseconds, truncated to whole
                // seconds. For example, 119500 becomes 119.
                val seconds = l.toInt() / 1000
                setCountdownProgress(seconds)
            }
        })
    }

    override fun onClick(v: View?) {
        v?.id
    }


    override fun loadData() {
    }

    /**
     * Reloads the step each time the fragment becomes visible, so the wheels and texts follow the
     * current arguments.
     */
    override fun onVisible() {
        loadStepData()//加载和他相关的数据
    }


    /**
     * Builds every step-dependent view from the "content" argument. It sets the progress bar to
     * the step number out of stepTotal, builds the value lists for each property, limits the time
     * wheels, and finally applies stepState. The step must contain a motor_mode property, because
     * the gear lookup further down uses !!.
     */
    private fun loadStepData(){
        // Stops early when the fragment is detached, because requireView and the resource lookups
        // below need a host.
        if(activity == null) return
        updateActualTemp(0)
        requireView().findViewById<TextView>(R.id.dishNameContentTv).text = dishName

        val args = arguments
        if (args != null) {
            // Without arguments, only the dish name and the empty-temperature placeholder are
            // shown.
            step = args.getSerializable("content") as SingleMenuDetailBean.StepsBean
            requireView().findViewById<ProgressBar>(R.id.progressView).max = stepTotal
            requireView().findViewById<ProgressBar>(R.id.progressView).progress = step.stepsStep
            requireView().findViewById<TextView>(R.id.stepContentTv).text = "${step.stepsStep}/$stepTotal"
            val stepText = step.stepsStep.toString()

            // Missing descriptions become "", so after a load the null_text fallbacks in
            // showCookState no longer apply.
            beforeDescribe = step.beforeDescribe ?: ""
            stopDescribe = step.stopDescribe ?: ""
            runningDescribe = step.runningDescribe ?: ""
            setMessageText(beforeDescribe ?: "")
            paramsList.clear()
            val secondsList = ArrayList<Int>()
            for (propertyBean in step.propertyList) {
                //获取所有可选属性的值
                if(propertyBean.identify == "cook_time_s"){
                    // Splits the bounds into hour, minute and second parts. For example, a max of
                    // 5400 gives 1 h, 5400 % 3600 = 1800, so 30 min and 0 s, and a min of 60 gives
                    // 0 h 1 min 0 s.
                    val rangeData = Gson().fromJson(propertyBean.bounds, ValueBean::class.java)
                    val minSecond = rangeData.min.toInt()
                    val maxSecond = rangeData.max.toInt()
                    maxSeconds = maxSecond
                    val timeBean = ChooseInfoData.TimeDataBean()
                    timeBean.maxHour = maxSecond/3600
                    val seconds = maxSecond % 3600
                    timeBean.maxMinute = seconds/60
                    timeBean.maxSecond = seconds%60
                    timeBean.minHour = minSecond/3600
                    val minUint = minSecond % 3600
                    timeBean.minMinute = minUint/60
                    timeBean.minSecond =  minUint%60
                    chooseInfoList.add(ChooseInfoData(propertyBean.propertyId?:"",propertyBean.identify,value = propertyBean.value,type = propertyBean.propertyType,unit = propertyBean.propertyUnit,timeData = timeBean))
                }else{
                    // Display strings for the other types. Types 1 and 2 get generated numbers
                    // with the unit appended, types 5 and 6 get the bounds values, and any other
                    // type gets an empty list.
                    val valueList:ArrayList<String> = when(propertyBean.propertyType){
                        1,2->{
                            val valueList = buildPropertyValues(propertyBean)
                            val unit = propertyBean.propertyUnit ?: ""
                            val list = ArrayList<String>()
                            valueList.forEach { list.add("$it$unit") }
                            list
                        }
                        5->parseBoundsStrings(propertyBean, false)
                        6->parseBoundsStrings(propertyBean, true)
                        else->ArrayList()
                    }
                    // dataList holds the raw values and dataStringList the display strings.
                    // formatParamValue and updateGradeProgress pair them by index.
                    chooseInfoList.add(ChooseInfoData(propertyBean.propertyId?:"",propertyBean.identify,type = propertyBean.propertyType,value = propertyBean.value, dataList = buildPropertyValues(propertyBean),unit = propertyBean.propertyUnit,dataStringList = valueList))

                }
                paramsList.add(ParamBean(propertyBean.identify,"${propertyBean.value}",1))//保存下发的属性值
                // 获取步骤中各个属性的range的最大值的最小值
                val rangeValue = DeviceHelper.findRangeValue(propertyBean.propertyId ?: "0", "${propertyBean.value}")
                rangeValue?.let {
                    secondsList.add(it.max.toInt())
                }
            }

           /** 这里求得是range的最大值的最小值，以这个为基准，有了基准之后，获取每个有序时间属性的值，遍历排序后的所有可选时间属性，
            * 判断属性之间的关系，这样就可以判断最后面的时间属性的状态，然后动态更新时间滚轮的可选值  **/
            maxSeconds = secondsList.min() ?: maxSeconds
            //温度，档位，时间
            cookTempEnum = getPropertyValue("cook_temp_enum")
            motorMode = getPropertyValue("motor_mode")
            cookTimeS = getPropertyValue("cook_time_s")
            // Missing properties read as 0, so a step without cook_time_s shows a zero countdown.
            setCountdownSeconds(cookTimeS)
            val timeDataBean = chooseInfoList.find { it.propertyName == "cook_time_s" }?.timeData
            if(timeDataBean != null){
                val maxHour = DeviceHelper.getHours(maxSeconds)
                val maxMinute = DeviceHelper.getMinutes(maxSeconds)
                val minHour = timeDataBean.minHour
                val minMinute = timeDataBean.minMinute
                // This local shadows the field and holds only the seconds part of the limit. Every
                // call from here on receives this part, not the total.
                val maxSeconds = DeviceHelper.getSeconds(this.maxSeconds)
                val minSeconds = timeDataBean.minSecond
                val currentSeconds:Int = cookTimeS
                requireView().findViewById<WheelView>(R.id.hourWv1).setData(DeviceHelper.buildNumberRange(maxHour, minHour))//重置所有值
                // Once the limit reaches at least one hour, the minute wheel offers the full
                // range. Only hour-free limits bound the minutes directly.
                if (maxHour > 0) {
                    requireView().findViewById<WheelView>(R.id.minuteWv).setData(DeviceHelper.buildNumberRange(59))
                } else {
                    requireView().findViewById<WheelView>(R.id.minuteWv).setData(DeviceHelper.buildNumberRange(maxMinute, minMinute))
                }

                // Seconds are bounded only when the limit is under one minute. Otherwise the wheel
                // lists 00 to 59 in two-digit form.
                if (maxHour > 0 || maxMinute > 0) {
                    val mapData = ArrayList<String>()
                    for (i in 0..59) {
                        val value = formatTimeNumber(i)
                        mapData.add(value)
                    }
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(mapData)
                } else {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(maxSeconds, minSeconds))
                }
                //设置当前的值，这里只要判断选中的值是否等于最小值就好了
                val currHour = DeviceHelper.getHours(currentSeconds)
                val currMinute = DeviceHelper.getMinutes(currentSeconds)
                val currSecond = DeviceHelper.getSeconds(currentSeconds)
                // These offsets match the wheel positions: the hour wheel starts at minHour, and
                // the minute bounds start at minMinute.
                val hour = currHour - minHour
                val minute = currMinute - minMinute
                // Narrows the minute and second wheels for the current time before any listener is
                // attached. Setting the positions further down then uses the narrowed data.
                updateMinuteWheelRange(maxHour, maxMinute, minHour, minMinute, maxSeconds, hour)
                updateSecondWheelRange(maxHour, maxMinute, minHour, minMinute, maxSeconds, minSeconds, minute)
                requireView().findViewById<WheelView>(R.id.hourWv1).setCyclic(false)
                requireView().findViewById<WheelView>(R.id.minuteWv).setCyclic(false)
                requireView().findViewById<WheelView>(R.id.secondWv).setCyclic(false)
                // A listener on the hour wheel is only needed when there is more than one hour to
                // choose from.
                if(maxHour > 0) {
                    requireView().findViewById<WheelView>(R.id.hourWv1).setOnItemSelectedListener { _, _, selectedPosition ->
                        updateMinuteWheelRange(maxHour, maxMinute, minHour, minMinute, maxSeconds, selectedPosition)
                    }
                }
                requireView().findViewById<WheelView>(R.id.minuteWv).setOnItemSelectedListener { _, _, selectedPosition ->
                    updateSecondWheelRange(maxHour, maxMinute, minHour, minMinute, maxSeconds, minSeconds, selectedPosition)
                }

                // The hour wheel starts at minHour, so its position is an offset from it; the
                // minute and second positions are set as unit counts.
                requireView().findViewById<WheelView>(R.id.hourWv1).selectedItemPosition = currentSeconds / 3600 - minHour
                requireView().findViewById<WheelView>(R.id.minuteWv).selectedItemPosition = currentSeconds % 3600 / 60
                requireView().findViewById<WheelView>(R.id.secondWv).selectedItemPosition = currentSeconds % 3600 % 60

            }
            // This lookup has no fallback. The number of gear values sets how many segments the
            // grade bar draws.
            val gearData = chooseInfoList.find { it.propertyName == "motor_mode" }!!
            requireView().findViewById<GradeProgressView>(R.id.gradeProgressView).setLineSize(gearData.dataStringList.size)

            showCookState(stepState)//显示不同状态
            actualTemp = 0
            // Runs after actualTemp is reset, so the placeholder is shown until a status message
            // brings a positive reading.
            refreshWheelsAndViews()
        }
    }



    /** start:配置 -- 配置的刷新 **/

    private fun setCountdownSeconds(seconds:Int){
        // Resets both displays to a full countdown. For example, 90 s shows 90000 ms, and the
        // circle's max becomes 90 with a value of 0.
        countdownTotal = seconds
        requireView().findViewById<CountdownView>(R.id.countDownView).updateShow(seconds * 1000L)
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).maxValue = seconds
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).currentValue = 0
    }

    //倒计时剩余秒数变化时更新圆形进度
    private fun setCountdownProgress(seconds:Int){
        // The circle shows elapsed time. For example, with a total of 300 s and 120 s left, its
        // value is 180.
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).currentValue = countdownTotal - seconds
    }

    /**
     * State 0 is waiting and 2 is paused. Both hide the timer, show the wheels and pause the
     * countdown, differing only in the message. State 1 resets the countdown to cookTimeS and
     * shows the timer. Any other value changes nothing.
     */
    private fun showCookState(state:Int){
        when(state){
            0 ->{
                requireView().findViewById<RelativeLayout>(R.id.timeContentLl).setVisible(false)
                requireView().findViewById<LinearLayout>(R.id.timeControlLl).setVisible(true)
                setMessageText(beforeDescribe ?: getString(R.string.null_text))
                requireView().findViewById<CountdownView>(R.id.countDownView).pause()
            }
            1 ->{
                setCountdownSeconds(cookTimeS)
                requireView().findViewById<RelativeLayout>(R.id.timeContentLl).setVisible(true)
                requireView().findViewById<LinearLayout>(R.id.timeControlLl).setVisible(false)
                setMessageText(runningDescribe ?: getString(R.string.null_text))
                requireView().findViewById<RelativeLayout>(R.id.timeContentLl).setVisible(true)
            }
            2 ->{
                requireView().findViewById<RelativeLayout>(R.id.timeContentLl).setVisible(false)
                requireView().findViewById<LinearLayout>(R.id.timeControlLl).setVisible(true)
                setMessageText(stopDescribe ?: getString(R.string.null_text))
                requireView().findViewById<CountdownView>(R.id.countDownView).pause()
            }
        }
    }

    /**
     * Turns a raw value into its display text without the unit, by finding the value's index in
     * dataList and cutting the unit's length off the matching dataStringList entry. For example,
     * with dataList [40, 60], strings ["40°", "60°"] and unit "°", a value of 60 gives "60". An
     * unknown property gives "".
     */
    private fun formatParamValue(propertyName:String,propertyValue:Int):String{
        val chooseInfo = chooseInfoList.find { it.propertyName ==  propertyName }
        var selectIndex = 0
        if(chooseInfo != null && chooseInfo.dataList != null){
            // If the value is not in dataList, the index is -1 and the lookup below throws.
            // With no dataList, index 0 is used.
            selectIndex = chooseInfo.dataList.indexOfFirst { "$it" == "$propertyValue" }
        }
        if(chooseInfo != null){
            val currentValue = chooseInfo.dataStringList[selectIndex]
            val unit = chooseInfo.unit
            val length = unit?.length ?: 0
            return currentValue.substring(0, currentValue.length - length)
        }
        return ""
    }

    /**
     * Reads the value straight from the loaded step, not from paramsList, so confirmed or received
     * changes are not reflected. Returns 0 when the property or its value is missing.
     */
    private fun getPropertyValue(propertyName:String?):Int{
        val propertyBean = step.propertyList.find { it.identify == propertyName }
        return propertyBean?.value ?: 0
    }


    private fun setMessageText(msg:String){
        requireView().findViewById<MyTextView>(R.id.msgTv).text = msg
    }

    /**
     * hour is the hour wheel offset from minHour. At the maximum hour, the minutes are capped at
     * maxMinute, and the seconds are capped too when the minute wheel already sits at maxMinute.
     * At offset 0, the minutes start at minMinute. Every other hour gets full minute and second
     * ranges. When minHour equals maxHour, the maximum-hour branch wins.
     */
    private fun updateMinuteWheelRange(maxHour:Int, maxMinute:Int, minHour:Int, minMinute:Int, maxSeconds:Int,hour:Int) {
        //如果都是默认值或者没有设置的值，设置时间的范围
        if ((minHour + hour) == maxHour) {
            // A limit of exactly N hours leaves only "00" for minutes.
            if (maxMinute > 0) {
                requireView().findViewById<WheelView>(R.id.minuteWv).setData(DeviceHelper.buildNumberRange(maxMinute))
            } else {
                requireView().findViewById<WheelView>(R.id.minuteWv).setData(listOf("00"))
            }
            if (requireView().findViewById<WheelView>(R.id.minuteWv).selectedItemPosition == maxMinute) {
                if (maxSeconds > 0) {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(maxSeconds))
                } else {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(listOf("00"))
                }
            } else {
                requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(59))
            }
        } else if (hour == 0) {
            // minSeconds is not applied here. Only updateSecondWheelRange bounds seconds from
            // below.
            if (minMinute > 0) {
                requireView().findViewById<WheelView>(R.id.minuteWv).setData(DeviceHelper.buildNumberRange(59, minMinute))
                requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(59))
            } else {
                requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(59))
                requireView().findViewById<WheelView>(R.id.minuteWv).setData(DeviceHelper.buildNumberRange(59))
            }

        } else {
            requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(59))
            requireView().findViewById<WheelView>(R.id.minuteWv).setData(DeviceHelper.buildNumberRange(59))
        }

    }

    /**
     * minute is the minute wheel offset from minMinute. The hour offset is read from the hour
     * wheel itself, so this method works from both the minute listener and the initial setup.
     */
    private fun updateSecondWheelRange(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSeconds: Int, minSeconds: Int, minute: Int) {
        val hourPosition = requireView().findViewById<WheelView>(R.id.hourWv1).selectedItemPosition
        // The hour position is an offset from minHour, and minute one from minMinute. Seconds
        // are capped only at the exact maximum minute, and a lower bound applies only at the
        // first minute.
        if (minHour + hourPosition == maxHour) {
            if (minMinute + minute == maxMinute) {
                if (maxSeconds > 0) {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(maxSeconds))
                } else {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(listOf("00"))
                }

            } else {
                // In this branch, offset 0 at the maximum hour limits seconds to between
                // minSeconds and maxSeconds. When maxSeconds is 0, it falls back to minSeconds up
                // to 59, or only "00".
                if (minute == 0) {
                    if (maxSeconds > 0) {
                        requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(maxSeconds, minSeconds))
                    } else {
                        if (minSeconds > 0) {
                            requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(59, minSeconds))
                        } else {
                            requireView().findViewById<WheelView>(R.id.secondWv).setData(listOf("00"))
                        }
                    }
                } else {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(59))
                }
            }

        } else {
            // Below the maximum hour, every minute allows the full 0 to 59 seconds.
            requireView().findViewById<WheelView>(R.id.secondWv).setData(DeviceHelper.buildNumberRange(59))
        }
    }


    /**
     * Shows cookTimeS on the wheels and the current temperature, gear and actual temperature in
     * the texts. Callers use it after any field change.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshWheelsAndViews(){
        if(activity == null) return
        val temp = DeviceHelper.getTemperatureUnitText(activity!!)
        // The positions are the raw parts of cookTimeS. For example, 5405 s gives positions 1, 30
        // and 5, with no minHour offset.
        val hour = cookTimeS / 3600
        val minute = cookTimeS % 3600 / 60
        val seconds = cookTimeS % 3600 % 60
        requireView().findViewById<WheelView>(R.id.hourWv1).selectedItemPosition = hour
        requireView().findViewById<WheelView>(R.id.minuteWv).selectedItemPosition = minute
        requireView().findViewById<WheelView>(R.id.secondWv).selectedItemPosition = seconds
        // A temperature enum of 0 is shown as "--" instead of being looked up.
        requireView().findViewById<TextView>(R.id.tempTv).text = if(cookTempEnum == 0) "--" else formatParamValue("cook_temp_enum", cookTempEnum)
        requireView().findViewById<TextView>(R.id.gearsTv).text = formatParamValue("motor_mode", motorMode)
        updateGradeProgress(motorMode)

        updateActualTemp(actualTemp)
    }

    /**
     * With isStart true, the countdown starts from cookTimeS. The texts are always refreshed.
     * Nothing happens while the fragment is detached.
     */
    private fun applyStartState(isStart:Boolean){
        activity?.let {
            DeviceHelper.getTemperatureUnitText(it)
            if (isStart) {
                val totalSeconds = cookTimeS
                setCountdownProgress(totalSeconds)
                // The countdown takes milliseconds, so 90 s starts at 90000.
                requireView().findViewById<CountdownView>(R.id.countDownView).start(totalSeconds * 1000L)
            }
            requireView().findViewById<TextView>(R.id.tempTv).text = if(cookTempEnum == 0) "--" else formatParamValue("cook_temp_enum", cookTempEnum)
            requireView().findViewById<TextView>(R.id.gearsTv).text = formatParamValue("motor_mode", motorMode)
            updateActualTemp(actualTemp)
            updateGradeProgress(motorMode)
            refreshWheelsAndViews()
        }
    }

    /**
     * A value of 0 or below shows the placeholder text in place of the reading.
     */
    private fun updateActualTemp(temp:Int){
        requireView().findViewById<TextView>(R.id.tempNullTv).setVisible(temp <= 0)
        requireView().findViewById<LinearLayout>(R.id.actualTempLl).setVisible(temp > 0)
        if (temp > 0) {
            requireView().findViewById<TextView>(R.id.actualTempTv).text = "$temp"
        }
    }

    private fun updateGradeProgress(gear:Int){
        // Requires a loaded motor_mode entry. The gear is matched against the raw dataList by its
        // string form.
        val gearData = chooseInfoList.find { it.propertyName == "motor_mode" }!!
        val selectIndex = gearData.dataList.indexOfFirst { "$it" == "$gear" }
        // setSelectSize takes a 1-based count, so the first gear shows one filled segment. A gear
        // that is not found gives -1, which shows zero segments.
        requireView().findViewById<GradeProgressView>(R.id.gradeProgressView).setSelectSize(selectIndex + 1)
    }

    /** 刷新配置结束 **/

    /** 一些工具方法 **/

    /**
     * 更新属性值
     * @param propertyName 属性名
     * @param propertyValue 属性值
     */
    private fun updateParamValue(propertyName: String,propertyValue:String){
        // Only the first entry with this name is changed. The loop then stores that same object at
        // every index with the same name. A name that is not present leaves the list unchanged.
        val paramBean = paramsList.find {it.name == propertyName }
        if(paramBean != null){
            paramBean.value = propertyValue
            for (i in paramsList.indices){
                if(paramBean.name == paramsList[i].name){
                    paramsList[i] = paramBean
                }
            }
        }
    }




    //获取所有的值
    private fun buildPropertyValues(bean: SingleMenuDetailBean.PropertyBean): ArrayList<Any> {
        // Builds the raw selectable values for one property. Type 1 holds ints, type 2 floats,
        // type 5 the keys of "items", and type 6 "0" and "1". Any other type gives an empty list.
        val gson = Gson()
        val valueList = ArrayList<Any>()
        when (bean.propertyType) {
            1 -> {
                val rangeData = gson.fromJson(bean.bounds, ValueBean::class.java)
                val minUint = rangeData.min.toInt()//单位是非浮点
                val maxUint = rangeData.max.toInt()
                valueList.add(minUint)
                val stepUnit = bean.propertyStep?.toInt() ?: 1
                // The int range is stepped from min, and max is then appended. For example, min 0,
                // max 10 and step 3 give 10 / 3 = 3 steps, so the list is 0, 3, 6, 9, 10.
                val uintUnit = (maxUint-minUint)/stepUnit
                for (i in 0 until uintUnit){
                    val passMin = stepUnit * (i +  1)
                    val minute = passMin + minUint
                    valueList.add(minute)
                }
                valueList.add(maxUint)
            }
            2->{
                val rangeData = gson.fromJson(bean.bounds, ValueBean::class.java)
                val minUint = rangeData.min.toFloat()
                val maxUint = rangeData.max.toFloat()
                valueList.add(minUint)
                // A missing step defaults to 0.1. The step count is truncated to an int before the
                // loop, and max is appended at the end.
                val stepUnit = bean.propertyStep?.toFloat() ?: 0.1.toFloat()
                val uintUnit = ((maxUint-minUint)/stepUnit).toInt()
                for (i in 0 until uintUnit){
                    val passMin = stepUnit * (i +  1)
                    val minute = passMin + minUint
                    valueList.add(minute)
                }
                valueList.add(maxUint)
            }
            5 -> {
                val rangeBean = JSON.parseObject(bean.bounds)
                val rangeData = rangeBean.getJSONObject("items")
                for (entry in rangeData) {
                    valueList.add(entry.key)
                }
            }
            // A boolean property always offers the raw values "0" and "1", whatever its bounds
            // contain.
            6->{
                valueList.add("0")
                valueList.add("1")
            }
            else -> {
            }
        }


        return valueList

    }

    /**
     * propertyType = 5 或 6 的处理，取 bounds 中各项的值拼上单位
    **/
    private fun parseBoundsStrings(bean:SingleMenuDetailBean.PropertyBean,isBool:Boolean):ArrayList<String>{
        // Display strings for types 5 and 6. Each bounds value has the unit appended, or nothing
        // when the unit is null.
        val list = ArrayList<String>()
        var rangeBean = JSON.parseObject(bean.bounds)
        // Enum bounds keep their entries under "items", while boolean bounds are read from the
        // top-level object.
        if(!isBool) rangeBean = rangeBean.getJSONObject("items")
        for (entry in rangeBean) {
            list.add("${entry.value}${bean.propertyUnit ?: ""}")
        }
        return list
    }

}
