package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.R
import app.common.PrefProperty
import app.util.UiUtils
import kotlin.properties.Delegates

object UserInfo {

    const val num = "_num"
    var userName by PrefProperty("userName", "")
    var password by PrefProperty("password", "")
    var isAutoLogin by PrefProperty("isAutoLogin", false)
    var token by PrefProperty("user_token", "")
    var isLogin by PrefProperty("is_login", false)
    /**
     * These keys are built once, when UserInfo is first touched, with the userName stored then.
     * Changing userName later does not move alias, image, nickName, loginNickname or update to the
     * new user's keys.
     */
    var alias by PrefProperty("alias" + userName, "")
    var image by PrefProperty("image" + userName, "")
    var nickName by PrefProperty("nickName" + userName, "")
    var loginNickname by PrefProperty("login_nickName" + userName, "")
    var update by PrefProperty("deviceName" + userName, false)
    var thirdType by PrefProperty("third_account_type", 0)
    var thirdAccount by PrefProperty("third_account", "")
    var thirdNickName by PrefProperty("third_nickname", "")
    var isShare by PrefProperty("share", false)

    /**
     * Reading this before init() assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var menuInfoList: ArrayList<MenuInfoPicBean.Datas>

    var appProblems by PrefProperty("app_problem", arrayListOf<InfoData>())
    var appUses by PrefProperty("app_use", arrayListOf<InfoData>())
    var privacyPolicy by PrefProperty("privacyPolicy", "")
    var userAgreement by PrefProperty("userAgreement", "")
    var officialLink by PrefProperty("officialLink", "")

    /**
     * Each notNull property throws IllegalStateException if read before it is assigned, so init()
     * must run before any of them are used.
     */
    var device: DeviceDateBean by Delegates.notNull()
    var deviceMap: HashMap<String, DeviceBean.ListBean> by Delegates.notNull()
    var deviceHelpMap: HashMap<String, InfoBean> by Delegates.notNull()
    var downloadMap: HashMap<String, String> by Delegates.notNull()
    var addDeviceInfo: DeviceConnectBean by Delegates.notNull()
    var bindInfo: BindInfo by Delegates.notNull()
    var isBind: Boolean by Delegates.notNull()

    var productList: ArrayList<AddDeviceBean.ProductBean> by Delegates.notNull()

    var cookTypeMap: HashMap<Int, HashMap<Int, String>> by Delegates.notNull()
    /**
     * 设备工作温度最低值和最高值范围
     */
    var rangeList: ArrayList<RangeBean> by Delegates.notNull()

    /**本地保存操作Bean*/
    var operateData: OperateBean by Delegates.notNull()
    /**煎操作bean*/
    var fryOperateData: FryOperateBean by Delegates.notNull()
    /*操作数据集合*/
    var operateList: ArrayList<OperateBean> by Delegates.notNull()
    /*煎操作的集合*/
    var fryOperateList: ArrayList<FryOperateBean> by Delegates.notNull()

    /*REHEAT,         1, 加热模式
    AIROUT,         2
    STERILIZE,      3, 消毒模式
    KEEPWARM        4, 保温模式*/
    var pressureList: ArrayList<PressureInfoBean> by Delegates.notNull()
    var pressureData: PressureInfoBean by Delegates.notNull()

