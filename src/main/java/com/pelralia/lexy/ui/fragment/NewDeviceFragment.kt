/*
 * Runs the home screen's device list. It loads the user's devices through DevicePresenter and
 * shows them in either a list or a card child fragment. It also acts on taps, state queries and
 * deletions that the child views post to the shared DeviceControlModel. The presenter answers
 * through the DeviceDetailView callbacks: the list callback gives each device a key, subscribes
 * its topics, queries its state and drops topics for devices no longer listed, and online, state
 * and pot pushes are written into mDeviceData and copied to the children. A one-shot location fix
 * fills UserInfo.addDeviceInfo. Every detail or control screen reads the device from the global
 * UserInfo.device, so that object is filled before each screen is opened.
 */
package com.pelralia.lexy.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import app.util.UiUtils.singleClick as clickWithTrigger
import app.util.UiUtils.startActivity as openActivity
import app.util.UiUtils.startActivity as openActivityWithData
import app.util.UiUtils.setVisible
import app.util.UiUtils.showToast
import app.util.UiUtils.toast
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.dialog.BaseCustomDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import app.mvp.view.DeviceDetailView
import com.pelralia.lexy.mvp.model.ControlData
import com.pelralia.lexy.mvp.model.DeviceControlModel
import com.pelralia.lexy.mvp.model.DeviceData
import com.pelralia.lexy.mvp.model.bean.DeviceBean.KeyBean
import com.pelralia.lexy.mvp.model.bean.DeviceBean.ListBean
import com.pelralia.lexy.mvp.model.bean.DeviceDB
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import app.presenter.DevicePresenter
import com.pelralia.lexy.ui.activity.AddDeviceActivity
import com.pelralia.lexy.ui.activity.BaseCustomActivity
import com.pelralia.lexy.ui.activity.BindPhoneActivity
import com.pelralia.lexy.ui.activity.CookingActivity
import com.pelralia.lexy.ui.activity.CookingCustomActivity
import com.pelralia.lexy.ui.activity.DeviceDetailActivity
import com.pelralia.lexy.ui.activity.KneadActivity
import com.pelralia.lexy.ui.activity.ShortcutControlActivity
import com.pelralia.lexy.ui.activity.WashControlActivity
import com.pelralia.lexy.ui.activity.pressure.PressureDetailActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceDetailActivity
import com.pelralia.lexy.ui.activity.standardization.StdDeviceDetailActivity
import app.common.DeviceHelper
import app.common.PrefProperty
import app.common.StatusBarUtils
import app.common.ToastHelper
import mqtt.client.MqttClient
import mqtt.client.TopicRegistry
import kotlinx.android.synthetic.main.fragment_new_device.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import pub.devrel.easypermissions.EasyPermissions
import kotlin.properties.Delegates

/**
 * Gets presenter callbacks through DeviceDetailView and the location client's results through
 * AMapLocationListener; the presenter and the location client are both wired up in initView.
 */
class NewDeviceFragment : BaseFragment(), DeviceDetailView, AMapLocationListener {

    private val tag = ""
    private val bindTag = ""

    /**
     * Built lazily, so the first `by instance()` read (normally mPresenter in initView) creates
     * the container from deviceModule bound to this fragment.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(deviceModule(this@NewDeviceFragment))
    }

    private var listFragment: DeviceListFragment? = null // 列表碎片
    /**
     * Copied from the row whose state was queried; the showDeviceKnead, showDeviceShortcut and
     * showDeviceTime callbacks only open a screen when it is 3, 4 or 9 respectively.
     */
    private var deviceState: Int = 0 //设备状态
    private var menuTagId = 0 // 设备类型标识
    private lateinit var deviceSn: String // 设备SN
    private var share = false // 是否共享
    private var cardFragment: DeviceCardFragment? = null // 卡片碎片
    /**
     * deviceId, deviceKey and deviceMac are captured when a delete is requested; the delete
     * dialog's onSure and the removal callbacks read them, so they must not change between the
     * two.
     */
    private var deviceId = ""
    private var deviceKey = ""
    private var deviceMac = ""

