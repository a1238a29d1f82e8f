/*
 * Shows one device's detail screen and passes the user's actions to the device through
 * DeviceDetailPresenter and MQTT. initView sets up the function list, loads the device detail from
 * the local cache or the server, subscribes to the device topic and publishes a current_status
 * query. Replies come back through the StdDeviceView callbacks, which fill the menu pager and
 * function list, update the left and right pot panels with minute countdowns, and open a control
 * screen when a reply arrives while awaitingResult is set. Tapping a property calls queryProperty,
 * and showStdPropertyAt then lets the user pick a value and sends it back as a StdSetBean. The
 * callbacks share mac, deviceState, the pot keys and awaitingResult, and EventBus delivers events
 * only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.standardization

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.ContentBehavior
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.StdInputBottomDialog
import app.util.UiUtils
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mqtt.model.standardization.StdEnumBean
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdQueryBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import app.view.standard.StdDeviceView
import com.pelralia.lexy.mvp.model.bean.ListTypeBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncArea
import com.pelralia.lexy.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdWorkingState
import com.pelralia.lexy.mvp.model.bean.standradization.ToPotPropertyList
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdDeviceDetailBean
import com.pelralia.lexy.ui.activity.BaseCustomActivity
import com.pelralia.lexy.ui.activity.CookingActivity
import com.pelralia.lexy.ui.activity.KneadActivity
import com.pelralia.lexy.ui.activity.ShortcutControlActivity
import com.pelralia.lexy.ui.activity.WashControlActivity
import com.pelralia.lexy.ui.adapter.standradization.StdOperationAdapter
import com.pelralia.lexy.ui.fragment.standradization.StdMenuFragment
import app.common.MqttManager
import app.common.PropertyUtils
import app.common.StatusBarUtils
import app.common.ToastHelper
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_std_device_detail.*
import org.byteam.superadapter.OnItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.ArrayList
import org.kodein.di.generic.singleton
import org.kodein.di.generic.bind
import app.cook.presenter.DeviceDetailPresenter
import java.util.Timer
import java.util.TimerTask

/**
 * The presenter reports results to this activity through the StdDeviceView callbacks. The header
 * views use the View.OnClickListener half, and onClick routes their taps by view id.
 */
class StdDeviceDetailActivity : BaseActivity(), StdDeviceView, View.OnClickListener {
    /**
     * The container is built lazily from stdDeviceDetailModule the first time an injected property
     * is read, so every binding below belongs to this activity instance.
     */
    override val kodein by Kodein.lazy {
        stdDeviceDetailModule(this)
    }
    /**
     * This property and presenter below resolve the same singleton binding, so both refer to one
     * DeviceDetailPresenter. The view is attached only in initView.
     */
    private val mPresenter: DeviceDetailPresenter by instance()

    /**
     * These tag strings are used both when binding and when looking up, so each binding and its
     * lookup must use the same tag.
     */
    private val typeNameKey = "type_name"
    private val typeDetailKey = "type_detail"
    private val typePicKey = "type_pic"
    private val typeKey = "type"
    /**
     * The four arrays are read by the same index in initView, so each needs at least as many
     * entries as mTypeArray, which has six.
     */
    private val mTypeNameArray: Array<String> by instance(typeNameKey)
    private val mTypeDetailArray: Array<String> by instance(typeDetailKey)
    private val mTypePicArray: IntArray by instance(typePicKey)
    private val mTypeArray: IntArray by instance(typeKey)
    /**
     * Copied from UserInfo.device in initView. Every callback that receives a mac ignores it
     * unless it matches this value.
     */
    private var mac = ""
    private var deviceType = ""
    /**
     * Set only by showStdLevel. sendCommand uses it to choose which fields to query, and the reply
     * callbacks check it before opening a screen.
     */
    private var deviceState = 0
    /**
     * Starts with an empty list and gets its real data in showStdDeviceDetail from funcAreaBList.
     */
    private val mOperationAdapter: StdOperationAdapter by instance()
    private val presenter by instance<DeviceDetailPresenter>()