    /**
     * This does not call initFryOperateData(), so fryOperateData and fryOperateList stay
     * unassigned until that is called on its own. Calling init() again replaces every collection
     * with a fresh one and drops its contents.
     */
    fun init() {
        initDevice()
        menuInfoList = arrayListOf()
        deviceMap = hashMapOf()
        deviceHelpMap = hashMapOf()
        initAddInfo()
        downloadMap = hashMapOf()
        bindInfo = BindInfo()
        isBind = false
        productList = arrayListOf()
        cookTypeMap = hashMapOf()
        rangeList = arrayListOf()
        initOperateData()
        pressureList = arrayListOf()
        // The list order is 1, 2, 4, 3, so a mode's list index is not its mode number. Look
        // entries up by the first argument.
        pressureList.add(PressureInfoBean(1, R.string.re_heat, R.drawable.icon_reheating2, R.string.re_heat_info, R.string.re_heat_attention, R.drawable.btn_reheating, R.string.hot))
        pressureList.add(PressureInfoBean(2, R.string.air_out, R.drawable.icon_airout2, R.string.air_out_info, R.string.air_out_attention, R.drawable.btn_airout, R.string.air, true))
        pressureList.add(PressureInfoBean(4, R.string.keep_warm, R.drawable.icon_keepwarm2, R.string.keep_warm_info, R.string.keep_warm_attention, R.drawable.btn_keepwarm, R.string.std_keep_warm_ing, true))
        pressureList.add(PressureInfoBean(3, R.string.clear, R.drawable.icon_steamcleaning2, R.string.clear_info, R.string.clear_attention, R.drawable.btn_steamcleaning, R.string.begin_clear))
    }

    /**
     *  添加设备信息
     */
    fun initAddInfo() {
        // This resets the pending add-device data to blank strings and zeros. It is called from
        // init() and can be called again to clear it.
        addDeviceInfo = DeviceConnectBean("", "", "", "", "", "", "", "", "", "", 0,
                "", "", 0, "", 0)
    }

    /**
     * This resets the current device to blank values. The -1 field keeps its sentinel until real
     * device data replaces it.
     */
    fun initDevice() {
        device = DeviceDateBean("", "", "",
                "", "", false, "", "", "", "", "", "", "", -1, false, 0, 0)
    }
    /**
     * 初始化煎操作数据
     */
    fun initFryOperateData() {
        // This replaces the list, so any edits made to the earlier fry entries are lost.
        fryOperateData = FryOperateBean()

        fryOperateList = arrayListOf()

        fryOperateList.add(FryOperateBean(20, true, false, R.string.fried_egg, R.array.cooked_array, R.string.fry_egg_msg, 300, 0, 300, 0, R.string.fried_egg, 0, 0, 0, 5))
        fryOperateList.add(FryOperateBean(21, false, true, R.string.fried_fry, R.array.fire_type, R.string.fry_msg, 0, 0, 0, 0, R.string.fried_fry))
        fryOperateList.add(FryOperateBean(22, false, true, R.string.jack, 0, R.string.cake_msg, 0, 0, 0, 0, R.string.jack))

    }

    fun initOperateData() {
        // Calling this again rebuilds operateList from these defaults and discards runtime
        // changes.
        operateData = OperateBean()
        operateList = arrayListOf()

        // Mode 3 appears three times. The copies differ only by recipeId, absent or one of two
        // values, and by their preset time and message, so matching by mode alone picks whichever
        // comes first.
        operateList.add(OperateBean(3, true, false, R.string.knead_dough, R.string.knead_msg, 180, 0, 300, 0, R.string.knead_dough, 0, 0, 0, 5))
        operateList.add(OperateBean(3, true, false, R.string.knead_dough, R.string.knead_msg, 0, 0, 300, 0, R.string.knead_dough, 0, 0, 0, 5, recipeId = "84713B40FD8F"))
        operateList.add(OperateBean(3, true, false, R.string.knead_dough, R.string.knead_msg_8, 180, 0, 300, 0, R.string.knead_dough, 0, 0, 0, 5, recipeId = "CD8D4E6B5U3L"))
        operateList.add(OperateBean(9, false, false, R.string.wash, R.string.wash_msg, 0, 0, 120, 0, R.string.wash))
        operateList.add(OperateBean(10, false, true, R.string.fire_water, R.string.water_msg, 0, 0, 0, 0, R.string.fire_water))
        operateList.add(OperateBean(11, true, false, R.string.steam, R.string.steam_msg, 1200, 0, 7200, 0, R.string.steam, 0, 2))
        // Mode 12 also has two entries. This one applies only to the given recipeId, and the next
        // one, without a recipeId, uses a 15 default with devision 5.
        operateList.add(OperateBean(12, true, false, R.string.mince, R.string.cut_msg, 10, 0, 300, 0, R.string.mince, 0, 0, 0, 5, recipeId = "CD8D4E6B5U3L"))
        operateList.add(OperateBean(12, true, false, R.string.mince, R.string.cut_msg, 15, 0, 300, 0, R.string.mince, devision = 5))
        operateList.add(OperateBean(13, true, false, R.string.dispatch, R.string.dispatch_msg, 90, 0, 180, 0, R.string.dispatch, 0, 0, 0, 3))
        operateList.add(OperateBean(14, true, false, R.string.blanch, R.string.blanch_msg, 300, 0, 900, 0, R.string.blanch, 0, 0, 5, 15))
        operateList.add(OperateBean(15, true, false, R.string.water_wash, R.string.water_wash_msg, 600, 0, 1800, 0, R.string.water_wash, 0, 0, 5, 30))
    }


