/*
 * Shows one cooking device's function list and turns device state into navigation to the matching
 * control screen. initView attaches the presenter, wires the list adapter, subscribes to the
 * device and asks for menu info, and onResume asks for the device state each time the screen
 * returns. The presenter answers through the DeviceView callbacks: showDeviceInfo fills the list
 * and places the sliding panel, and the level and enable callbacks refresh the status text.
 * showDeviceState stores the state and requests either a cookbook or the next menu, and those
 * replies build intent extras from that stored state. A state report is acted on only while the
 * public needsStateUpdate flag is true, and acting on one clears it.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.pelralia.lexy.R
import com.pelralia.lexy.common.ContentBehavior
import app.cook.listener.KeyOrderComparatorFour
import app.cook.listener.KeyOrderComparatorThree
import com.pelralia.lexy.mqtt.model.CookControlBean
import com.pelralia.lexy.mqtt.model.DeviceStateInfoBean
import com.pelralia.lexy.mqtt.model.ParamBean
import app.view.cook.DeviceView
import com.pelralia.lexy.mvp.model.bean.ChooseInfoData
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.bean.DeviceNextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.MenuPositionBean
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.TimeValueBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.ValueBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import app.device.presenter.DeviceDetailPresenter as SingleDeviceDetailPresenter
import com.pelralia.lexy.ui.activity.SingleBaseDeviceDetailActivity
import com.pelralia.lexy.ui.activity.WebViewActivity
import com.pelralia.lexy.ui.adapter.SingleOperationAdapter
import app.common.DeviceHelper
import com.pelralia.lexy.utils.ErrorCodeUtil
import app.common.PhoneUtil
import app.common.StatusBarUtils
import com.google.gson.Gson

import app.util.UiUtils

import kotlinx.android.synthetic.main.activity_single_device_detail.*

import org.byteam.superadapter.OnItemClickListener

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 单操作页
 */
class SingleDeviceDetailActivity : SingleBaseDeviceDetailActivity(), View.OnClickListener, DeviceView {

    /**
     * The container is built once per activity instance, so each singleton binding gives this
     * screen one presenter and one adapter. The adapter starts with an empty list that
     * showDeviceInfo replaces.
     */
    override val kodein: Kodein = Kodein {
        bind<SingleDeviceDetailPresenter>() with singleton { SingleDeviceDetailPresenter(this@SingleDeviceDetailActivity) }
        bind<SingleOperationAdapter>() with singleton {
            SingleOperationAdapter(this@SingleDeviceDetailActivity, ArrayList<DeviceInfoBean.FunctionBean>())
        }
    }

    /**
     * The instance() delegate resolves from the container above on first access, so any use of
     * these properties goes through that binding.
     */
    val mPresenter: SingleDeviceDetailPresenter by instance()
    val mOperationAdapter: SingleOperationAdapter by instance()
    /**
     * Stays empty until initView copies the MAC from UserInfo. Every MAC-filtered callback
     * compares against it, so reports that arrive earlier are dropped.
     */
    private var deviceMac: String = ""
    /**
     * Rebuilt from scratch by the type 1 branch of showDeviceNextMenu and passed whole to the next
     * screen.
     */
    private val chooseInfoList = arrayListOf<ChooseInfoData>()
    private val paramList = arrayListOf<ParamBean>()

    /**
     * The last work level reported for this MAC. Level 0 shows blank text and disables the status
     * view.
     */
    var currentState: Int = 0
    /**
     * Must be set to true from outside before showDeviceState acts on a report, and
     * showDeviceState clears it after one report.
     */
    var needsStateUpdate: Boolean = false
    private var deviceHeight = 0
    private var contentHeight = 0
    val presenter: SingleDeviceDetailPresenter get() = mPresenter
    val currentDeviceMac: String get() = deviceMac
    /**
     * Written only by showDeviceState. showDeviceNextMenu does nothing while it is null, and
     * showDeviceMenuDetail asserts it is non-null.
     */
    private var deviceState: DeviceStateInfoBean? = null
    private var nextSecondPage: NextMenuInfoBean.DataBean? = null
    /**
     * Returns the id of the first entry whose propertyName matches, or an empty string when none
     * does. propertyName is filled in list order by the first loop of showDeviceNextMenu, so a
     * lookup made inside that loop depends on the order of customerConfig.
     */
    fun getChooseIdByProperty(propertyName: String): String {
        val data = chooseInfoList.firstOrNull { it.propertyName == propertyName }
        return data?.id ?: ""
    }

