/*
 * Drives a cooking-control screen. The user picks one of up to two pots, sets a duration in an
 * hours/minutes picker, and sends settings to the device as StdSetBean payloads through
 * StdCookFragmentPresenter. initView attaches the presenter and builds the time picker. onVisible
 * asks the presenter for the menu detail and the parts, then fills the picker's hour and minute
 * lists. The presenter answers through the StdListView callbacks, chiefly showListDetail, which
 * labels the pots and wires the three action cards. Each command built later reads the pot
 * selection in cb_left/cb_right, the pot values one and two, and the seconds stored in time2.
 */
package com.pelralia.lexy.ui.fragment.standradization

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.dialog.StdInputBottomDialog
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import app.view.standard.StdListView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdCustomerConfig
import com.pelralia.lexy.mvp.model.bean.standradization.StdDeviceWorkEvent
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.lexy.mvp.presenter.standradization.StdCookFragmentPresenter
import com.pelralia.lexy.ui.activity.standardization.StdCookActivity
import com.pelralia.lexy.ui.activity.standardization.StdCookDetailActivity2
import com.pelralia.lexy.ui.activity.standardization.StdMenuListActivity
import com.pelralia.lexy.ui.activity.standardization.StdMyCollectionActivity
import app.common.ToastHelper

import app.util.UiUtils

import kotlinx.android.synthetic.main.fragment_std_cook.*

import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Acts as the presenter's view and as the click handler for the two pot cards and the countdown
 * view, so onClick is reached only for views that initView registers.
 */
class StdCookFragment : BaseFragment(), StdListView, View.OnClickListener {

    /**
     * The presenter is a singleton within this fragment's own Kodein container and is built lazily
     * with the host activity, so the fragment must be attached when mPresenter is first read in
     * initView.
     */
    override val kodein by Kodein.lazy {
        bind<StdCookFragmentPresenter>() with singleton { StdCookFragmentPresenter(activity!!) }
    }

    private val mPresenter by instance<StdCookFragmentPresenter>()
    /**
     * Total seconds last chosen in the time picker; 0 until a choice is made. It is read as whole
     * minutes (time2 / 60) for appointment_time_m and cook_time_m, so leftover seconds are
     * dropped.
     */
    private var time2: Int = 0 //秒
    private lateinit var timePicker: OptionsPickerView<String> /*选项选择器*/
    /**
     * First picker column: hour labels, filled in onVisible from BuildSecond(hourList()).
     */
    var time: ArrayList<String> = ArrayList() //小时
    /**
     * Second picker column: one list of minute labels per hour entry, index-aligned with time.
     */
    var time1: List<List<String>>? = null //分钟
    /**
     * Pot value sent when the left card is selected; showListNames replaces this default.
     */
    var one: String = "0" //第一道流程
    /**
     * Pot value sent when the right card is selected; it only changes when showListNames receives
     * exactly two names.
     */
    var two: String = "1" //第二道流程


    override fun getLayoutId() = R.layout.fragment_std_cook