    /**
     * 当前设备是否为该类型
     */
    fun isType(type: String): Boolean = device.type == type

    /**
     * True when the current device has its own knead and mince entries in operateList (keyed by
     * its type), so they are picked instead of the generic ones.
     */
    fun isDataReady(): Boolean = operateList.any { it.type == 12 && it.key == device.type }

    /**
     * mac 是否为当前设备
     */
    fun isSameDevice(mac: String): Boolean = device.mac == mac


    /** The CF6 and CF8 cookers, which have their own temperature and gear lists. */
    fun isType68(): Boolean = UiUtils.isCF6CF8Type(device.type)

    /** The single CF7 cooker, whose gears count from 1 and which uses the CF7 temperatures. */
    fun isType501(): Boolean = UiUtils.isSingleCF7Type(device.type)

    /** The CF3 test cooker, whose temperature positions are zero-based. */
    fun isTestType(): Boolean = isType("CF3")
    /**
     * Whether the signed-in account is a member; no login answer carries it yet, so it stays false
     * until something sets it.
     */
    var member = false

    fun isMember(): Boolean = member

    /**
     * Whether the account has bought the extended cook times; no login answer carries it yet, so
     * it stays false until something sets it.
     */
    var isBuy = false

    /**
     * Whether the current device takes menu downloads in batches of up to 10; no device answer
     * carries it yet, so it stays false until something sets it.
     */
    var tenMenuBatch = false


    /**
     * Devices that keep a list of downloaded recipes (the CF6/CF8 multi-cookers): up to 10 recipes
     * can be sent at once.
     */
    fun isMultiDishDevice(): Boolean = app.util.UiUtils.isCF6CF8Type(device.type)
    /**
     * Cooker model 501: its gear list starts at "L", so stored gears are 1-based.
     */
    fun isModel501(): Boolean = device.deviceType.contains("501")

    /**
     * Cooker models with the wide temperature range (98 and 160 added) and the 0..11 gear scale,
     * whose high gears allow up to 20 minutes.
     */
    fun isModel101(): Boolean = device.deviceType.contains("68")

    fun isSpecialUser(): Boolean = isModel101()

    fun isCustomMotorUser(): Boolean = isModel101()

    /**
     * The temperature slots include 37 at slot 1 (all but KAMCP101), so a slot index can be
     * compared with the limits as it is; on KAMCP101 it is one lower and is shifted up by one.
     */
    fun usesRawTempIndex(): Boolean = device.type != "KAMCP101"

    fun isSupcom(): Boolean = usesRawTempIndex()

    /**
     * First-generation cooker (KAMCP101), which reports sub-steps of a recipe step as childStep.
     */
    val isLexyV1: Boolean
        get() = device.type == "KAMCP101"
}