    /**
     * Set only by the type 1 branch. Inside showDeviceNextMenu a local value with the same name
     * hides it.
     */
    private var restTimeS: Int = 0

    override fun initView() {
        UiUtils.clickWithTrigger(stateTv, this)
        // Attached before the subscribe and menu requests below, so their callbacks have a view to
        // reach.
        mPresenter.attachView(this@SingleDeviceDetailActivity)
        deviceMac = UserInfo.device.mac

        listRv.layoutManager = LinearLayoutManager(this@SingleDeviceDetailActivity)
        listRv.adapter = mOperationAdapter
        // Hands the presenter a topic template together with the product id and this device's MAC.
        mPresenter.subscribeDevice("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, deviceMac)
        // Taps dispatch on the item type. Type 2 opens a page chosen by pageType, where a null
        // pageType counts as 0 and opens nothing. Type 3 opens a web page with the item's link and
        // name. Type 4 opens cook detail with menuId sent under both "detail_id" and "id". Any
        // other type is ignored.
        mOperationAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, viewType: Int, position: Int) {
                val funcAreaAListBean = mOperationAdapter.dataList[position]
                when (funcAreaAListBean.type) {
                    2 -> when (funcAreaAListBean.pageType ?: 0) {
                        1 -> UiUtils.startActivity(this@SingleDeviceDetailActivity, SingleCustomCookActivity::class.java, "id", funcAreaAListBean.secondImageId
                                ?: "")
                        2 -> UiUtils.startActivity(this@SingleDeviceDetailActivity, SingleTimeChooseActivity::class.java, "id", funcAreaAListBean.secondImageId
                                ?: "")
                        4 -> UiUtils.startActivity(this@SingleDeviceDetailActivity, SingleMenuTypeActivity::class.java)
                        5 -> UiUtils.startActivity(this@SingleDeviceDetailActivity, SingleCollectionActivity::class.java)
                        6 -> UiUtils.startActivity(this@SingleDeviceDetailActivity, SingleCookHistoryActivity::class.java)
                        7 -> UiUtils.startActivity(this@SingleDeviceDetailActivity, SingleCloudActivity::class.java)
                    }
                    3 -> {
                        val params = HashMap<String, Any>()
                        params.put("url", funcAreaAListBean.linkUrl ?: "")
                        params.put("title", funcAreaAListBean.name)
                        UiUtils.startActivity(this@SingleDeviceDetailActivity, WebViewActivity::class.java, params)
                    }
                    4 -> {
                        val intent = Intent(this@SingleDeviceDetailActivity, SingleCookDetailActivity::class.java)
                        intent.putExtra("detail_id", funcAreaAListBean.menuId)
                        intent.putExtra("id", funcAreaAListBean.menuId)
                        intent.putExtra("name", "")
                        startActivity(intent)
                    }
                }
            }
        })

        UiUtils.clickWithTrigger(stateTv, this)
        // Draws the first status text from the presenter's online flag. currentState is still 0
        // here, so an online device starts with blank, disabled text.
        updateStateText(UserInfo.device.mac, mPresenter.isOnline)
        mBackIv.setOnClickListener {
            finish()
        }

        // Menu info is requested by product id, not by MAC.
        mPresenter.getMenuInfo(UserInfo.device.productId)
    }

    override fun onRetry() {
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * A negative code shows the generic network toast. Any other code is mapped by ErrorCodeUtil,
     * and msg is not shown in either case.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            UiUtils.showToast(this, R.string.net_error)
        } else {
            ErrorCodeUtil.showErrorMsg(this, code)
        }
    }

    override fun showDeviceLevel(deviceKey: String, level: Int) = updateWorkState(deviceKey, level)

    override fun setDeviceEnabled(deviceKey: String, enable: Boolean) = updateStateText(deviceKey, enable)

    /**
     * Reports for other MACs are ignored. A matching level is cached, drawn, and copied into the
     * presenter's workState so the presenter holds the same value.
     */
    fun updateWorkState(mac: String, state: Int) {
        if (deviceMac == mac) {
            currentState = state
            setStateText(state, true, stateTv)
            mPresenter.workState = currentState
        }
    }

    /**
     * Offline always shows the disabled on_line string. Online redraws the cached level, so coming
     * back online restores the last known state.
     */
    fun updateStateText(mac: String, isOnline: Boolean) {
        if (mac == deviceMac) {
            if (!isOnline) {
                setStateText(-1, false, stateTv)
            } else {
                setStateText(currentState, true, stateTv)
            }
        }
    }

    /**
     * When online, the text comes from UserInfo.cookTypeMap, keyed first by the numeric product id
     * and then by the level. Level 0 or a missing level key gives an empty string. For a nonzero
     * level the product map must exist, and productId must parse as an Int.
     */
    fun setStateText(currentStateNum: Int, isOnline: Boolean, textView: TextView) {
        if (isOnline) {
            textView.isEnabled = currentStateNum != 0

            val cookTypeMap = UserInfo.cookTypeMap[UserInfo.device.productId.toInt()] as HashMap<Int, String>?
            textView.text = if (currentStateNum == 0) "" else cookTypeMap!![currentStateNum] ?: ""
        } else {
            textView.isEnabled = false
            textView.setText(R.string.on_line)
        }

    }

    /**
     * The page type decides the outcome. Type 1 builds editable choices and opens the custom
     * screen, type 2 opens the timer screen, and types 3 and 4 do nothing. Any other type, or a
     * null page, shows the not-cooking toast. Nothing at all happens until a device state has been
     * stored.
     */
    override fun showDeviceNextMenu(data: DeviceNextMenuInfoBean) {
        nextSecondPage = data.data?.secondPage
        deviceState?.let {
            val value = it.data.params.value
            val mode = value.workMode.value.key
            val startPause = value.startPause.value.key
            val motorMode = value.motorMode.value.key
            val cookTimeS = value.cookTimeS.value.toString()
            val cookTimeStep = value.cookTimeS.value
            val restTimeS = value.restTimeS.value
            val cookTempEnum = value.cookTempEnum.value.key
            val cookbookStep = value.cookbookStep.value.toString()
            val cookbookId = value.cookbookId.value.toString()

            if (nextSecondPage == null) {
                UiUtils.showToast(this, R.string.not_cook_msg)
                return
            }
            when (nextSecondPage?.type) {
                1 -> {
                    this.restTimeS = restTimeS
                    chooseInfoList.clear()
                    paramList.clear()
                    // These are the current device values, and the second loop below reads them
                    // back to preselect each choice by name.
                    paramList.add(ParamBean("cook_mode", mode, 1))
                    paramList.add(ParamBean("cook_time_s", cookTimeS, 1))
                    paramList.add(ParamBean("start_pause", startPause, 1))
                    paramList.add(ParamBean("motor_mode", motorMode, 3))
                    paramList.add(ParamBean("cook_temp_enum", cookTempEnum, 3))
                    val customerConfig = nextSecondPage!!.customerConfig
                    // Each config entry becomes one choice with position 0 and empty bounds when
                    // none are given. Its type, unit and values are filled in by the next loop.
                    customerConfig!!.forEach {
                        chooseInfoList.add(ChooseInfoData(id = (it.propertyId.toString()), name = it.name, choosePosition = 0, bounds = it.bounds ?: "")
                        )
                    }
                    customerConfig?.let {
                        val intent = Intent(this, SingleCustomActivity::class.java)
                        intent.putExtra("name", nextSecondPage!!.nvgName)
                        intent.putExtra("data", paramList)

                        // The first loop completes each choice from the property with the same id.
                        // A choice whose id has no property fails the non-null assertion.
                        val propertys = data.data!!.propertys
                        for (index in 0 until chooseInfoList.size) {
                            val chooseInfo = chooseInfoList[index]
                            val property = propertys.firstOrNull { it.id.toString() == chooseInfo.id }!!
                            property.bounds = chooseInfo.bounds
                            chooseInfo.propertyName = property.identify
                            chooseInfo.type = property.type
                            chooseInfo.unit = property.unit
                            // The time range has its minimum from the property bounds and its
                            // maximum from the tighter of the motor and temperature limits for the
                            // current modes. A limit that cannot be found counts as
                            // Integer.MAX_VALUE.
                            if (property.identify == "cook_time_s") {
                                val cookMinTimeS = Gson().fromJson(property.bounds, ValueBean::class.java).min.toInt()

                                val motorSetting = DeviceHelper.findRangeValue(getChooseIdByProperty("motor_mode"), motorMode)
                                val cookMotorTimeS = motorSetting?.max ?: Integer.MAX_VALUE
                                val tempSetting = DeviceHelper.findRangeValue(getChooseIdByProperty("cook_temp_enum"), cookTempEnum)
                                val cookTempTimeS = tempSetting?.max ?: Integer.MAX_VALUE

                                // Takes the smaller limit. With a motor limit of 5400 and no
                                // temperature limit, the maximum is 5400.
                                val cookMaxTimeS = if (cookMotorTimeS > cookTempTimeS) {
                                    cookTempTimeS
                                } else {
                                    cookMotorTimeS
                                }

                                val timeData = ChooseInfoData.TimeDataBean()

                                // Splits seconds into parts: 5400 becomes 1 h, (5400 % 3600) / 60
                                // = 30 min and 0 s, and a minimum of 90 becomes 0 h 1 min 30 s.
                                timeData.maxHour = cookMaxTimeS.toInt() / 3600
                                timeData.maxMinute = (cookMaxTimeS % 3600) / 60
                                timeData.maxSecond = (cookMaxTimeS % 3600) % 60

                                timeData.minHour = (cookMinTimeS.toInt() / 3600)
                                timeData.minMinute = ((cookMinTimeS % 3600) / 60)
                                timeData.minSecond = ((cookMinTimeS % 3600) % 60)

                                // 将需要设置的信息赋值
                                chooseInfo.timeData = timeData
                            } else {
                                // Non-time choices get their selectable values by type: an integer
                                // range for type 1, a float range for type 2, and the ordered keys
                                // of the "items" object for type 5. Any other type leaves the list
                                // empty.
                                val list = arrayListOf<Any>()
                                when (property.type) {
                                    1 -> {
                                        val bounds = Gson().fromJson(property.bounds, ValueBean::class.java)
                                        val min = bounds.min.toInt()
                                        val max = bounds.max.toInt()
                                        list.add(min)
                                        val delta = max - min
                                        // The steps run from min in step increments below max,
                                        // and max is appended. With min 0, max 10 and step 3, the
                                        // list is [0,3,6,9,10]; with step 5 it is [0,5,10]. A step
                                        // of 0 throws ArithmeticException.
                                        for (i in 0 until (delta - 1) / property.step!!.toInt()) {
                                            list.add(min + property.step!!.toInt() * (i + 1))
                                        }
                                        list.add(max)
                                    }
                                    2 -> {
                                        val bounds = Gson().fromJson(property.bounds, ValueBean::class.java)
                                        val min = bounds.min.toFloat()
                                        val max = bounds.max.toFloat()
                                        list.add(min)
                                        val delta = max - min
                                        // The float step is used as a float, so a fractional
                                        // step such as 0.5 yields the matching number of
                                        // intermediate values.
                                        val stepCount = (delta / property.step!!.toFloat()).toInt()
                                        for (i in 0 until stepCount) {
                                            list.add(min + property.step!!.toFloat() * (i + 1))
                                        }
                                        // The max is not appended twice when the steps land on it
                                        // exactly. For example, min 0, max 1 and step 0.5 give
                                        // [0.0, 0.5, 1.0].
                                        if (list.last() != max) list.add(max)
                                    }
                                    5 -> {
                                        val bounds = JSON.parseObject(property.bounds)
                                        val items = bounds.getJSONObject("items")
                                        // Values are ordered by one comparator here, while the
                                        // display strings below use another. A display string
                                        // matches the value at the same index only while both
                                        // comparators put the items in the same order.
                                        val entrySet = items.entries.sortedWith(KeyOrderComparatorThree())
                                        entrySet.forEach { list.add(it.key) }
                                    }
                                }
                                chooseInfo.dataList = list

                                if (chooseInfo.type == 5) {
                                    val newList = arrayListOf<String>()
                                    val s = JSON.parseObject(property.bounds)
                                    val items = s.getJSONObject("items")
                                    val entrySet = items.entries.sortedWith(KeyOrderComparatorFour())
                                    // Here the unit is appended, and a null unit appends nothing.
                                    entrySet.forEach { newList.add(it.value.toString() + (property.unit ?: "")) }
                                    chooseInfo.dataStringList = newList
                                } else if (chooseInfo.type == 1 || chooseInfo.type == 2) {
                                    val dataList = chooseInfo.dataList
                                    val unit = property.unit ?: ""
                                    val newList = arrayListOf<String>()
                                    dataList.forEach {
                                        newList.add(it.toString() + unit)
                                    }
                                    chooseInfo.dataStringList = newList
                                }
                            }
                            chooseInfoList[index] = chooseInfo
                        }

                        // The second loop picks the starting position. For ordinary choices it is
                        // the index of the device's current value among the stringified values,
                        // which is -1 when the value is absent. For example, a float list
                        // stringifies as "1.0" and will not match a device value "1". Choices with
                        // no same-named parameter keep position 0.
                        for (index in 0 until chooseInfoList.size) {
                            val chooseInfo = chooseInfoList[index]
                            val paramName = chooseInfo.propertyName
                            if (paramName != "cook_time_s") {
                                val paramBean = paramList.firstOrNull { it.name == paramName }
                                paramBean?.let {
                                    val newList = arrayListOf<String>()
                                    chooseInfo.dataList.forEach { newList.add(it.toString()) }
                                    val position = newList.indexOf(paramBean.value)
                                    chooseInfo.choosePosition = position
                                }
                            } else {
                                // The time choice receives the remaining seconds from the device
                                // instead of a list index.
                                chooseInfo.choosePosition = restTimeS
                            }
                            chooseInfoList[index] = chooseInfo
                        }
                        intent.putExtra("content", chooseInfoList)
                        startActivity(intent)
                    }
                }

                // The timer page reads the min and max seconds from the timeConfig bounds. Its
                // extras carry three current parameters and a TimeValueBean that interleaves the
                // hour, minute and second parts of max and min with the timing method, customer
                // flag and remaining time.
                2 -> {
                    val timeConfig = nextSecondPage!!.timeConfig
                    val bounds = JSON.parseObject(timeConfig.bounds)
                    val min = bounds.getIntValue("min")
                    val max = bounds.getIntValue("max")
                    val data = arrayListOf<Any>()
                    data.add(ParamBean("cook_mode", mode, 1))
                    data.add(ParamBean("cook_time_s", cookTimeS, 1))
                    data.add(ParamBean("start_pause", startPause, 1))
                    val item = TimeValueBean(DeviceHelper.getHours(max), DeviceHelper.getHours(min),
                        DeviceHelper.getMinutes(max), DeviceHelper.getMinutes(min),
                        DeviceHelper.getSeconds(max), DeviceHelper.getSeconds(min),
                        timeConfig.timingMethod, timeConfig.customer, restTimeS)
                    val intent = Intent(this, SingleTimeConcolActivity::class.java)
                    intent.putExtra("name", nextSecondPage!!.nvgName)
                    intent.putExtra("data", data)
                    intent.putExtra("time", item)
                    startActivity(intent)
                }

                // These page types produce neither navigation nor a toast.
                3, 4 -> {}

                else -> {
                    UiUtils.showToast(this, R.string.not_cook_msg)
                }
            }
        }
    }

    /**
     * Loads the background, fills the list, and places the sliding panel. The panel starts low
     * enough to show six rows plus a 15 dp top padding, whatever the number of items.
     */
    override fun showDeviceInfo(data: DeviceInfoBean) {
        DeviceHelper.loadImage(this@SingleDeviceDetailActivity, bgIv, data.data.innerImageFilename, "", 0)

        mOperationAdapter.dataList = data.data.funcAreaAList
        val funcItemSize = data.data.funcAreaAList.size
        UiUtils.setVisible(content_Rl, true)
        val lp = toolbar.layoutParams as LinearLayout.LayoutParams
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val navigationBarHeight = PhoneUtil.getNavigationBarHeight(this@SingleDeviceDetailActivity)
        // When the navigation bar is shown, the status and navigation bar heights are added to the
        // display height.
        deviceHeight = if (StatusBarUtils.isNavigationBarShown()) {
            resources.displayMetrics.heightPixels + statusBarHeight + navigationBarHeight
        } else resources.displayMetrics.heightPixels
        val itemHeight = resources.getDimension(R.dimen.item_menu_height)
        val topBarHeight = resources.getDimension(R.dimen.top_bar_height)
        val itemPaddingTop = UiUtils.dp2px(this, 15)
        val imageSize = UiUtils.dp2px(this, 10)
        // For example, 50 px rows and 45 px of padding give 6 × 50 + 45 = 345. On a 2000 px screen
        // the panel then starts at 1655.
        contentHeight = (itemHeight * (6) + itemPaddingTop).toInt()
        // 计算高度
        val contentRlHeight = itemHeight * funcItemSize + itemPaddingTop
        content_Rl.translationY = (deviceHeight - contentHeight).toFloat()
        val behavior = ContentBehavior.from<View>(content_Rl)
        behavior.setY((deviceHeight - contentHeight).toFloat())

        // The behavior is told whether the full list (rows × count + padding) is taller than the
        // screen below the top bar, and the offset at which the full list would end.
        behavior.setHeightInfo(contentRlHeight > (deviceHeight - topBarHeight), (deviceHeight - contentRlHeight).toInt())
        mOperationAdapter.notifyDataSetChanged()
    }

    /**
     * Acts only on a requested report for this MAC. Work modes 1 and 2 fetch the running cookbook
     * by id, and any other mode fetches the next menu for that mode number. A non-numeric mode key
     * makes parseInt throw.
     */
    override fun showDeviceState(mac: String, info: DeviceStateInfoBean) {
        if (!needsStateUpdate || mac != deviceMac) return
        this.deviceState = info
        val workMode = Integer.parseInt(info.data.params.value.workMode.value.key)
        if (workMode == 1 || workMode == 2) {
            mPresenter.getCookMenuInfo(info.data.params.value.cookbookId.value.toString())
        } else {
            mPresenter.getNextMenuInfo(Integer.parseInt(info.data.params.value.workMode.value.key))
        }
        needsStateUpdate = false
    }

    /**
     * Opens the cooking screen for the running cookbook. The extras are the raw menu JSON, the
     * current parameters, the step position with its half flag, and a snapshot of the device
     * state.
     */
    override fun showDeviceMenuDetail(json: String, info: SingleMenuDetailBean) {
        val intent = Intent(this, SingleCookingActivity::class.java)
        intent.putExtra("content", json)
        val baseList = arrayListOf<ParamBean>()
        // A stored device state is required, and the non-null assertion throws if this reply comes
        // before any state was stored.
        val deviceState = deviceState!!
        val deviceParam = deviceState.data.params.value
        val key = deviceParam.key.value
        var position = 0

        // 前 8 位与菜谱步骤的 key 匹配，第 9 位单独解析
        val isHalf = if (!key.isNullOrEmpty()) {
            // For a key "123456781", "12345678" is matched against the step keys and "1" becomes
            // the half value. A non-empty key shorter than nine characters, or a non-digit ninth
            // character, throws.
            val categoryIndex = key.substring(0, 8)
            val halfCook = key.substring(8, 9)
            val halfValue = Integer.parseInt(halfCook)
            // When several steps share the key, the last one wins. With no match, or an empty key,
            // the position stays 0 and the half value is 0.
            for (index in 0 until info.data.size) {
                if (info.data[index].key == categoryIndex) {
                    position = index
                }
            }
            halfValue
        } else 0

        val menuDetilData = info.data[position]
        // The parameter list mixes values from the chosen step (menu id, step key, update
        // timestamp) with live device values (mode, step number, start/pause).
        baseList.add(ParamBean("cookbook_id", menuDetilData.parentMenu.menuId, 3))
        baseList.add(ParamBean("cook_mode", deviceParam.workMode.value.key, 1))
        baseList.add(ParamBean("key", menuDetilData.key, 3))
        baseList.add(ParamBean("cookbook_step", deviceParam.cookbookStep.value.toString(), 1))
        baseList.add(ParamBean("start_pause", deviceParam.startPause.value.key, 1))
        baseList.add(ParamBean("updateTimestamp", menuDetilData.parentMenu.updateTimestamp.toString(), 7))
        intent.putExtra("data", baseList)
        // Copies the live device values into a control bean. The fields this screen does not track
        // are filled with empty strings and zeros.
        val currentData = CookControlBean(CookControlBean.DataBean(CookControlBean.ParamsBean(
                Integer.parseInt(deviceParam.workMode.value.key),
                CookControlBean.ValueBean("", deviceParam.startPause.value.key),
                deviceParam.cookTimeS.value,
                CookControlBean.ValueBean("", deviceParam.cookTempEnum.value.key),
                deviceParam.current_temp.value,
                CookControlBean.ValueBean("", deviceParam.motorMode.value.key),
                deviceParam.restTimeS.value,0,"",
                deviceParam.cookbookId.value,"",deviceParam.cookbookStep.value,0,"")))
        intent.putExtra("position", MenuPositionBean(position,isHalf))
        intent.putExtra("current_data", currentData)
        startActivity(intent)
    }

    override fun showDeviceStdProperty(id: String, info: StdPropertyDB) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the activity's own teardown.
        mPresenter.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes the title from UserInfo and asks the presenter for this MAC's
        // state again.
        titleTv.text = UserInfo.device.name
        mPresenter.queryDeviceState(UserInfo.device.productId, deviceMac)
    }
}