    companion object {}

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * The pot map is emptied so that only pot values pushed after this resume can override the
     * locally stored pot in showDeviceDetail.
     */
    override fun onResume() {
        super.onResume()
        devicePotsMap.clear()
        // With no MQTT connection observer the fragment logs in with the stored credentials first;
        // otherwise it reloads the device list straight away.
        if (MqttClient.connectionObserver == null) {
            activity?.let {
                val userName = UserInfo.userName
                val password = UserInfo.password
                mPresenter.loginMQtt(it, userName, password)
            }
        } else {
            UserInfo.initDevice()
            mPresenter.getDeviceList()
        }
        // Reset on every resume; showDeviceLists sets it back to true when at least one listed
        // device is the user's own.
        UserInfo.isShare = false
    }

    /**
     * The notNull delegates throw IllegalStateException if read before initView assigns them, and
     * that only happens when the fragment has an activity.
     */
    private var mDialog: RemindTwoButtonDialog by Delegates.notNull()
    private val mPresenter: DevicePresenter by instance()
    private var mLocationClient: AMapLocationClient by Delegates.notNull()
    private var mLocationOption: AMapLocationClientOption by Delegates.notNull()
    private val mDeleteDialog: RemindTwoButtonDialog by instance(tag)
    private val mBindDialog: RemindTwoButtonDialog by instance(bindTag)

    override fun initView() {
        // Attached before any presenter request below, so their callbacks find a view.
        mPresenter.attachView(this)
        //设置状态栏高度
        activity?.let {
            StatusBarUtils.setTransparent(it)
            testView.setPadding(0, StatusBarUtils.getStatusBarHeight(it), 0, 0)
            mDialog = RemindTwoButtonDialog(it, getString(R.string.need_location), "")
            mLocationClient = AMapLocationClient(it.applicationContext)
            mLocationOption = AMapLocationClientOption()
            //设置定位回调监听
            mLocationClient.setLocationListener(this)
            // The location client is set for a single high-accuracy fix with address data and no
            // cached result; onLocationChanged stores the outcome.
            mLocationOption.let { option ->
                option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                option.interval = 2000
                option.isNeedAddress = true
                option.geoLanguage = AMapLocationClientOption.GeoLanguage.ZH
                option.isOnceLocation = true // 开始单次定位

                option.isWifiScan = true
                option.isLocationCacheEnable = false
            }
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption)
            //启动定位
            mLocationClient.startLocation()
        }

        // Both add entries share the same permission check, which leads to navigateToAddDevice.
        addIv.clickWithTrigger(800) {
            // 添加设备
            checkPermission()
        }
        addBtn.clickWithTrigger(800) {
            // 添加设备
            checkPermission()
        }
        if (activity != null) {
            mDeleteDialog.setSure(getString(R.string.delete))
            mDeleteDialog.setOnDialogButtonClickListener(object : BaseCustomDialog.OnDialogButtonClickListener {
                override fun onSure() {
                    // Shared devices are removed with flag 1 and owned ones with 0; success comes
                    // back through setDeviceVisible or setDeviceEnabled.
                    mPresenter.removeDevice(arrayOf(deviceId), (if (share) 1 else 0), deviceMac, deviceKey)
                }

                override fun onCancel() {
                }
            })
            mBindDialog.setOnDialogButtonClickListener(object : BaseCustomDialog.OnDialogButtonClickListener {
                override fun onSure() {
                    // 绑定
                    openActivity(BindPhoneActivity::class.java, hashMapOf("type" to UserInfo.bindInfo.type.toString(), "account" to UserInfo.bindInfo.name))
                }

                override fun onCancel() {

                }

            })
        }
        mPresenter.getAd()
        mPresenter.getWebInfo()
        // Both maps are cleared before the first list load; showDeviceLists clears and refills
        // them on each reload too.
        DeviceData.clearMap()
        UserInfo.deviceMap.clear()

        menuTypeIv.clickWithTrigger(800) {
            // Any value other than "type_list" switches to list mode. Because mListType is a
            // preference-backed property, the chosen mode is kept and reused on the next launch.
            mListType = if (mListType == "type_list") {//单双列
                "type_card"
            } else {
                "type_list"
            }
            switchFragment()
        }