    override fun loadData() {
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onClick(v: View?) {
        // The left and right cards work as a two-way exclusive choice: selecting one clears the
        // other, and fillSubProperties and the start action read cb_left.isSelected to choose the
        // pot.
        when (v?.id) {
            R.id.cl_right -> {
                cb_right.isSelected = true
                cb_left.isSelected = false
            }

            R.id.cl_left -> {
                cb_left.isSelected = true
                cb_right.isSelected = false
            }

            R.id.countDownloadView -> {
                // The picker is reloaded with the current lists on each open, because onVisible
                // may rebuild time and time1 after initView built the picker.
                timePicker.setPicker(time, time1 as List<List<String>>?, null)
                // Preselects the wheels from time2. For 5400 s the hour index is 5400 / 3600 = 1
                // and the minute index is 5400 % 3600 / 60 = 30. For 1500 s the hour index is 0
                // and the minute index is 1500 / 60 = 25. Below 60 s both indices are 0.
                timePicker.setSelectOptions(if (time2 >= 3600) time2 / 3600 else 0,
                    if (time2 >= 60) if (60 <= time2 && 3600 > time2) time2 / 60 else time2 % 3600 / 60 else 0)
                timePicker.show() //弹出选择器
            }
        }
    }

    override fun onDestroy() {
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        // The presenter must be attached before any request, since its callbacks update the views
        // bound below.
        mPresenter.onAttach(this)
        // The left pot starts selected, so commands target the left pot until the user taps the
        // right card.
        cb_left.isSelected = true
        cb_right.isSelected = false
        cl_left.setOnClickListener(this)
        cl_right.setOnClickListener(this)
        countDownloadView.setOnClickListener(this)

        val arguments = arguments
        if (arguments != null) {
            val type = arguments.getInt("type", 0) //功能
            // Type 3 reuses this screen for reservations and only swaps the three labels; the
            // click wiring in showListDetail is unchanged.
            if (type == 3) {
                tv_time_txt.text = resources.getString(R.string.std_reservation_time)
                tv_second.text = resources.getString(R.string.std_start_reservation)
                tv_third.text = resources.getString(R.string.std_cancel_reservation)
            }
        }

        //时间选择
        val listener = OnOptionsSelectListener { options1, option2, options3, v ->
            time2 = (options1 * 60 * 60 + option2 * 60 + options3)
            // The picker indexes equal the numbers shown, because both columns start at "00".
            // Choosing 1 h 30 min gives 3600 + 1800 = 5400 s, and the countdown receives 5,400,000
            // ms.
            countDownload.start((options1 * 60 * 60 + option2 * 60 + options3) * 1000L) //时间

        }
        // Built in non-dialog mode and attached to the activity's content view, so it overlays the
        // screen. It needs a live activity window at this point.
        timePicker = OptionsPickerBuilder(activity, listener)
            .setLayoutRes(R.layout.std_pickerview_options) { v ->
                val ivCancel = v.findViewById<TextView>(R.id.tv_cancel)
                // The sure button must call returnData before dismiss; returnData is what fires
                // the listener that stores time2 and starts the countdown.
                val tvSubmit = v.findViewById<TextView>(R.id.tv_sure)
                // Cancel only hides the picker, so time2 and the countdown keep their earlier
                // values.
                ivCancel.setOnClickListener { timePicker.dismiss() }
                tvSubmit.setOnClickListener {
                    timePicker.returnData()
                    timePicker.dismiss()
                } //按钮 确定
            }
            .setTextColorCenter(resources.getColor(R.color.std_brown))
            .setContentTextSize(20)
            .setDecorView(activity!!.window.decorView.findViewById<ViewGroup>(android.R.id.content)) //非Dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
            .setLabels("", "", "")
            .isDialog(false) //默认设置false ，内部实现将DecorView 作为它的父控件
            .isCenterLabel(false) //禁止显示小节点的label文字
            .setCyclic(false, false, false)
            .build<String>()

    }

    override fun onVisible() {
        // A "secondImageId" argument is required; without it the non-null assertion throws before
        // any request is made.
        mPresenter.getMenuList(arguments?.getString("secondImageId")!!) //获取自定义详情
        // productId is held as a string and must parse as an integer, otherwise toInt throws.
        mPresenter.getParts(UserInfo.device.productId.toInt()) //获取快捷设置详情


        // hourList returns 8 here, so the hour column is "00".."08", nine entries.
        this.time = BuildSecond(hourList())
        //选项1
        val options1Items = ArrayList<ArrayList<String>>()
        val ar = ArrayList<ArrayList<ArrayList<String>>>()
        // With 8 hours, indices 0..7 each get minutes "00".."59", and the ninth hour gets only
        // "00". The longest selectable duration is therefore 08:00.
        when (hourList()) {
            8 -> {
                for (i in 0 until 8) {
                    options1Items.add(BuildSecond(59))
                }
                options1Items.add(BuildSecond(0))
            }
            3 -> {
                for (i in 0 until 3) {
                    options1Items.add(BuildSecond(59))
                }
                options1Items.add(BuildSecond(0))
            }
            0 -> {
                when (BuildMin()) {
                    30 -> options1Items.add(BuildSecond(30))
                    5 -> options1Items.add(BuildSecond(5))
                    3 -> options1Items.add(BuildSecond(3))
                }
            }
        }

        // The picker reads time1 only on the next countdownView click, so a rebuild here takes
        // effect when the picker is next opened.
        time1 = options1Items //时间

        val hour = hourList()
        val minute = BuildMin()
        when (hour) {
            8 -> {
                for (i in 0 until 8) {
                    ar.add(ArrayList())
                    for (n in 0 until 60) {
                        ar[i].add(BuildSecond(59))
                    }
                }
                ar.add(arrayListOf())
            }
            3 -> {
                for (i in 0 until 3) {
                    ar.add(ArrayList())
                    for (n in 0 until 60) {
                        ar[i].add(BuildSecond(59))
                    }
                }
                ar.add(arrayListOf())
            }
            0 -> {
                when (minute) {
                    30 -> {
                        val a1 = ArrayList<ArrayList<String>>()
                        for (i in 0 until 30) {
                            a1.add(BuildSecond(59))
                        }
                        a1.add(arrayListOf())
                        ar.add(a1)
                    }
                    5 -> {
                        val a1 = ArrayList<ArrayList<String>>()
                        for (i in 0 until 5) {
                            a1.add(BuildSecond(59))
                        }
                        a1.add(arrayListOf())
                        ar.add(a1)
                    }
                    3 -> {
                        val a1 = ArrayList<ArrayList<String>>()
                        for (i in 0 until 3) {
                            a1.add(BuildSecond(59))
                        }
                        a1.add(arrayListOf())
                        ar.add(a1)
                    }
                }
            }
        }

    }


    //显示锅的名字
    override fun showListNames(data: List<String>) {
        // Only one or two names are used. An empty list or more than two names leaves one and two
        // unchanged, and a single name updates only one.
        if (data.size == 1) {
            one = data[0]
        } else if (data.size == 2) {
            one = data[0]
            two = data[1]
        }
    }

    override fun showListOtherMenu(stdOtherMenu: StdOtherMenu) {
        // The menu detail screen is opened with an empty detail_id, so only the menu id and name
        // identify what to show.
        val intent = Intent(activity, StdCookDetailActivity2::class.java)
        intent.putExtra("detail_id", "")
        intent.putExtra("id", stdOtherMenu.menuId)
        intent.putExtra("name", stdOtherMenu.name ?: "")
        startActivity(intent)
    }

    /* 展示菜单详情 */
    override fun showListDetail(data: StdSecondDetailBean) {

        // Without pot info, the fixed left/right names and images of the detail are shown, and the
        // card visibility set by the layout is left as it is.
        if (data.potInfos.isNullOrEmpty()) {
            tv_left.text = data.nameLeft
            tv_right.text = data.nameRight
            Glide.with(this).load(UiUtils.imageUrl(data.imageLeft ?: "")).into(iv_left)
            Glide.with(this).load(UiUtils.imageUrl(data.imageRight ?: "")).into(iv_right)
        } else {
            // Two pots need both potNumber above 1 and at least two entries; a null potNumber
            // counts as 0. Any other case shows only the first pot and hides the right card.
            if ((data.potNumber ?: 0) > 1 && data.potInfos.size > 1) { //两个锅
                cl_left.visibility = View.VISIBLE
                cl_right.visibility = View.VISIBLE
                tv_left.text = data.potInfos[0].name
                tv_right.text = data.potInfos[1].name
                Glide.with(this).load(UiUtils.imageUrl(data.potInfos[0].image ?: "")).into(iv_left)
                Glide.with(this).load(UiUtils.imageUrl(data.potInfos[1].image ?: "")).into(iv_right)
            } else { //一个锅
                cl_left.visibility = View.VISIBLE
                cl_right.visibility = View.GONE
                tv_left.text = data.potInfos[0].name
                Glide.with(this).load(UiUtils.imageUrl(data.potInfos[0].image ?: "")).into(iv_left)
            }
        }

        val arguments = arguments
        // Only an explicit type 0 means customer configuration. A missing arguments bundle, or
        // type 1 or 3, falls to the quick-setting branch.
        if (arguments != null && arguments.getInt("type", 0) == 0) { //自定义
            if (!data.customerConfig.isNullOrEmpty()) {
                // The three cards are bound only when there are at least three entries; extra
                // entries are ignored, and fewer leave the cards without labels or listeners.
                if (data.customerConfig.size >= 3) {
                    tv_first.text = data.customerConfig[0].name
                    iv_first.setImageBitmap(UiUtils.toBitmap(data.customerConfig[0].image))
                    tv_second.text = data.customerConfig[1].name
                    iv_second.setImageBitmap(UiUtils.toBitmap(data.customerConfig[1].image))
                    tv_third.text = data.customerConfig[2].name
                    iv_third.setImageBitmap(UiUtils.toBitmap(data.customerConfig[2].image))
                    bindCustomerConfig(cl_first, data.customerConfig[0], tv_first)
                    bindCustomerConfig(cl_second, data.customerConfig[1], tv_second)
                    bindCustomerConfig(cl_third, data.customerConfig[2], tv_third)
                }

            }
        } else { //快捷设置
            // Quick-setting mode replaces only the icons; the card labels keep the layout text or
            // the reservation text set in initView.
            if (!data.customerConfig.isNullOrEmpty()) {
                if (data.customerConfig.size >= 3) {
                    iv_first.setImageBitmap(UiUtils.toBitmap(data.customerConfig[0].image))
                    iv_second.setImageBitmap(UiUtils.toBitmap(data.customerConfig[1].image))
                    iv_third.setImageBitmap(UiUtils.toBitmap(data.customerConfig[2].image))
                }
            }
            cl_first.setOnClickListener {
                UiUtils.startActivity(this, StdMenuListActivity::class.java) //菜单列表
            }
            cl_second.setOnClickListener { //启动烹饪
                val params = JsonObject()
                val operate = JsonObject()
                // The menu id comes from the host activity's intent and may be any Serializable.
                // It is turned into a string and parsed, so a missing or non-numeric value is sent
                // as 0.
                operate.addProperty("cookbook_id", (activity!!.intent.getSerializableExtra("menuId") ?: 0).toString().toIntOrNull() ?: 0)
                operate.addProperty("cook_mode", "1")
                operate.addProperty("cookbook_self_select", true)
                operate.addProperty("start_stop", true)
                // Uses the last picker choice in whole minutes. If no time was picked, time2 is 0
                // and the appointment is 0 minutes.
                operate.addProperty("appointment_time_m", time2 / 60)
                operate.addProperty("cook_time_m", 0)
                // Sends the pot value from showListNames that matches the selected card, or the
                // defaults "0" and "1" if no names arrived.
                if (cb_left.isSelected) {
                    operate.addProperty("pot", one)
                } else {
                    operate.addProperty("pot", two)
                }
                params.add("cookbook_operate", operate)
                // Math.random() * 99 + 1 lies in [1, 100), so the message number is an integer
                // from 1 to 99.
                val bean = StdSetBean(
                    data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params)
                )
                mPresenter.setProperty( //产品型号， 设备MAC地址
                    UserInfo.device.productId,
                    UserInfo.device.mac, bean
                )
                // The work event is posted right after the request is handed to the presenter,
                // without waiting for the device to answer.
                EventBus.getDefault().post(StdDeviceWorkEvent(0))
            }
            cl_third.setOnClickListener {
                activity!!.finish() //取消
            }
        }
    }