    /**
     * A picker listener that sends the value chosen in the first wheel column. The picker's first
     * index selects from values, so the list shown in the picker must be this same list in the
     * same order.
     */
    private inner class PropertyPickerListener(
            private val activity: StdDeviceDetailActivity,
            private val property: StdProperty,
            private val values: List<Number>
    ) : OnOptionsSelectListener {
        override fun onOptionsSelect(i: Int, i2: Int, i3: Int, v: View?) {
            JsonObject().let { param ->
                param.addProperty(property.identify, values[i])
                // The message id is a random integer from 1 to 99: Math.random() is in [0, 1), so
                // the product plus 1 is in [1, 100) and toInt truncates it. For example, 0.5 gives
                // 50.5, which becomes 50.
                val bean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), param))
                activity.presenter.sendSetCommand(UserInfo.device.productId, activity.mac, bean)
            }
        }
    }

    /**
     * Binds the presenter with this activity as its view, the two string arrays from resources,
     * the icon and type arrays, and the adapter. Each is a singleton inside this activity's
     * container.
     */
    private val stdDeviceDetailModule: Kodein.MainBuilder.() -> Unit = {
        bind<DeviceDetailPresenter>() with singleton { DeviceDetailPresenter(this@StdDeviceDetailActivity) }
        bind<Array<String>>(tag = typeNameKey) with singleton { resources.getStringArray(R.array.type_name) }
        bind<Array<String>>(tag = typeDetailKey) with singleton { resources.getStringArray(R.array.type_detail) }
        bind<IntArray>(tag = typePicKey) with singleton {
            // The six icons follow the same order as type ids 0 to 5 and the two string arrays,
            // because they are combined by position.
            intArrayOf(R.drawable.menudetails_icon_menulist,
                    R.drawable.menudetails_icon_kneaddough,
                    R.drawable.menudetails_icon_fastfood,
                    R.drawable.menudetails_icon_custom,
                    R.drawable.menudetails_icon_rinse,
                    R.drawable.menudetails_icon_cookingrecord)
        }
        bind<IntArray>(tag = typeKey) with singleton { intArrayOf(0, 1, 2, 3, 4, 5) }
        bind<StdOperationAdapter>() with singleton { StdOperationAdapter(this@StdDeviceDetailActivity, ArrayList<StdFuncArea>()) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_std_device_detail
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * A negative code is shown as the generic network error. Any zero or positive code goes to
     * ToastHelper, which picks the message for that code.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            UiUtils.showToast(this, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
    }

    /**
     * Wires the back button, both pot images and the more icon. stateTv gets its click listener
     * later, in initView.
     */
    override fun initData() {
        mBackIv.setOnClickListener(this)
        UiUtils.click(iv_left, this)
        UiUtils.click(iv_right, this)
        UiUtils.click(rightIv, this)
    }

    /**
     * Work mode taken from current_status. It decides whether the pot's label shows nothing,
     * keep-warm text or a countdown, and which image imageForState returns.
     */
    private var leftWorkMode = 0 //0:无工作模式 1：保温 2：烹饪 3：预约
    private var rightWorkMode = 0 //0:无工作模式 1：保温 2：烹饪 3：预约

    /**
     * Minutes left on the pot's countdown. The status handlers set these, and the timer tasks
     * lower them by one per run.
     */
    private var leftRemainMinutes = 0//左锅剩余分钟
    private var rightRemainMinutes = 0//右锅剩余分钟

    private var leftTimerTask: LeftTimeTask? = null
    private var rightTimerTask: RightTimeTask? = null

    /**
     * Each pot has its own Timer, created with the activity and cancelled, purged and cleared in
     * onDestroy. The status handlers schedule a new task on the matching timer for each countdown.
     */
    private var leftTimer: Timer? = Timer()
    private var rightTimer: Timer? = Timer()

    /**
     * Filled from the device detail. imageForState searches it to find a work mode's image.
     */
    var workingStates: List<StdWorkingState> = mutableListOf()

    /**
     * Runs on the Timer's background thread once a minute. It lowers the counter and posts the new
     * label to the view's UI thread. When the counter reaches 0, it posts its own cancel. For
     * example, starting at 3, the label shows 2, 1, then 0 over three minutes, and the fourth run
     * cancels the task.
     */
    inner class LeftTimeTask : TimerTask() {
        override fun run() {
            if (leftRemainMinutes > 0) {
                leftRemainMinutes--
                tv_left_time.post { tv_left_time.text = resources.getString(R.string.std_left_time, leftRemainMinutes) }
            } else {
                tv_left_time.post { cancel() }
            }
        }
    }

    /**
     * The right-pot version of LeftTimeTask. It uses rightRemainMinutes and tv_right_time the same
     * way.
     */
    inner class RightTimeTask : TimerTask() {
        override fun run() {
            if (rightRemainMinutes > 0) {
                rightRemainMinutes--
                tv_right_time.post { tv_right_time.text = resources.getString(R.string.std_left_time, rightRemainMinutes) }
            } else {
                tv_right_time.post { cancel() }
            }
        }
    }

    /**
     * Attaches the view first, so replies to the requests made later in this method can reach this
     * activity's callbacks.
     */
    override fun initView() {
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        listRv.layoutManager = LinearLayoutManager(this)
        val list = arrayListOf<ListTypeBean>()
        for (index in mTypeArray.indices) {
            ListTypeBean(mTypeArray[index], mTypeNameArray[index], mTypeDetailArray[index], mTypePicArray[index]).run {
                list.add(this)
            }
        }
        if (!UserInfo.isMember()) {
            list.removeAt(2)
        } else {
            list.removeAt(1)
        }
        listRv.adapter = mOperationAdapter
        // Items are handled by their type: 1 is a property (queried the first time, toggled after
        // that), 2 opens a page chosen by pageType, 3 opens linkUrl, and 4 opens the past-menu
        // list.
        mOperationAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, viewType: Int, position: Int) {
                when (mOperationAdapter.data[position].type) {
                    1 -> {
                        // mark stays 0 until showStdPropertyAt caches a boolean property (type 6)
                        // and sets it to 1. After that, taps on the item toggle the value locally
                        // without querying the property again.
                        if (mOperationAdapter.data[position].mark == 0) {
                            //菜单设置
                            mPresenter.queryProperty(mOperationAdapter.data[position].propertyId, view!!, position)
                        } else {
                            //按钮
                            mOperationAdapter.data[position].booleanState = !mOperationAdapter.data[position].booleanState
                            // The state was flipped first, so the new value is what gets sent. For
                            // example, if booleanState was true, {identify: false} is sent and the
                            // label becomes falseValue.
                            val jsonObject = JsonObject()
                            jsonObject.addProperty(mOperationAdapter.data[position].booleanIdentify, mOperationAdapter.data[position].booleanState)
                            val map1 = StdSetBean(
                                data = StdSetBean.DataBean(
                                    (Math.random() * 99 + 1).toInt(),
                                    jsonObject
                                )
                            )
                            mPresenter.sendSetCommand(UserInfo.device.productId, mac, map1)
                            // The item's label follows the new state, using the texts cached from
                            // the property's bounds.
                            if (mOperationAdapter.data[position].booleanState) {
                                mOperationAdapter.data[position].name = mOperationAdapter.data[position].trueValue
                            } else {
                                mOperationAdapter.data[position].name = mOperationAdapter.data[position].falseValue
                            }
                            mOperationAdapter.notifyDataSetChanged()
                        }
                    }
                    2 -> {
                        // Page types 10, 11 and 15 open StdCookActivity with type 0, 1 and 3. Page
                        // type 12 asks the presenter for the menu, 13 opens the saved menus and 14
                        // the past menus. Any other pageType does nothing.
                        if (mOperationAdapter.data[position].pageType == 10) {
                                //菜单列表
                                UiUtils.startActivity(this@StdDeviceDetailActivity, StdCookActivity::class.java,
                                    mutableMapOf("secondImageId" to mOperationAdapter.data[position].secondImageId,
                                    "pageType" to mOperationAdapter.data[position].pageType,
                                    "type" to 0,
                                "menuId" to mOperationAdapter.data[position].menuId))
                        } else if (mOperationAdapter.data[position].pageType == 11) {
                                //模式跳转
                                UiUtils.startActivity(this@StdDeviceDetailActivity, StdCookActivity::class.java,
                                    mutableMapOf("secondImageId" to mOperationAdapter.data[position].secondImageId,
                                    "pageType" to mOperationAdapter.data[position].pageType,
                                    "type" to 1,
                                "menuId" to mOperationAdapter.data[position].menuId))
                        } else if (mOperationAdapter.data[position].pageType == 12) {
                                //单菜谱跳转
                                mPresenter.getMenu(mOperationAdapter.data[position].menuId.toString())
                        } else if (mOperationAdapter.data[position].pageType == 13) {
                                //收藏菜谱
                                UiUtils.startActivity(this@StdDeviceDetailActivity, StdMyCollectionActivity::class.java)
                        } else if (mOperationAdapter.data[position].pageType == 14) {
                            //往期菜谱
                            UiUtils.startActivity(this@StdDeviceDetailActivity, StdMenuListActivity::class.java)
                        } else if (mOperationAdapter.data[position].pageType == 15) {
                                //自定义跳转
                                UiUtils.startActivity(this@StdDeviceDetailActivity, StdCookActivity::class.java, mutableMapOf("secondImageId" to mOperationAdapter.data[position].secondImageId,
                                        "pageType" to mOperationAdapter.data[position].pageType,
                                        "type" to 3,
                                "menuId" to mOperationAdapter.data[position].menuId))
                        }
                    }
                    3 -> {
                        // Any exception from parsing the link or starting the viewer, such as when
                        // no app can handle the URI, is caught and ignored, so the tap simply does
                        // nothing.
                        try {
                            val uri = Uri.parse(mOperationAdapter.data[position].linkUrl)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                    4 -> {
                        //往期菜谱
                        UiUtils.startActivity(this@StdDeviceDetailActivity, StdMenuListActivity::class.java)
                    }
                }
            }
        })
        val id = UserInfo.device.productId.toInt()
        val list2 = mPresenter.loadLocalDetail(id)
        // The cached detail is used only if its first entry has an outer image filename. An empty
        // or missing cache, or an entry without that image, triggers a getDetail request instead.
        if (list2 == null || list2.isEmpty() || list2[0].outerImageFilename.isNullOrEmpty()) {
            mPresenter.getDetail(id)
        } else {
            hideLoading()
            // loadLocalDetail is called again for each conversion, and the same first entry feeds
            // both the detail view and the pot keys.
            showStdDeviceDetail(ToStdDeviceDetailBean(mPresenter.loadLocalDetail(id)!![0]))
            showStdDeviceNames(ToPotPropertyList(mPresenter.loadLocalDetail(id)!![0]))
        }
        // Requests the second-level page list for this product with the value 11. secondImageId,
        // which the pot image clicks use, is filled by showStdMessage.
        mPresenter.getSecondPageList(id, 11)  //获取二级页面
        updateToolbarLayout()
        UiUtils.click(stateTv, this)
        val productId = UserInfo.device.productId
        val mac = UserInfo.device.mac
        // The topic takes the form /laike/<productId>/<mac>/json/SER/APP; %1s and %2s are plain
        // string slots.
        mPresenter.subscribeFormatted(String.format("/laike/%1s/%2s/json/SER/APP", productId, mac), productId, mac)
        // The running program (cookingType) comes as a property reply and sets deviceState for the shortcuts.
        mPresenter.queryTemperature(deviceType, mac)
        // Builds a query for current_status, the field that showDeviceQueryAck reads, and
        // publishes it straight through MqttManager with a random message id from 1 to 99.
        val productIdInt = UserInfo.device.productId
        val macString = this.mac
        val messageId = (Math.random() * 99 + 1).toInt()
        val paramsBean = StdQueryBean.DataBean.ParamsBean(arrayListOf("current_status"))
        val dataBean = StdQueryBean.DataBean(messageId,paramsBean)
        val stdQueryBean = StdQueryBean(dataBean)
        MqttManager.publishSetting(productIdInt, macString, MqttManager.toJson(stdQueryBean))

    }

    /**
     * Default pot keys, replaced by showStdDeviceNames. The status handlers compare the pot enum
     * key with these to choose the left or right panel.
     */
    private var leftPotKey = "0"
    private var rightPotKey = "1"

    /**
     * Routes header taps by view id. Views not listed here are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> {
                finish()
            }
            R.id.iv_left -> {
                // The left image opens the one-key customization page only once secondImageId is
                // known. The right image opens the normal cooking page even while it is still
                // empty.
                if (secondImageId.isNotEmpty()) {
                    //点击跳转到一键定制
                    UiUtils.startActivity(this, StdCookActivity::class.java, mutableMapOf(
                    "secondImageId" to secondImageId,
                    "pageType" to 2,
                        "type" to 1,
                    "menuId" to ""))
                }
            }
            R.id.iv_right -> {
                //点击跳转到正常烹饪页面
                UiUtils.startActivity(this, StdCookActivity::class.java, mutableMapOf(
                "secondImageId" to secondImageId,
                "pageType" to 2,
                "type" to 2,
                "menuId" to ""))
            }
            R.id.rightIv -> {
                //更多页面
                UiUtils.startActivity(this, StdDeviceMoreActivity::class.java, "productId", UserInfo.device.productId)
            }
            R.id.stateTv -> {
                sendCommand()
            }
        }
    }

    /**
     * Queries the fields each running program needs and sets awaitingResult, so that the first
     * matching reply callback opens that program's control screen. Only state 1 shows the loading
     * dialog. Any state not listed here shows a "not cooking" toast instead.
     */
    private fun sendCommand() {
        when (deviceState) {
            1 -> {
                mPresenter.sendQueryTemp(deviceType,mac, "cookingTime", "motorStatus", "rotation", "switch", "temp", "actualTemp", "cookbookStep")
                showLoading()
                awaitingResult = true
            }
            2 -> {
                mPresenter.sendQueryTemp(deviceType, mac,"temp", "switch", "rotation", "motorStatus", "cookingTime")
                awaitingResult = true
            }
            3 -> {
                //和面
                mPresenter.sendQueryTemp(deviceType,mac, "cookingTime", "switch")
                awaitingResult = true
            }
            4 -> {
                //快捷
                mPresenter.sendQueryTemp(deviceType,mac, "cookingTime", "switch", "cookbookStep")
                awaitingResult = true
            }
            9 -> {
                //清洗
                awaitingResult = true
                mPresenter.sendQueryTemp(deviceType,mac, "cookingTime")
            }
            else -> {
                UiUtils.showToast(this, R.string.not_cook_msg)
            }
        }
    }

    //更新相关控件位置数据
    private var screenHeight = 0
    /**
     * Height of the collapsed bottom panel, set by updateToolbarLayout. screenHeight minus this
     * value is where the panel rests.
     */
    private var contentHeight = 0

    /**
     * Tasks and timers are stopped before super.onDestroy, so no further countdown labels are
     * posted to the views. Both timers are set to null after cancel and purge.
     */
    override fun onDestroy() {
        leftTimerTask?.cancel()
        leftTimerTask = null

        rightTimerTask?.cancel()
        rightTimerTask = null

        leftTimer?.cancel()
        leftTimer?.purge()
        leftTimer = null

        rightTimer?.cancel()
        rightTimer?.purge()
        rightTimer = null

        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Toasts the successful names, joined with commas and followed by the success text. A separate
     * toast does the same for failures, so one result can show both toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            UiUtils.showToast(this, text = result.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            UiUtils.showToast(this, text = result.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    /**
     * Shows a RemindDialog with the text formatUpdateResult builds from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * The device name is read again on every resume, so a name changed while another screen was on
     * top appears when the user returns.
     */
    override fun onResume() {
        super.onResume()
        titleTv.text = UserInfo.device.name
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun onRetry() {

    }

    /**
     * Sets the bottom panel's resting position and scroll range. For example, with margin 10, menu
     * 200, item 50, screen 1920 and a top height of 150: contentHeight = 30 + 200 + 100 = 330, so
     * the panel rests at y = 1590. With five list items, listHeight = 30 + 200 + 250 = 480, which
     * is not more than 1770, so the behavior gets false and 1440.
     */
    fun updateToolbarLayout() {
        val params = toolbar.layoutParams as LinearLayout.LayoutParams
        val stateBarHeight = StatusBarUtils.getStatusBarHeight(this)
        screenHeight = resources.displayMetrics.heightPixels
        val itemHeight = resources.getDimension(R.dimen.item_menu_height)
        val topHeight = resources.getDimension(R.dimen.top_bar_height) + stateBarHeight
        contentHeight =
            (3 * resources.getDimension(R.dimen.std_margin_height) + (resources.getDimension(
                R.dimen.std_content_menu_height
            ) + 2 * itemHeight)).toInt()
        // 功能列表全部展开时需要的高度
        val listHeight =
            3 * resources.getDimension(R.dimen.std_margin_height) + (resources.getDimension(
                R.dimen.std_content_menu_height
            ) + itemHeight * mOperationAdapter.data.size)

        // The panel is moved down so only contentHeight of it shows at the bottom, and the
        // behavior is given the same y so its dragging starts from there.
        content_Rl.translationY = (screenHeight - contentHeight).toFloat()
        val behavior = ContentBehavior.from(content_Rl)
        behavior.setY((screenHeight - contentHeight).toFloat())
        // The first argument is true only when the fully expanded list is taller than the space
        // below the top bar. The second is the top y of the fully expanded list.
        behavior.setHeightInfo(listHeight > screenHeight - topHeight,
            (screenHeight - listHeight).toInt())
    }

    /**
     * A one-shot gate set by sendCommand. Each reply callback clears it only for this device's
     * mac, even when deviceState no longer matches the screen that callback opens.
     */
    private var awaitingResult = false

    /**
     * Opens the knead screen only while state 3 is current. Any reply for this mac still clears
     * the gate.
     */
    override fun showStdKnead(mac: String, data: KneadBean) {
        if (awaitingResult && this.mac == mac) {
            awaitingResult = false
            if (deviceState == 3) {
                UiUtils.startActivity(this, KneadActivity::class.java, "date", data)
            }
        }
    }

    /**
     * Opens the wash screen with the remaining cooking time, only while state 9 is current.
     */
    override fun showStdTimeTemp(mac: String, data: TimeTempBean) {
        if (awaitingResult && this.mac == mac) {
            awaitingResult = false
            if (deviceState == 9) {
                UiUtils.startActivity(this, WashControlActivity::class.java, "time", data.params.cookingTime)
            }
        }
    }

    /**
     * Opens the shortcut screen with the whole reply and the menu id of the current cookbook step,
     * only while state 4 is current.
     */
    override fun showStdShortcut(mac: String, data: ShortcutDataBean) {
        if (awaitingResult && this.mac == mac) {
            awaitingResult = false
            if (deviceState == 4) {
                val intent = Intent(this, ShortcutControlActivity::class.java)
                intent.putExtra("content", data)
                intent.putExtra("menuId", data.params.cookbookStep.menuId)
                startActivity(intent)
            }
        }
    }

    /**
     * Does not check deviceState. It passes the step and its cookbook menuKey to getDetail.
     */
    override fun showStdCook(mac: String, step: CookBean) {
        if (awaitingResult && this.mac == mac) {
            awaitingResult = false
            mPresenter.getDetail(step.params.cookbookStep.menuKey, step)
        }
    }

    /**
     * The received string becomes secondImageId, which both pot image clicks send to
     * StdCookActivity.
     */
    override fun showStdMessage(string: String) {
        secondImageId = string
    }

    /**
     * Returns the image of the first working state whose state matches, or "" if none does. For
     * example, with states [1 → a, 2 → b], 2 returns b and 5 returns "".
     */
    fun imageForState(state: Int): String {
        var value = ""
        for (i in workingStates.indices) {
            if (workingStates[i].state == state) {
                value = workingStates[i].image
                break
            }
        }
        return value
    }

    /**
     * Opens CookingActivity with the menu content string and the cookbook step it belongs to.
     */
    override fun showStdCookDetail(data: String, step: CookBean) {
        val intent = Intent(this@StdDeviceDetailActivity, CookingActivity::class.java)
        intent.putExtra("content", data)
        intent.putExtra("data", step)
        startActivity(intent)
    }

    /**
     * Loads the two images, stores the working states, builds one menu page for every eight
     * funcAreaA entries plus a dot for each page, and hands funcAreaB to the function list.
     */
    override fun showStdDeviceDetail(stdDeviceDetailBean: StdDeviceDetailBean) {
        Glide.with(this).load(UiUtils.toImageUrl(stdDeviceDetailBean.outerImageFilename)).into(iv_bg)
        Glide.with(this).load(UiUtils.toImageUrl(stdDeviceDetailBean.innerImageFilename)).into(iv_device)
        workingStates = stdDeviceDetailBean.workingState
        val funcAreaA = stdDeviceDetailBean.funcAreaAList
        // One fragment per full page of eight, with menuPage 1..n. For example, 19 entries give
        // pages 1 and 2 here. With fewer than eight entries, the range is empty and no full page
        // is added.
        for (i in 1..(funcAreaA.size / 8)) {
            val fragment = StdMenuFragment()
            val bundle = Bundle()
            bundle.putInt("menuPage", i)
            bundle.putInt("productId", UserInfo.device.productId.toInt())
            fragment.arguments = bundle
            menuFragments.add(fragment)
        }
        // The remaining entries get one more fragment marked -1. For 19 entries, 19 % 8 = 3, so
        // there are three pages in all. For 16 or 0 entries, no extra page is added.
        if (funcAreaA.size % 8 != 0) {
            val fragment = StdMenuFragment()
            val bundle = Bundle()
            bundle.putInt("menuPage", -1)
            bundle.putInt("productId", UserInfo.device.productId.toInt())
            fragment.arguments = bundle
            menuFragments.add(fragment)
        }
        // One 6dp dot per page, with a 16dp gap before every dot except the first. All dots start
        // gray.
        for (i in menuFragments.indices) {
            val image = View(this)
            image.setBackgroundResource(R.drawable.std_oval_gray)
            val params = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.std_6dp).toInt(),
                resources.getDimension(R.dimen.std_6dp).toInt()
            )
            if (i != 0) {
                params.leftMargin = resources.getDimension(R.dimen.std_16dp).toInt()
            }
            image.layoutParams = params
            pageIndicators.add(image)
            ll_point.addView(image)
        }
        // The offscreen limit equals the page count, so every menu page stays alive while the user
        // swipes.
        mViewPager.offscreenPageLimit = menuFragments.size
        mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return menuFragments.size
            }

            override fun getItem(position: Int): Fragment {

                return menuFragments[position]
            }
        }
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Colors the dot at position brown and all other dots gray. While dragging,
                // position is the page on the left of the view.
                for (i in pageIndicators.indices) {
                    if (i == position) {
                        pageIndicators[i].setBackgroundResource(R.drawable.std_oval_brown)
                    } else {
                        pageIndicators[i].setBackgroundResource(R.drawable.std_oval_gray)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
            }
        })
        // A mutable copy of the list becomes the adapter's data. The layout is then recalculated
        // because listHeight depends on the item count.
        funcAreaBList = stdDeviceDetailBean.funcAreaBList.toMutableList()
        mOperationAdapter.data = funcAreaBList
        mOperationAdapter.notifyDataSetChanged()
        updateToolbarLayout()
    }

    /**
     * Filled by showStdDeviceDetail. The pager adapter reads pages from this list.
     */
    private val menuFragments = mutableListOf<StdMenuFragment>()
    /**
     * One dot view per entry in menuFragments, in the same order, so the page position indexes
     * both lists.
     */
    private val pageIndicators = mutableListOf<View>()

    /**
     * The function list entries. The adapter holds this same list, so the click handlers and
     * showStdPropertyAt change it directly.
     */
    private var funcAreaBList: MutableList<StdFuncArea> = arrayListOf()

    /**
     * One name sets only the left key. Two names set both. Any other size leaves the defaults "0"
     * and "1" in place.
     */
    override fun showStdDeviceNames(mutableList: List<String>) {
        when (mutableList.size) {
            1 -> {
                leftPotKey = mutableList[0]
            }
            2 -> {
                leftPotKey = mutableList[0]
                rightPotKey = mutableList[1]
            }
        }
    }


    /**
     * Applies only to this mac. It stores the state, updates the label and copies the state to the
     * presenter.
     */
    override fun showStdLevel(mac: String, deviceState: Int) {
        if (this.mac == mac) {
            this@StdDeviceDetailActivity.deviceState = deviceState
            showState(deviceState, true, stateTv)
            mPresenter.deviceState = this.deviceState
        }
    }

    /**
     * Opens an editor based on the property type and sends the result: 1 uses an int picker, 2 a
     * float picker, 3 a text input, 4 sends immediately, 5 uses an enum picker and 6 turns on a
     * boolean. Any other type does nothing.
     */
    override fun showStdPropertyAt(stdPropertyBean: StdProperty, v: View, pos: Int) {
        when (stdPropertyBean.type) {
            1 -> {
                // min and max are read as strings from the bounds JSON, stripped of quotes and
                // parsed, and step must not be null. The chosen wheel index then selects from the
                // same list.
                val bounds = JSON.parseObject(stdPropertyBean.bounds)
                val intRange = PropertyUtils.intRange(
                    bounds["min"].toString().replace("\"", "").toInt(),
                    bounds["max"].toString().replace("\"", "").toInt(), stdPropertyBean.step!!.toInt()
                )
                val intPropertyListener = OnOptionsSelectListener { options1, _, _, _ ->
                    val jsonObject = JsonObject()
                    jsonObject.addProperty(stdPropertyBean.identify, intRange[options1])
                    val map1 = StdSetBean(
                        data = StdSetBean.DataBean(
                            (Math.random() * 99 + 1).toInt(),
                            jsonObject
                        )
                    )
                    mPresenter.sendSetCommand(UserInfo.device.productId, mac, map1)
                }
                // The picker cannot be dismissed by tapping outside it and starts on the first
                // value of the range.
                val intPvOptions =
                    OptionsPickerBuilder(this, intPropertyListener)
                        .setSubmitText(resources.getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_bg))
                        .setTitleText(" ")
                        .setDecorView(window.decorView.findViewById(android.R.id.content))
                        .setLabels("", "", "")
                        .setOutSideCancelable(false)
                        .isCenterLabel(true)
                        .build<Int>()
                intPvOptions.setPicker(intRange)
                intPvOptions.setSelectOptions(0)
                intPvOptions.show()
            }
            2 -> {
                val bounds = JSON.parseObject(stdPropertyBean.bounds)
                // A missing multiple is passed as 0.0f to floatRange.
                val floatRange = PropertyUtils.floatRange(
                    bounds["min"].toString().replace("\"", "").toFloat(),
                    bounds["max"].toString().replace("\"", "").toFloat(),
                    stdPropertyBean.step!!.toFloat(),
                    stdPropertyBean.multiple ?: 0.0f
                )
                val floatPropertyListener = OnOptionsSelectListener { options1, _, _, _ ->
                    val jsonObject = JsonObject()
                    jsonObject.addProperty(stdPropertyBean.identify, floatRange[options1])
                    val map1 = StdSetBean(
                        data = StdSetBean.DataBean(
                            (Math.random() * 99 + 1).toInt(),
                            jsonObject
                        )
                    )
                    mPresenter.sendSetCommand(UserInfo.device.productId, mac, map1)
                }
                val floatPvOptions =
                    OptionsPickerBuilder(this, floatPropertyListener)
                        .setSubmitText(resources.getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_bg))
                        .setTitleText(" ")
                        .setDecorView(window.decorView.findViewById(android.R.id.content))
                        .setLabels("", "", "")
                        .setOutSideCancelable(false)
                        .isCenterLabel(true)
                        .build<Float>()
                floatPvOptions.setPicker(floatRange)
                floatPvOptions.setSelectOptions(0)
                floatPvOptions.show()
            }
            // The input length comes from the size field in bounds, and the title is the property
            // name. The entered text is sent as a string.
            3 -> {
                val dialog = StdInputBottomDialog()
                val bundle = Bundle()
                bundle.putInt("Length", JSON.parseObject(stdPropertyBean.bounds).getIntValue("size"))
                bundle.putString("Name", stdPropertyBean.propertyName)
                dialog.arguments = bundle
                dialog.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(data: String) {
                        val jsonObject = JsonObject()
                        jsonObject.addProperty(stdPropertyBean.identify, data)
                        val map1 = StdSetBean(
                            data = StdSetBean.DataBean(
                                (Math.random() * 99 + 1).toInt(),
                                jsonObject
                            )
                        )
                        mPresenter.sendSetCommand(UserInfo.device.productId, mac, map1)
                    }
                })
                dialog.show(supportFragmentManager, "string")
            }
            // Sends right away with no picker: collectProperties fills the JSON object from the
            // property.
            4 -> {
                val jsonObject = JsonObject()
                PropertyUtils.collectProperties(jsonObject, stdPropertyBean)
                val map = StdSetBean(
                    data = StdSetBean.DataBean(
                        (Math.random() * 99 + 1).toInt(),
                        jsonObject
                    )
                )
                mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, map)
            }
            5 -> {
                // 枚举类型：选项取自 bounds 的值，下发对应的键
                val enumListener = OnOptionsSelectListener { options1, _, _, _ ->
                    val jsonObject = JsonObject()
                    // The picker shows the bounds values, and the chosen index is applied to the
                    // key list, so the key is sent while its value is what the user sees.
                    val identify = stdPropertyBean.identify
                    val keys = UiUtils.toHashMap(JSONObject.parseObject(stdPropertyBean.bounds)).keys
                    jsonObject.addProperty(identify, keys?.toList()?.get(options1).toString())
                    val map1 = StdSetBean(
                        data = StdSetBean.DataBean(
                            (Math.random() * 99 + 1).toInt(),
                            jsonObject
                        )
                    )
                    mPresenter.sendSetCommand(UserInfo.device.productId, mac, map1)
                }
                val enumPvOptions =
                    OptionsPickerBuilder(this, enumListener)
                        .setSubmitText(resources.getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_bg))
                        .setTitleText(" ")
                        .setDecorView(window.decorView.findViewById(android.R.id.content))
                        .setLabels("", "", "")
                        .setOutSideCancelable(false)
                        .isCenterLabel(true)
                        .build<Any>()
                // The list shown is the values of a separate parse of the same bounds, which the
                // listener above indexes by key position.
                val values = UiUtils.toHashMap(JSON.parseObject(stdPropertyBean.bounds)).values
                enumPvOptions.setPicker(values?.toList())
                enumPvOptions.setSelectOptions(0)
                enumPvOptions.show()
            }
            // Caches the true and false labels and the identify on the item and sets mark to 1, so
            // later taps toggle locally. It sends true and shows the true label.
            6 -> {
                val bounds = JSON.parseObject(stdPropertyBean.bounds)
                mOperationAdapter.data[pos].mark = 1
                mOperationAdapter.data[pos].trueValue = bounds["trueValue"].toString()
                mOperationAdapter.data[pos].falseValue = bounds["falseValue"].toString()
                mOperationAdapter.data[pos].booleanIdentify = stdPropertyBean.identify
                mOperationAdapter.data[pos].booleanState = true
                val jsonObject = JsonObject()
                jsonObject.addProperty(mOperationAdapter.data[pos].booleanIdentify, mOperationAdapter.data[pos].booleanState)
                val map1 = StdSetBean(
                    data = StdSetBean.DataBean(
                        (Math.random() * 99 + 1).toInt(),
                        jsonObject
                    )
                )
                mPresenter.sendSetCommand(UserInfo.device.productId, mac, map1)
                mOperationAdapter.data[pos].name = bounds["trueValue"].toString()
                mOperationAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each field in this reply is wrapped in a "value" object. The pot key picks the left or right
     * panel. For example, key "1" matches the default rightPotKey. A key that matches neither pot
     * changes nothing.
     */
    override fun showDeviceQueryAck(stdQueryAckBean: StdQueryAckBean) {
        val currentStatus = stdQueryAckBean.data.params.value.getAsJsonObject("current_status").getAsJsonObject("value")
        val localEnum = Gson().fromJson(currentStatus.getAsJsonObject("pot").getAsJsonObject("value"), StdEnumBean::class.java)
        when (localEnum.key) {
            leftPotKey -> {
                // work_mode is an enum whose key is parsed to an int; a key that is not numeric
                // makes toInt throw.
                leftWorkMode = Gson().fromJson(currentStatus.getAsJsonObject("work_mode").getAsJsonObject("value"), StdEnumBean::class.java).key.toInt()
                // The 0 passed here matches the potKey that showStdOtherMenuLevel writes to the
                // left label.
                mPresenter.loadMenuDetail(UserInfo.device.productId.toInt(), currentStatus.getAsJsonObject("cookbook_id").get("value").asInt,
                    0)
                tv_left_type.visibility = View.VISIBLE
                iv_left.visibility = View.VISIBLE
                // The image is set before the mode is checked. Mode 0 then hides the image, the
                // label and the time.
                iv_left.setImageBitmap(UiUtils.loadBitmap(imageForState(leftWorkMode)))
                when (leftWorkMode) {
                    0 -> {
                        tv_left_type.visibility = View.GONE
                        iv_left.visibility = View.GONE
                        tv_left_time.visibility = View.GONE
                    }
                    // Keep warm has no countdown, so the counter is set to 0 and any running task
                    // is cancelled while the timer stays.
                    1 -> {
                        tv_left_time.visibility = View.VISIBLE
                        leftRemainMinutes = 0
                        tv_left_time.text = getString(R.string.std_keep_warm_ing)
                        leftTimerTask?.cancel()
                        leftTimerTask = null
                    }
                    // Appointment counts down from appointment_time_m. The first run comes 60 s
                    // later, then one every 60 s. For example, 30 shows 30 at once and 29 a minute
                    // later.
                    3 -> {
                        tv_left_time.visibility = View.VISIBLE
                        leftRemainMinutes = currentStatus.getAsJsonObject("appointment_time_m").get("value").asInt
                        tv_left_time.text = resources.getString(R.string.std_left_time, leftRemainMinutes)
                        // The old task is cancelled first because a TimerTask can be scheduled
                        // only once, and leaving it running would lower the same counter twice per
                        // minute.
                        leftTimerTask?.cancel()
                        leftTimerTask = null
                        leftTimerTask = LeftTimeTask()
                        leftTimer!!.schedule(leftTimerTask!!, 60 * 1000L, 60 * 1000L)
                    }
                    // Cooking counts down from rest_time_m in the same way as an appointment.
                    2 -> {
                        tv_left_time.visibility = View.VISIBLE
                        leftRemainMinutes = currentStatus.getAsJsonObject("rest_time_m").get("value").asInt
                        tv_left_time.text = resources.getString(R.string.std_left_time, leftRemainMinutes)
                        leftTimerTask?.cancel()
                        leftTimerTask = null
                        leftTimerTask = LeftTimeTask()
                        leftTimer!!.schedule(leftTimerTask!!, 60 * 1000L, 60 * 1000L)
                    }
                }
            }
            rightPotKey -> {
                // The same steps for the right pot. The 1 passed to loadMenuDetail matches the
                // right-label branch of showStdOtherMenuLevel.
                rightWorkMode = Gson().fromJson(currentStatus.getAsJsonObject("work_mode").getAsJsonObject("value"), StdEnumBean::class.java).key.toInt()
                mPresenter.loadMenuDetail(UserInfo.device.productId.toInt(),
                    currentStatus.getAsJsonObject("cookbook_id").get("value").asInt, 1)
                tv_right_type.visibility = View.VISIBLE
                iv_right.visibility = View.VISIBLE
                iv_right.setImageBitmap(UiUtils.loadBitmap(imageForState(rightWorkMode)))
                when (rightWorkMode) {
                    0 -> {
                        tv_right_type.visibility = View.GONE
                        iv_right.visibility = View.GONE
                        tv_right_time.visibility = View.GONE
                    }
                    1 -> {
                        tv_right_time.visibility = View.VISIBLE
                        rightRemainMinutes = 0
                        tv_right_time.text = getString(R.string.std_keep_warm_ing)
                        rightTimerTask?.cancel()
                        rightTimerTask = null
                    }
                    // Right-pot appointment countdown. A new RightTimeTask replaces the old one on
                    // rightTimer.
                    3 -> {
                        tv_right_time.visibility = View.VISIBLE
                        rightRemainMinutes = currentStatus.getAsJsonObject("appointment_time_m").get("value").asInt
                        tv_right_time.text = resources.getString(R.string.std_left_time, rightRemainMinutes)
                        rightTimerTask?.cancel()
                        rightTimerTask = null
                        rightTimerTask = RightTimeTask()
                        rightTimer!!.schedule(rightTimerTask!!, 60 * 1000L, 60 * 1000L)
                    }
                    // Right-pot cooking countdown from rest_time_m.
                    2 -> {
                        tv_right_time.visibility = View.VISIBLE
                        rightRemainMinutes = currentStatus.getAsJsonObject("rest_time_m").get("value").asInt
                        tv_right_time.text = resources.getString(R.string.std_left_time, rightRemainMinutes)
                        rightTimerTask?.cancel()
                        rightTimerTask = null
                        rightTimerTask = RightTimeTask()
                        rightTimer!!.schedule(rightTimerTask!!, 60 * 1000L, 60 * 1000L)
                    }
                }
            }
        }
    }

    /**
     * The same panel update as showDeviceQueryAck, but this report's fields are read directly,
     * with no "value" wrapper.
     */
    override fun showDeviceReport(stdReportBean: StdReportBean) {
        val currentStatus = stdReportBean.data.params.getAsJsonObject("current_status")
        val localEnum = Gson().fromJson(currentStatus.getAsJsonObject("pot"), StdEnumBean::class.java)
        when (localEnum.key) {
            leftPotKey -> {
                // work_mode, cookbook_id and the minute fields are read without the extra value
                // level here.
                leftWorkMode = Gson().fromJson(currentStatus.getAsJsonObject("work_mode"), StdEnumBean::class.java).key.toInt()
                mPresenter.loadMenuDetail(UserInfo.device.productId.toInt(), currentStatus.get("cookbook_id").asInt, 0)
                tv_left_type.visibility = View.VISIBLE
                iv_left.visibility = View.VISIBLE
                iv_left.setImageBitmap(UiUtils.loadBitmap(imageForState(leftWorkMode)))
                when (leftWorkMode) {
                    0 -> {
                        tv_left_type.visibility = View.GONE
                        iv_left.visibility = View.GONE
                        tv_left_time.visibility = View.GONE
                    }
                    1 -> {
                        tv_left_time.visibility = View.VISIBLE
                        leftRemainMinutes = 0
                        tv_left_time.text = getString(R.string.std_keep_warm_ing)
                        leftTimerTask?.cancel()
                        leftTimerTask = null
                    }
                    // Left appointment countdown from the report's appointment_time_m.
                    3 -> {
                        tv_left_time.visibility = View.VISIBLE
                        leftRemainMinutes = currentStatus.get("appointment_time_m").asInt
                        tv_left_time.text = resources.getString(R.string.std_left_time, leftRemainMinutes)
                        leftTimerTask?.cancel()
                        leftTimerTask = null
                        leftTimerTask = LeftTimeTask()
                        leftTimer!!.schedule(leftTimerTask!!, 60 * 1000L, 60 * 1000L)
                    }
                    // Left cooking countdown from the report's rest_time_m.
                    2 -> {
                        tv_left_time.visibility = View.VISIBLE
                        leftRemainMinutes = currentStatus.get("rest_time_m").asInt
                        tv_left_time.text = resources.getString(R.string.std_left_time, leftRemainMinutes)
                        leftTimerTask?.cancel()
                        leftTimerTask = null
                        leftTimerTask = LeftTimeTask()
                        leftTimer!!.schedule(leftTimerTask!!, 60 * 1000L, 60 * 1000L)
                    }
                }
            }
            rightPotKey -> {
                // Right-pot counterpart of the left branch above, using rightTimer and the right
                // views.
                rightWorkMode = Gson().fromJson(currentStatus.getAsJsonObject("work_mode"), StdEnumBean::class.java).key.toInt()
                mPresenter.loadMenuDetail(UserInfo.device.productId.toInt(), currentStatus.get("cookbook_id").asInt, 1)
                tv_right_type.visibility = View.VISIBLE
                iv_right.visibility = View.VISIBLE
                iv_right.setImageBitmap(UiUtils.loadBitmap(imageForState(rightWorkMode)))
                when (rightWorkMode) {
                    0 -> {
                        tv_right_type.visibility = View.GONE
                        iv_right.visibility = View.GONE
                        tv_right_time.visibility = View.GONE
                    }
                    1 -> {
                        tv_right_time.visibility = View.VISIBLE
                        rightRemainMinutes = 0
                        tv_right_time.text = getString(R.string.std_keep_warm_ing)
                        rightTimerTask?.cancel()
                        rightTimerTask = null
                    }
                    // Right appointment countdown from the report.
                    3 -> {
                        tv_right_time.visibility = View.VISIBLE
                        rightRemainMinutes = currentStatus.get("appointment_time_m").asInt
                        tv_right_time.text = resources.getString(R.string.std_left_time, rightRemainMinutes)
                        rightTimerTask?.cancel()
                        rightTimerTask = null
                        rightTimerTask = RightTimeTask()
                        rightTimer!!.schedule(rightTimerTask!!, 60 * 1000L, 60 * 1000L)
                    }
                    // Right cooking countdown from the report.
                    2 -> {
                        tv_right_time.visibility = View.VISIBLE
                        rightRemainMinutes = currentStatus.get("rest_time_m").asInt
                        tv_right_time.text = resources.getString(R.string.std_left_time, rightRemainMinutes)
                        rightTimerTask?.cancel()
                        rightTimerTask = null
                        rightTimerTask = RightTimeTask()
                        rightTimer!!.schedule(rightTimerTask!!, 60 * 1000L, 60 * 1000L)
                    }
                }
            }
        }
    }

    /**
     * Set by showStdMessage. Both pot image clicks read it, and the left click requires it to be
     * non-empty.
     */
    private var secondImageId = ""

    /**
     * Offline (_online false) shows the on_line text, as do unlisted states such as -1. State 5
     * shows an empty label.
     */
    fun showState(state: Int, _online: Boolean, stateTv: TextView) {
        if (!_online) {
            stateTv.setText(R.string.on_line)
        } else {
            when (state) {
                3 -> {
                    stateTv.setText(R.string.kneading_type)
                }
                4 -> {
                    stateTv.setText(R.string.type_short)
                }
                2 -> {
                    stateTv.setText(R.string.custom_type)
                }
                1 -> {
                    stateTv.setText(R.string.cooking_type)
                }
                9 -> {
                    stateTv.setText(R.string.washing_type)
                }
                7 -> {
                    stateTv.setText(R.string.update_type)
                }
                6 -> {
                    stateTv.setText(R.string.download_type)
                }
                5 -> {
                    stateTv.setText("")
                }
                else -> {
                    stateTv.setText(R.string.on_line)
                }
            }
        }
    }

    /**
     * potKey 0 writes the left label and 1 the right. Any other value is ignored.
     */
    override fun showStdOtherMenuLevel(stdOtherMenu: StdOtherMenu, potKey: Int) {
        if (potKey == 0) {
            tv_left_type.text = stdOtherMenu.name
        } else if (potKey == 1) {
            tv_right_type.text = stdOtherMenu.name
        }
    }

    /**
     * Does not check deviceState. It opens the custom screen with the start result, then clears
     * the gate.
     */
    override fun showStdDeviceStart(mac: String, deviceData: DeviceStartResultBean) {
        if (awaitingResult && this.mac == mac) {
            UiUtils.startActivity(this, BaseCustomActivity::class.java, "content", deviceData)
            awaitingResult = false
        }
    }

    /**
     * Opens the menu detail with the parent menu's id and name. A missing parent menu gives a null
     * id and an empty name.
     */
    override fun showStdMenu(stdMenuBean: StdMenuBean) {
        val intent = Intent(this, StdCookDetailActivity2::class.java)
        intent.putExtra("detail_id", "")
        intent.putExtra("id", stdMenuBean.parentMenu?.menuId)
        intent.putExtra("name", stdMenuBean.parentMenu?.name ?: "")
        startActivity(intent)
    }

    /**
     * Only a disable for this mac changes anything: it shows the offline label through
     * showState(-1, false). Enabling leaves the label as it is.
     */
    override fun setStdEnabled(mac: String, enabled: Boolean) {
        if (this.mac == mac && !enabled) {
            showState(-1, false, stateTv)
        }
    }
}