        //设备列表点击、状态查询、删除
        deviceControlModel.control.observe(this, Observer {
            // The position check drops events whose row no longer exists, for example after the
            // list shrank since the tap.
            val data = it as ControlData?
            if (data != null && data.position in 0 until mDeviceData.size) {
                if (data.controlType == DeviceControlModel.TYPE_CLICK) { //打开设备
                    //根据menuTagId打开详情页
                    if (mDeviceData[data.position].menuTagId != 3) {
                        showDeviceDetail(mDeviceData[data.position])
                    } else {
                        val dataBean = mDeviceData[data.position]
                        mPresenter.getProductTemplateVersion(dataBean)
                    }
                } else if (data.controlType == DeviceControlModel.TYPE_STATE) { //查询设备运行状态
                    // Fills UserInfo.device before querying, because the reply callbacks compare
                    // their mac with UserInfo.device.mac to decide whether the reply belongs to
                    // this tap.
                    val dataBean = mDeviceData[data.position]
                    UserInfo.device.id = dataBean.id
                    UserInfo.device.mac = dataBean.realDevice.mac
                    UserInfo.device.name = dataBean.deviceName
                    UserInfo.device.sn = dataBean.realDevice.deviceSN ?: ""
                    UserInfo.device.mcuVersion = dataBean.realDevice.mcuVersion ?: ""
                    UserInfo.device.dtuVersion = dataBean.realDevice.dtuVersion ?: ""
                    UserInfo.device.deviceId = dataBean.realDevice.id
                    UserInfo.device.deviceImage = dataBean.realDevice.imageName ?: ""
                    UserInfo.device.isShare = dataBean.share
                    // The type is set only when both model and type are present; an empty model
                    // leaves the type empty rather than using the key.
                    if (dataBean.realDevice.deviceModel != null && dataBean.realDevice.deviceType != null) {
                        if (dataBean.realDevice.deviceModel == "") {
                            UserInfo.device.type = ""
                        } else {
                            UserInfo.device.type = dataBean.realDevice.key
                        }
                        UserInfo.device.deviceType = dataBean.realDevice.deviceType ?: ""
                        UserInfo.device.deviceTypeName = dataBean.realDevice.deviceModel ?: ""
                    }
                    deviceState = dataBean.state
                    // 根据设备状态分类
                    when (dataBean.state) {
                        // State 1 asks for the cook step, answered in showDeviceCook. States 2, 3,
                        // 4 and 9 ask for device data, answered in showDeviceStart, Knead,
                        // Shortcut or Time. Any other state sends nothing and leaves pendingAction
                        // as it was.
                        1 -> {
                            val key = UserInfo.device.type
                            val mac = UserInfo.device.mac
                            mPresenter.queryCookStep(key, mac)
                            pendingAction = true
                        }
                        2, 3, 4 -> {
                            val key = UserInfo.device.type
                            val mac = UserInfo.device.mac
                            mPresenter.queryDeviceData(key, mac)
                            pendingAction = true
                        }
                        9 -> {
                            pendingAction = true
                            val key = UserInfo.device.type
                            val mac = UserInfo.device.mac
                            mPresenter.queryDeviceData(key, mac)
                        }
                    }
                } else if (data.controlType == DeviceControlModel.TYPE_DELETE) {//删除设备
                    val dataBean = mDeviceData[data.position]
                    deviceId = dataBean.id ?: ""
                    deviceSn = dataBean.realDevice.deviceSN ?: ""
                    deviceMac = dataBean.realDevice.mac
                    deviceKey = dataBean.realDevice.key
                    share = dataBean.share//是否是分享设备
                    menuTagId = dataBean.menuTagId
                    // A shared device gets a single-line message; an owned device gets a title and
                    // a longer warning.
                    if (share) {
                        mDeleteDialog.setTitleMsg("")
                        mDeleteDialog.setMessage(getString(R.string.delete_device))
                    } else {
                        mDeleteDialog.setTitleMsg(getString(R.string.delete_device))
                        mDeleteDialog.setMessage(getString(R.string.delete_msg))
                    }
                    mDeleteDialog.show()
                }
            }
        })