    //显示不同属性
    override fun showListPropertyView(sp: StdProperty, cb: View, tv_ten2: TextView) {
        // Picks the editor from the property type: 1 and 2 numeric wheels, 5 enum wheel, 3 text
        // dialog, 4 composite sent at once, 6 toggle. Any other type does nothing.
        when (sp.type) {
            1, 2 -> { //数值选择器

                val max: String
                val min: String
                val ar = ArrayList<Any>()
                val et =
                    JSON.parseObject((sp.bounds)) //解析

                if (sp.type == 1) {  //整形
                    min = et["min"].toString().replace("", "")
                    max = et["max"].toString().replace("", "")
                    val minInt = min.toInt() //整数化
                    val maxInt = max.toInt() //整数化

                    val st = Integer.parseInt(sp.step!!) //求步长
                    // Builds min, min + step and so on up to max. For min 30, max 100, step 20,
                    // the loop runs i = 0..3 and gives 30, 50, 70, 90. The remainder 70 % 20 = 10
                    // then appends 100. A step of 0 would divide by zero.
                    for (i in 0..(maxInt - minInt) / st) {
                        ar.add(minInt + i * st)
                    }
                    if ((maxInt - minInt) % st != 0) ar.add(maxInt) //差除不尽时，追加最大值
                    val pvCustomOptions =
                        OptionsPickerBuilder(activity) { options1, option2, options3, v ->
                            val parser = JsonObject()
                            // The chosen wheel index selects the value itself, and the device gets
                            // {identify: value} as a number.
                            parser.addProperty(sp.identify, ar[options1] as Number)
                            val bean = StdSetBean(
                                data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), parser)
                            )
                            mPresenter.setProperty( //产品型号， 设备MAC地址
                                UserInfo.device.productId,
                                UserInfo.device.mac, bean
                            )
                        }
                            .setSubmitText(resources.getString(R.string.sure))
                            .setSubmitColor(resources.getColor(R.color.btn_bg))
                            .setTitleText(" ")
                            .setDecorView(activity!!.window.decorView.findViewById<ViewGroup>(android.R.id.content))
                            .setLabels("", "", "")
                            .isDialog(false)
                            .isCenterLabel(true)
                            .build<Int>()
                    pvCustomOptions.setPicker(ar as List<Int>?, null, null)

                    // Each open starts at the first value, min, not at the device's current value.
                    pvCustomOptions.setSelectOptions(0)
                    pvCustomOptions.show()
                } else { //小数
                    min = et["min"].toString().replace("", "")
                    max = et["max"].toString().replace("", "")
                    val minFloat = min.toFloat()
                    val maxFloat = max.toFloat()
                    val st = sp.step!!.toFloat()
                    val arP = ArrayList<Float>()
                    //求步长
                    for (i in 0..((maxFloat - minFloat) / st).toInt()) {
                        arP.add(minFloat + i * st)
                    }
                    if ((maxFloat - minFloat) % st != 0f) arP.add(maxFloat) //差除不尽时，追加最大值
                    val pvCustomOptions =
                        OptionsPickerBuilder(activity) { options1, option2, options3, v ->
                            //返回的分别是三个级别的选中位置
                            val parser = JsonObject()
                            parser.addProperty(sp.identify, arP[options1] as Number)
                            val bean = StdSetBean(
                                data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), parser)
                            )
                            mPresenter.setProperty( //产品型号， 设备MAC地址
                                UserInfo.device.productId,
                                UserInfo.device.mac, bean
                            )
                        }
                            .setSubmitText(resources.getString(R.string.sure))
                            .setSubmitColor(resources.getColor(R.color.btn_bg))
                            .setTitleText(" ")
                            .setDecorView(activity!!.window.decorView.findViewById<ViewGroup>(android.R.id.content))
                            .setLabels("", "", "")
                            .isDialog(false)
                            .isCenterLabel(true)
                            .build<Float>()
                    pvCustomOptions.setPicker(arP as List<Float>?, null, null)