        //范围查询
        UserInfo.rangeList.clear()
        mPresenter.getRangeInfo()
        mPresenter.getExtraRangeInfo()
    }

    /**
     * Fills UserInfo.device from the row and opens a screen chosen by menuTagId. Tags 1 to 3 take
     * productId as the type, while tag 0 uses the resolved key. Any other tag updates
     * UserInfo.device but opens nothing.
     */
    private fun showDeviceDetail(dataBean: ListBean) {
        UserInfo.device.id = dataBean.id ?: ""
        UserInfo.device.mac = dataBean.realDevice.mac
        UserInfo.device.name = dataBean.deviceName
        UserInfo.device.sn = dataBean.realDevice.deviceSN ?: ""
        UserInfo.device.mcuVersion = dataBean.realDevice.mcuVersion
                ?: ""
        UserInfo.device.dtuVersion = dataBean.realDevice.dtuVersion
                ?: ""
        UserInfo.device.deviceId = dataBean.realDevice.id
        UserInfo.device.deviceImage = dataBean.realDevice.imageName
                ?: ""
        UserInfo.device.isShare = dataBean.share
        UserInfo.device.menuTagId = dataBean.menuTagId
        UserInfo.device.state = dataBean.state
        when (dataBean.menuTagId) {
            1 -> {
                UserInfo.device.type = dataBean.realDevice.key
                UserInfo.device.productId = dataBean.realDevice.productId.toString()
                UserInfo.device.isGold = true
                openActivity(PressureDetailActivity::class.java)
            }
            2 -> {
                UserInfo.device.type = dataBean.realDevice.key
                UserInfo.device.productId = dataBean.realDevice.productId.toString()
                openActivity(SingleDeviceDetailActivity::class.java)
            }
            3 -> {
                UserInfo.device.type = dataBean.realDevice.key
                UserInfo.device.productId = dataBean.realDevice.productId.toString()
                UserInfo.device.deviceType = dataBean.realDevice.deviceType ?: ""
                UserInfo.device.deviceTypeName = dataBean.realDevice.deviceModel ?: ""
                openActivity(StdDeviceDetailActivity::class.java)
            }
            0 -> {
                if (dataBean.realDevice.deviceModel == "") {
                    UserInfo.device.type = ""
                } else {
                    UserInfo.device.type = dataBean.realDevice.key
                }
                UserInfo.device.deviceType = dataBean.realDevice.deviceType
                        ?: ""
                UserInfo.device.deviceTypeName = dataBean.realDevice.deviceModel
                        ?: ""
                UserInfo.device.productId = dataBean.realDevice.productId.toString()
                // 本地保存的锅型
                var defaultPot: Int by PrefProperty(dataBean.realDevice.mac, -1)
                var modelP = if (defaultPot >= 0) defaultPot else -1
                val potState = devicePotsMap[dataBean.realDevice.mac] ?: -1
                if (potState >= 0) {
                    modelP = potState
                }
                if (modelP >= 0) {
                    UserInfo.device.currentModel = modelP//设置锅型最新状态
                }
                openActivity(DeviceDetailActivity::class.java)
            }
        }
    }

    /**
     * Presenter entry point for opening a device; it uses the same path as a direct tap.
     */
    override fun showDeviceItem(dataBean: ListBean) {
        showDeviceDetail(dataBean)
    }

    override fun showDeviceWeb(result: WebInfoBean) {
        UserInfo.privacyPolicy = result.data.privacyPolicy ?: ""
        UserInfo.userAgreement = result.data.userAgreement ?: ""
        UserInfo.officialLink = result.data.officialLink ?: ""
    }

    override fun onFinish() {
    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_device
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Negative codes show a generic network error; other codes are turned into a message by
     * ToastHelper.
     */
    override fun showError(msg: String, errorCode: Int) {
        activity?.let {
            if (errorCode < 0) {
                it.toast(R.string.net_error)
            } else {
                ToastHelper.showErrorMessage(it, errorCode)
            }
        }
    }

    /**
     * After a removal the list is reloaded, and the local record and topic subscription for the
     * captured mac and key are dropped.
     */
    override fun setDeviceVisible(success: Boolean) {
        showToast(msg = getString(R.string.delete_success1))
        mPresenter.getDeviceList()
        mPresenter.deleteData(deviceMac)
        mPresenter.unsubscribeDevice(deviceKey, deviceMac)
    }

    override fun setDeviceEnabled(success: Boolean) {
        showToast(msg = getString(R.string.delete_success1))
        mPresenter.getDeviceList()
        mPresenter.deleteData(deviceMac)
        mPresenter.unsubscribeDevice(deviceKey, deviceMac)
    }

    /**
     * Only reloads the list; no local cleanup is done here.
     */
    override fun setDeviceLoading(success: Boolean) {
        mPresenter.getDeviceList()
    }

    override fun setDeviceFlag(mac: String, online: Boolean) {
        updateOnline(online, mac)
    }

    override fun setDeviceValue(mac: String, state: Int) {
        updateState(state, mac)
    }

    override fun showSwitch(mac: String, connected: Boolean) {
    }

    /**
     * Logged-in users get the custom cooking screen. The raw content, the whole step and its child
     * step are passed as extras.
     */
    override fun updateDeviceCook(data: String, step: CookBean) {
        val intent = if (DeviceHelper.isLoggedIn()) {
            Intent(activity, CookingCustomActivity::class.java)
        } else {
            Intent(activity, CookingActivity::class.java)
        }
        intent.putExtra("content", data)
        intent.putExtra("data", step)
        intent.putExtra("step", step.params.cookbookStep.childStep)
        startActivity(intent)
    }

    private var mDeviceData: ArrayList<ListBean> = ArrayList()//设备列表
    private val deviceControlModel: DeviceControlModel by instance()
    /**
     * Set when a tap sends a state query. The first reply for UserInfo.device.mac clears it, so
     * later periodic pushes for the same device do not reopen screens.
     */
    private var pendingAction = false
    /**
     * Maps mac to the latest pot reported by showProgress; only values of 0 or above are stored.
     */
    private val devicePotsMap = HashMap<String, Int>() //设备锅型

    override fun showDeviceLists(data: List<ListBean>, list: List<KeyBean>?) {
        // The cast means the key edits below write into the same list the presenter passed in.
        val deviceList = data as ArrayList<ListBean>
        DeviceData.clearMap()
        UserInfo.deviceMap.clear()
        if (data.isNotEmpty()) {
            setContentVisible(true)
            // 根据型号和类型匹配设备key
            for (index: Int in data.indices) {
                val dataBean = data[index]
                // The key is taken from the first KeyBean with the same model and type, or left
                // empty. A positive productId then replaces it: productId 1203 gives key "1203"
                // whether a match was found or not.
                val keyBean = list?.firstOrNull {
                    it.model == dataBean.realDevice.deviceModel && it.type == dataBean.realDevice.deviceType
                }
                dataBean.realDevice.key = keyBean?.key ?: ""
                if (dataBean.realDevice.productId > 0) {
                    dataBean.realDevice.key = dataBean.realDevice.productId.toString()
                }
                deviceList[index] = dataBean
            }
            mDeviceData = deviceList
            //切换卡片列表视图
            switchFragment()
            for (dataBean in data) {
                mPresenter.getMenuInfo("1".toInt(), dataBean.realDevice.deviceModel ?: "")
                val key = if (dataBean.realDevice.key == "") "" else dataBean.realDevice.key
                val mac = dataBean.realDevice.mac
                // A result of 0 leads to online and state queries. Any other result inserts a
                // default row: offline, state 0 and versions "0.0".
                if (mPresenter.queryDevice(mac) == 0) {
                    mPresenter.queryDeviceOnline(mac)
                    mPresenter.queryDeviceState(mac)
                } else {
                    // 本地无记录时插入默认数据
                    val db = DeviceDB()
                    db.mac = mac
                    db.online = false
                    db.deviceState = 0
                    db.deviceDtuVersion = "0.0"
                    db.deviceMcuVersion = "0.0"
                    mPresenter.insertData(db)
                }
                val tagId = dataBean.menuTagId
                // Tags 1 to 3 subscribe to a per-product online topic built from productId and
                // mac, and are stored in deviceMap by productId. Other tags subscribe by key and
                // are stored by key. When two devices share a map key, the first one is kept.
                if (tagId != 1 && tagId != 2 && tagId != 3) {
                    mPresenter.subscribeDevice(key, mac)
                    if (!UserInfo.deviceMap.containsKey(key)) {
                        UserInfo.deviceMap[key] = dataBean
                    }
                } else {
                    mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online",
                            dataBean.realDevice.productId.toString(), mac)
                    if (!UserInfo.deviceMap.containsKey(dataBean.realDevice.productId.toString())) {
                        UserInfo.deviceMap[dataBean.realDevice.productId.toString()] = dataBean
                    }
                    mPresenter.getPropertyInfo("work_mode", dataBean.realDevice.productId.toString())
                    mPresenter.getDeviceDetail(dataBean.realDevice.productId.toString())
                    mPresenter.getRelationship(dataBean.realDevice.productId.toString())
                }
                mPresenter.subscribeSysTopic(key, mac)
                // An empty key asks for device info; otherwise the status is requested by key.
                if (key == "") {
                    mPresenter.queryDeviceInfo(key, mac)
                } else {
                    mPresenter.getDeviceStatus(key, mac)
                }
                mPresenter.queryTemperature(key, mac)
                mPresenter.queryDeviceData(key, mac)
                DeviceData.putData(mac, dataBean.deviceName)
                if (!dataBean.share) {
                    UserInfo.isShare = true //含自己添加的设备
                }
            }

        } else { //无设备隐藏主内容区
            setContentVisible(false)
        }

        //取消已不在设备列表中的设备订阅
        val topics = TopicRegistry.topics.map { it.key }
        val topicMacs = HashSet<String>()
        for (msg in topics) {
            val parts = msg.split("/")
            topicMacs.add(if (parts[1] == "laike") parts[3] else parts[2])
        }
        val macList = DeviceData.macList
        if (topicMacs.isNotEmpty()) {
            // With no listed devices every registered topic is dropped. Otherwise only topics
            // whose text contains a mac that is missing from DeviceData.macList are dropped.
            if (macList.isEmpty()) {
                for (topic in topics) {
                    MqttClient.get().unsubscribe(topic)
                }
            } else {
                val removedMacs = HashSet<String>()
                for (mac in topicMacs) {
                    if (!macList.contains(mac)) {
                        removedMacs.add(mac)
                    }
                }
                for (mac in removedMacs) {
                    for (topic in topics) {
                        if (topic.contains(mac)) {
                            MqttClient.get().unsubscribe(topic)
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the state, updates the row and keeps the pot for showDeviceDetail; negative pot values
     * are ignored.
     */
    override fun showProgress(mac: String, state: Int, pot: Int) {
        mPresenter.updateDeviceState(mac, state)
        updateState(state, mac)
        if (pot >= 0) {
            devicePotsMap[mac] = pot
        }
    }

    /**
     * An online change also requests a fresh status for that device.
     */
    override fun showDeviceFlag(type: String, mac: String, online: Boolean) {
        mPresenter.getDeviceStatus(type, mac)
        mPresenter.updateDeviceOnline(mac, online)
        updateOnline(online, mac)
    }

    private fun updateState(state: Int, mac: String) {
        // Every row with this mac is updated, so duplicate entries stay in step; the children are
        // then redrawn from mDeviceData.
        for (i in 0 until mDeviceData.size) {
            val bean = mDeviceData[i]
            if (mac == bean.realDevice.mac) {
                bean.state = state
            }
            mDeviceData[i] = bean
        }
        refreshDeviceViews()
    }

    private fun updateOnline(online: Boolean, mac: String) {
        for (i in 0 until mDeviceData.size) {
            val bean = mDeviceData[i]
            if (mac == bean.realDevice.mac) {
                bean.isOnline = online
            }
            mDeviceData[i] = bean
        }
        refreshDeviceViews()
    }

    override fun showDevicePic(menuInfoBean: MenuInfoPicBean) {
        UserInfo.menuInfoList.clear()
        UserInfo.menuInfoList.addAll(menuInfoBean.datas)
    }

    /**
     * Only a pending tap on this device leads on to the menu detail request; unrelated cook pushes
     * are ignored.
     */
    override fun showDeviceCook(mac: String, step: CookBean) {
        if (pendingAction && UserInfo.device.mac == mac) {
            pendingAction = false
            mPresenter.getMenuDetail(step.params.cookbookStep.menuKey, step)
        }
    }

    /**
     * Unlike the other reply callbacks, this one does not check deviceState, so any pending tap on
     * this mac opens the custom screen.
     */
    override fun showDeviceStart(mac: String, deviceData: DeviceStartResultBean) {
        if (pendingAction && UserInfo.device.mac == mac) {
            openActivityWithData(BaseCustomActivity::class.java, "content", deviceData)
            pendingAction = false
        }
    }

    override fun showDeviceKnead(mac: String, data: KneadBean) {
        if (pendingAction && UserInfo.device.mac == mac) {
            pendingAction = false
            // pendingAction is cleared even when the state is not 3, so a reply that does not
            // match still uses up the pending tap.
            if (deviceState == 3) {
                openActivityWithData(KneadActivity::class.java, "date", data)
            }
        }
    }

    override fun showDeviceShortcut(mac: String, data: ShortcutDataBean) {
        if (pendingAction && UserInfo.device.mac == mac) {
            pendingAction = false
            if (deviceState == 4) {
                val intent = Intent(activity, ShortcutControlActivity::class.java)
                intent.putExtra("content", data)
                intent.putExtra("menuId", data.params.cookbookStep.menuId)
                startActivity(intent)
            }
        }
    }

    override fun showDeviceTime(mac: String, data: TimeTempBean) {
        if (pendingAction && UserInfo.device.mac == mac) {
            pendingAction = false
            if (deviceState == 9) {
                openActivityWithData(WashControlActivity::class.java, "time", data.params.cookingTime)
            }
        }
    }

    /**
     * Parses the property's bounds JSON and takes its "items" object into an int-to-string map.
     * For example, {"items":{"1":"Steam"}} becomes {1:"Steam"}, stored under index. Item keys must
     * be integer strings, or toInt throws.
     */
    override fun showDeviceProperty(cookProperty: StdPropertyDB, index: Int) {
        //快捷烹饪属性解析
        val jsonObject = JSON.parseObject(cookProperty.bounds).getJSONObject("items")
        val innerMap = jsonObject.innerMap
        val stdCookControl = HashMap<Int, String>()
        for ((key, value) in innerMap) {
            stdCookControl[key.toInt()] = value.toString()
        }
        UserInfo.cookTypeMap[index] = stdCookControl
        // Queries the work mode only for devices with tag 1, 2 or 3; tag 0 and any other tag are
        // skipped.
        for ((_, value) in UserInfo.deviceMap) {
            if (value.menuTagId != 0) {
                if (value.menuTagId == 3) {
                    mPresenter.queryWorkMode(value.realDevice.productId.toString(), value.realDevice.mac)
                    continue
                }
                if (value.menuTagId != 2 && value.menuTagId != 1) {
                    continue
                }
                mPresenter.queryWorkMode(value.realDevice.productId.toString(), value.realDevice.mac)
            }
        }
    }

    /**
     * Both children get the data if they exist, including the hidden one, so switching modes shows
     * current values.
     */
    private fun refreshDeviceViews() {
        cardFragment?.showDeviceList(mDeviceData)
        listFragment?.apply {
            deviceList = mDeviceData
            adapter?.data = mDeviceData
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setContentVisible(visible: Boolean) {
        container.setVisible(visible)
        nullRl.setVisible(!visible)
    }

    /**
     * Preference key "deviceListType", default card mode; it is shared by the toggle, the public
     * listType property and switchFragment.
     */
    private var mListType: String by PrefProperty("deviceListType", "type_card") //type_list. type_card

    /** The device list layout, "type_list" or "type_card". */
    var listType: String
        get() = mListType
        set(value) { mListType = value }

    /**
     * Public entry to the same permission-then-add flow as the add buttons.
     */
    fun requestLocationPermission() = checkPermission()

    /**
     * The icon shows the mode the next tap switches to. Both children are hidden, then the target
     * is shown and refreshed, or created and added to R.id.container with tag "list" or "card". An
     * unknown mode leaves both hidden.
     */
    fun switchFragment() {
        if (mListType == "type_list") {
            menuTypeIv.setImageResource(R.drawable.icon_cardlist)
        } else {
            menuTypeIv.setImageResource(R.drawable.icon_drawer)
        }
        activity?.let {
            val transaction: FragmentTransaction = it.supportFragmentManager.beginTransaction()
            // 隐藏所有Fragment
            cardFragment?.let { transaction.hide(it) }
            listFragment?.let { transaction.hide(it) }

            // 显示或创建目标Fragment
            when (mListType) {
                "type_list" -> {
                    val fragment = listFragment
                    if (fragment != null) {
                        transaction.show(fragment)
                        // 更新数据
                        fragment.deviceList = mDeviceData //设置数据源
                        fragment.adapter?.data = mDeviceData
                        fragment.adapter?.notifyDataSetChanged()
                    } else {
                        val newFragment = DeviceListFragment().apply {
                            deviceList = mDeviceData
                        }
                        listFragment = newFragment
                        transaction.add(R.id.container, newFragment, "list")
                    }
                }

                "type_card" -> {
                    cardFragment?.let {
                        transaction.show(it)
                        // 更新数据
                        it.showDeviceList(mDeviceData)
                    } ?: run {
                        val newFragment = DeviceCardFragment().apply {
                            deviceList = mDeviceData
                        }
                        cardFragment = newFragment
                        transaction.add(R.id.container, newFragment, "card")
                    }
                }
            }
            // 提交事务
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * 申请定位和相机权限后添加设备
     */
    private fun checkPermission() {
        // API 23 and up asks for the permissions at runtime under request code 0, which
        // onPermissionsGranted checks; older versions go straight to the location check.
        if (Build.VERSION.SDK_INT >= 23) {
            val perms = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA)
            EasyPermissions.requestPermissions(this, getString(R.string.permission_msg), 0, *perms)
        } else {
            navigateToAddDevice()
        }
    }

    /**
     * 跳转到添加设备页面
     */
    private fun navigateToAddDevice() {
        // If the setting cannot be read, the mode stays 0, which equals LOCATION_MODE_OFF, so
        // location counts as off.
        var locationOpen: Boolean
        var locationMode = 0
        activity?.let {
            try {
                locationMode = Settings.Secure.getInt(it.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            locationOpen = locationMode != Settings.Secure.LOCATION_MODE_OFF
            if (!locationOpen) { //未打定位开关
                // The listener is set again on each call; its sure button opens the system
                // location settings and does not go on to the add screen.
                mDialog.setOnDialogButtonClickListener(object : BaseCustomDialog.OnDialogButtonClickListener {
                    override fun onSure() {
                        val intent = Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        )
                        it.startActivity(intent)
                    }

                    override fun onCancel() {}
                })
                mDialog.show()
            } else {
                // With location on, unbound accounts get the binding prompt instead of the add
                // screen.
                if (UserInfo.bindInfo.isBind) {
                    openActivity(AddDeviceActivity::class.java)
                } else {
                    mBindDialog.show() //未绑定时提示绑定
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // EasyPermissions can report a partial grant; the flow continues only when all three
        // requested permissions are in the granted list.
        if (requestCode == 0
                && perms.isNotEmpty()
                && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && perms.contains(Manifest.permission.CAMERA)) {
            // 权限已授予，执行相应操作
            navigateToAddDevice()
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // An errorCode of 0 means the fix succeeded; a failed or null fix leaves the earlier
        // address and coordinates in place.
        if (location != null && location.errorCode == 0) {
            UserInfo.addDeviceInfo.province = location.province
            UserInfo.addDeviceInfo.city = location.city
            UserInfo.addDeviceInfo.district = location.district
            UserInfo.addDeviceInfo.longtitude = location.longitude.toString()
            UserInfo.addDeviceInfo.latitude = location.latitude.toString()
        }
    }

}