                    pvCustomOptions.setSelectOptions(0)
                    pvCustomOptions.show()

                }


            }
            5 -> { //枚举
                val pvCustomOptions = OptionsPickerBuilder(activity) { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    val parser = JsonObject()
                    // bounds.items maps values to display labels. The wheel shows the labels, and
                    // the key at the same position as the chosen label is sent as a string.
                    val keyItems = JSON.parseObject(sp.bounds).getJSONObject("items")
                    parser.addProperty(sp.identify, UiUtils.toHashMap(keyItems).keys?.toList()?.get(options1).toString())
                    val bean = StdSetBean(
                        data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), parser)
                    )
                    mPresenter.setProperty( //产品型号， 设备MAC地址
                        UserInfo.device.productId,
                        UserInfo.device.mac, bean
                    )
                }
                    .setSubmitText(resources.getString(R.string.sure))
                    .setSubmitColor(resources.getColor(R.color.btn_bg))
                    .setTitleText(" ")
                    .setDecorView(activity!!.window.decorView.findViewById<ViewGroup>(android.R.id.content))
                    .setLabels("", "", "")
                    .isDialog(false)
                    .isCenterLabel(true)
                    .build<Any>()

                val items = JSON.parseObject((sp.bounds)).getJSONObject("items")

                pvCustomOptions.setPicker(UiUtils.toHashMap(items).values?.toList(), null, null)
                pvCustomOptions.setSelectOptions(0)
                pvCustomOptions.show()
            }
            3 -> {  //字符串
                StdInputBottomDialog().apply {
                    arguments =
                        Bundle().apply {
                            // The text dialog receives the maximum length from bounds.size and the
                            // property name as its title. Only the text returned through onResult
                            // is sent.
                            putInt("Length", JSON.parseObject(sp.bounds).getIntValue("size")) //最大长度
                            putString("Name", sp.propertyName)
                        }
                    setCallback(object : StdInputBottomDialog.OnCallback {
                        override fun onResult(data: String) { //数据回调
                            val parser = JsonObject()
                            parser.addProperty(sp.identify, data)
                            val bean = StdSetBean(
                                data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), parser)
                            )
                            mPresenter.setProperty( //产品型号， 设备MAC地址
                                UserInfo.device.productId,
                                UserInfo.device.mac, bean
                            )
                        }
                    })
                }.show(childFragmentManager, "string")


            }
            4 -> {  //通用枚举,组合字符串
                val parser = JsonObject()
                // The whole nested object is built from defaults and sent at once, with no picker.
                // The user's inputs enter only through the pot card, the menu id and time2.
                fillSubProperties(parser, sp) //做循环
                val bean = StdSetBean(
                    data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), parser)
                )
                mPresenter.setProperty( //产品型号， 设备MAC地址
                    UserInfo.device.productId,
                    UserInfo.device.mac, bean
                )
            }
            6 -> { //布尔
                // The open flag is captured by the click listener below, so it keeps the toggle
                // state between clicks. It is reset each time this method runs for the property.
                var open = false // 记录状态
                val parserClose = JsonObject()
                // Opening the property switches it on at once: true is sent before the user taps
                // anything.
                parserClose.addProperty(sp.identify, !open)
                val bean1 = StdSetBean(
                    data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), parserClose)
                )
                mPresenter.setProperty( //产品型号， 设备MAC地址
                    UserInfo.device.productId,
                    UserInfo.device.mac, bean1
                )

                // After the initial send the state is true, so the first tap on cb takes the else
                // branch, sends false and shows falseValue. The next tap sends true again.
                open = !open

                // The label shows bounds.trueValue to match the value just sent.
                tv_ten2.text = JSON.parseObject((sp.bounds))["trueValue"].toString()
                cb.setOnClickListener {
                    if (!open) { //当前值为false
                        val parser = JsonObject()
                        parser.addProperty(sp.identify, !open)
                        val bean = StdSetBean(
                            data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), parser)
                        )
                        mPresenter.setProperty( //产品型号， 设备MAC地址
                            UserInfo.device.productId,
                            UserInfo.device.mac, bean
                        )
                        open = !open
                        tv_ten2.text = (JSON.parseObject((sp.bounds))["trueValue"].toString())
                    } else { //当前值为true
                        val parser = JsonObject()
                        parser.addProperty(sp.identify, !open)
                        val bean = StdSetBean(
                            data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), parser)
                        )
                        mPresenter.setProperty( //产品型号， 设备MAC地址
                            UserInfo.device.productId,
                            UserInfo.device.mac, bean
                        )
                        open = !open
                        tv_ten2.text = (JSON.parseObject((sp.bounds))["falseValue"].toString())
                    }
                }
            }
            else -> {
            }
        }
    }

    //绑定自定义配置的点击事件
    fun bindCustomerConfig(view: View, data: StdCustomerConfig, c: TextView) {
        // Replaces any earlier listener on the card, so calling this again with a different config
        // rebinds the card.
        view.setOnClickListener {
            when (data.type) {
                1 -> {
                    // Type 1 asks the presenter for the property list and passes along the clicked
                    // view and its label.
                    mPresenter.getPropertyList(data.propertyId, it, c)
                }
                2 -> {
                    when (data.pageType) {
                        // Page types 10, 11 and 15 open StdCookActivity with type 0, 1 or 3. These
                        // match the type values this fragment checks: 0 for customer configuration
                        // and 3 for the reservation labels.
                        10 -> {
                            UiUtils.startActivity(
                                this, StdCookActivity::class.java, hashMapOf(
                                    "secondImageId" to data.secondImageId,
                                    "pageType" to data.pageType,
                                    "type" to 0,
                                    "menuId" to data.menuId
                                )
                            )
                        }
                        11 -> {
                            UiUtils.startActivity(
                                this, StdCookActivity::class.java, hashMapOf(
                                    "secondImageId" to data.secondImageId,
                                    "pageType" to data.pageType,
                                    "type" to 1,
                                    "menuId" to data.menuId
                                )
                            )
                        }
                        12 -> {
                            // Type 12 requests a multi-step menu by id; any navigation that
                            // follows comes from the presenter's response.
                            mPresenter.getMultiMenu(data.menuId.toString())
                        }
                        13 -> { //调出我的收藏
                            UiUtils.startActivity(this, StdMyCollectionActivity::class.java)
                        }
                        14 -> { //调出菜单
                            UiUtils.startActivity(this, StdMenuListActivity::class.java)
                        }
                        15 -> {
                            UiUtils.startActivity(
                                this, StdCookActivity::class.java, hashMapOf(
                                    "secondImageId" to data.secondImageId,
                                    "pageType" to data.pageType,
                                    "type" to 3,
                                    "menuId" to data.menuId
                                )
                            )
                        }
                    }
                }
                3 -> { //超链接
                    // Type 3 opens linkUrl in whatever app handles the URI. Any exception, such as
                    // ActivityNotFoundException when no app can open it, is dropped without
                    // feedback.
                    try {
                        activity!!.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(data.linkUrl)
                            )
                        )
                    } catch (ex: Exception) {
                    }
                }
                4 -> { //菜单
                    UiUtils.startActivity(this, StdMenuListActivity::class.java)
                }
            }
        }
    }


    /* 组合子属性 */
    fun fillSubProperties(parser: JsonObject, parent: StdProperty) {
        // An empty object is added under the parent's identify first and filled afterwards, so
        // nested type-4 children recurse into it. For cookbook_id plus pot under cookbook_operate,
        // this gives {"cookbook_operate":{"cookbook_id":12,"pot":"<first key>"}}.
        val value = JsonObject()
        parser.add(parent.identify, value)
        if (!parent.subProperties.isNullOrEmpty()) {
            for (i in 0 until parent.subProperties!!.size) {
                if (parent.subProperties!![i].type == 1) { //整形
                    // Two integer children take live values: cookbook_id from the activity's
                    // menuId (0 if missing or non-numeric) and cook_time_m from time2 in whole
                    // minutes. Every other integer child gets its bounds.min with quotes stripped.
                    when (parent.subProperties!![i].identify) {
                        "cookbook_id" -> value.addProperty(
                            parent.subProperties!![i].identify,
                            (this@StdCookFragment.activity!!.intent.getSerializableExtra("menuId") ?: 0).toString().toIntOrNull() ?: 0
                        )
                        "cook_time_m" -> value.addProperty(
                            parent.subProperties!![i].identify,
                            time2 / 60
                        )
                        else -> value.addProperty(
                            parent.subProperties!![i].identify,
                            JSON.parseObject((parent.subProperties!![i].bounds))["min"].toString().replace("\"", "").toInt()
                        )
                    }
                } else if (parent.subProperties!![i].type == 2) {  //小数
                    // Float children get their bounds.min, with surrounding quotes removed before
                    // parsing.
                    value.addProperty(
                        parent.subProperties!![i].identify,
                        JSON.parseObject((parent.subProperties!![i].bounds))["min"].toString().replace("\"", "").toFloat()
                    )
                } else if (parent.subProperties!![i].type == 3) { //字符串
                    // String children are sent empty, since there is no input dialog in this path.
                    value.addProperty(parent.subProperties!![i].identify, "")
                } else if (parent.subProperties!![i].type == 4) { //嵌套
                    // Recursion has no depth limit, so the nesting depth follows the property tree
                    // from the server.
                    fillSubProperties(value, parent.subProperties!![i])
                } else if (parent.subProperties!![i].type == 5) { //枚举
                    // The pot child follows the card selection: the left card sends the first key
                    // of bounds.items, the right card the second. If the right card is selected
                    // and there is only one key, get(1) throws.
                    if (parent.subProperties!![i].identify == "pot") {

                        if (cb_left.isSelected) {
                            value.addProperty(
                                parent.subProperties!![i].identify,
                                UiUtils.toHashMap(JSON.parseObject((parent.subProperties!![i].bounds)).getJSONObject("items")).keys?.toList()?.get(0).toString()
                            )
                        } else {
                            value.addProperty(
                                parent.subProperties!![i].identify,
                                UiUtils.toHashMap(JSON.parseObject((parent.subProperties!![i].bounds)).getJSONObject("items")).keys?.toList()?.get(1).toString()
                            )
                        }
                    } else {
                        // Other enum children default to the first key of items.
                        value.addProperty(
                            parent.subProperties!![i].identify,
                            UiUtils.toHashMap(JSON.parseObject((parent.subProperties!![i].bounds)).getJSONObject("items")).keys?.toList()?.get(0).toString()
                        )
                    }

                } else if (parent.subProperties!![i].type == 6) {  //布尔
                    // Boolean children are sent as true.
                    value.addProperty(parent.subProperties!![i].identify, true)
                }
            }
        }
    }

    override fun showError(str: String, kind: Int) {
        // A negative kind means a network failure and shows the generic network error. Any other
        // value is treated as an error code for ToastHelper.
        if (kind < 0) {
            UiUtils.showToast(activity!!, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(activity!!, kind)
        }
    }

    /* 生成 00 到 time 的两位数列表 */
    fun BuildSecond(time: Int): ArrayList<String> {
        val options2Items = ArrayList<String>()
        // Zero gives a single "00" entry; this is how the last hour is limited to minute 00.
        if (time == 0) {
            options2Items.add("00")
        } else {
            // The range is inclusive, so time 59 gives 60 labels, "00" to "59", and time 8 gives 9
            // labels.
            for (j in 0..time) {
                options2Items.add(UiUtils.twoDigits(j))
            }
        }
        return options2Items
    }

    /* 分 */
    fun BuildMin(): Int {
        // sizeI is only 0 or 1, so it never exceeds 16, and min0 is 60.
        val sizeI: Int = if (!UserInfo.isBuy) 0 else 1
        val min0 = if (sizeI > 16) {
            30
        } else {
            60
        }
        // Both device-type branches return min0, so the result is 60 for any device.
        val min1 = if (!(UiUtils.checkDeviceType(UserInfo.device.type))) {
            min0
        } else {
            min0
        }
        return min1
    }

    /* 几小时？   */
    fun hourList(): Int {
        // sizeI is only 0 or 1, which is at most 9, so list is 8. Both device-type branches return
        // it, so this method returns 8.
        val sizeI: Int = if (!UserInfo.isBuy) 0 else 1
        val list = if (sizeI <= 9) {
            8
        } else if (sizeI in 10..17) {
            3
        } else 0
        if (!(UiUtils.checkDeviceType(UserInfo.device.type))) {
            return list
        } else {
            return list
        }
    }

}
