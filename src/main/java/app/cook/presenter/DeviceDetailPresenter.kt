/*
 * Drives a device detail screen: it loads a product's template, menus, recipes and properties
 * through StdDeviceDetailModel and hands the results to the attached StdDeviceView. It also routes
 * incoming MQTT messages for the device into view callbacks. Network calls subscribe with lambdas
 * or the consumer classes of this package, and each subscription is registered through
 * addDisposable. Property rows are cached in a local table through mModel: loadPropertyIfMissing
 * fills it and queryProperty reads it first. Every view call goes through rootView?, so results
 * arriving after the view is detached are dropped.
 */
package app.cook.presenter

import android.content.Context
import android.util.Log
import app.common.MqttManager
import app.net.ApiException
import app.presenter.MqttDevicePresenter
import app.view.standard.StdDeviceView
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdProperty
import com.pelralia.lexy.mqtt.model.QueryTempBean
import android.view.View
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyList
import com.pelralia.lexy.mvp.model.standradization.StdDeviceDetailModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class DeviceDetailPresenter(context: Context) : MqttDevicePresenter<StdDeviceView>(context) {

    /**
     * The provider binding builds a new StdDeviceDetailModel from the presenter's context whenever
     * it is resolved, and Kodein.lazy defers building the container until first use.
     */
    override val kodein = Kodein.lazy {
        bind<StdDeviceDetailModel>() with provider { StdDeviceDetailModel(context) }
    }
    val mModel by instance<StdDeviceDetailModel>()

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        // This turns the standard controls of the device with this mac on or off to match its
        // online state.
        rootView?.setStdEnabled(mac, isOnline)
    }

    /**
     * 查询其他功能区详情
     * @param productId 产品ID
     * @param funcAreaId 功能区ID
     * @param subPropertyId 子属性ID
     */
    fun loadMenuDetail(productId: Int, funcAreaId: Int, subPropertyId: Int) {
        rootView?.showLoading()
        // subPropertyId is not sent to the server; it is only passed to showStdOtherMenuLevel
        // together with the result.
        val disposable = mModel.getMenuDetail(productId, funcAreaId)
                .subscribe({ resp ->
                    rootView?.apply {
                        // The loading indicator shown above is hidden in both the success and the
                        // error callback.
                        hideLoading()
                        if (resp.success) {
                            showStdOtherMenuLevel(resp.data, subPropertyId)
                        } else {
                            // Shows the server message, or an empty one, with its code, or 0 when
                            // absent.
                            showError(resp.msg ?: "", resp.code ?: 0)
                        }
                    }
                }, { t1: Throwable? ->
                    rootView?.apply {
                        hideLoading()
                        // Any throwable other than ApiException is reported as code -1.
                        if (t1 is ApiException) {
                            showError("", t1.code)
                        } else {
                            showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    /**
     * json数据处理
     * 这个过程不做判空处理
     * @param type 灶具名称
     * @param mac 灶具ID
     * @param cmd mqtt消息cmd字段解析，判断消息类型
     * @param topic mqtt消息主题
     * @param message mqtt标准化Json消息体
     */
    override fun onTypedCommand(type: String, mac: String, cmd: String, topic: String, message: String) {
        super.onTypedCommand(type, mac, cmd, topic, message)

        Log.d("DeviceDetailMQTT", "mac------$mac--------msg!!======$message")

        rootView?.apply {
            // Only messages on exactly /laike/<type>/<mac>/json/SER/APP reach the report and
            // queryAck handling. Other cmd values on that topic are ignored, and "property" is
            // only handled on other topics.
            val subTopic = String.format("/laike/%1s/%2s/json/SER/APP", type, mac)
            if (topic == subTopic) {

                //对所有灶具类型的report、queryAck消息做统一处理

                when (cmd) {
                    "report" -> {
                        //将message数据解析为StdReportBean数据类
                        val stdReportBean = Gson().fromJson(message, StdReportBean::class.java)
                        //showDeviceReport中做相应数据处理
                        showDeviceReport(stdReportBean)
                    }
                    "queryAck" -> {
                        //将message数据解析为StdQueryAckBean数据类
                        val stdQueryAckBean = Gson().fromJson(message, StdQueryAckBean::class.java)
                        //showDeviceQueryAck中做相应数据处理
                        showDeviceQueryAck(stdQueryAckBean)
                    }
                }
            } else if (cmd == "property") {

                //根据仪表类型与消息字段做单独数据及UI处理

                val gson = Gson()
                //首先把数据解析为DeviceCookState
                val state = gson.fromJson(message, DeviceCookState::class.java)
                //然后获取cookingType字段（仪表类型）
                val cookingType = state.params.cookingType
                // A negative cookingType skips the level update, but the message still goes
                // through the key checks below.
                if (cookingType >= 0) {
                    //cookingType大于等于0时做UI更新处理
                    showStdLevel(mac, cookingType)
                }

                //获取到所有字段集合
                val keys = parseParamKeys(message)

                // The first matching key set wins, so larger sets are tested first. A message with
                // all seven keys is a cook message even though it also holds the five start keys.
                // For example, keys {cookingTime, switch} fail the first two checks (no temp) and
                // are handled as kneading.
                if (containsAllParams(keys,
                                "cookingTime",
                                "motorStatus",
                                "rotation",
                                "switch",
                                "temp",
                                "actualTemp",
                                "cookbookStep")) {//炒菜模式
                    //将message数据解析为CookBean数据类
                    val stepBean = gson.fromJson(message, CookBean::class.java)
                    //showStdCook中做相应数据处理
                    showStdCook(mac, stepBean)
                } else if (containsAllParams(keys, "temp", "switch", "rotation", "motorStatus", "cookingTime")) {//灶具启动
                    //将message数据解析为DeviceStartResultBean数据类
                    val dataBean = gson.fromJson(message, DeviceStartResultBean::class.java)
                    //showStdDeviceStart中做相应数据处理
                    showStdDeviceStart(mac, dataBean)
                } else if (containsAllParams(keys, "cookingTime", "switch")) {//和面模式
                    //将message数据解析为KneadBean数据类
                    val dataBean = gson.fromJson(message, KneadBean::class.java)
                    //showStdKnead中做相应数据处理
                    showStdKnead(mac, dataBean)
                } else if (containsAllParams(keys, "cookingTime")) {//定时定温模式
                    //将message数据解析为TimeTempBean数据类
                    val dataBean = gson.fromJson(message, TimeTempBean::class.java)
                    //showStdTimeTemp中做相应数据处理
                    showStdTimeTemp(mac, dataBean)
                } else if (containsAllParams(keys, "cookingTime", "switch", "cookbookStep")) {//快捷模式
                    //将message数据解析为ShortcutDataBean数据类
                    val dataBean = gson.fromJson(message, ShortcutDataBean::class.java)
                    //showStdShortcut中做相应数据处理
                    showStdShortcut(mac, dataBean)
                }
            }
        }
    }

    /**
     * 单灶具控制请求
     * @param type 灶具名称
     * @param mac 灶具ID
     * @param stdSetBean StdSetBean数据类型
     */
    fun sendSetCommand(type: String, mac: String, stdSetBean: StdSetBean) {
        // The bean is serialized with MqttManager.toJson and published as a setting for this type
        // and mac; no reply is awaited here.
        MqttManager.publishSetting(type, mac, MqttManager.toJson(stdSetBean))
    }

    /**
     * 异步加载属性、补充缺失属性
     */
    fun loadPropertyIfMissing(productId: Int, propertyId: Int) {
        // The local table is checked synchronously and only rows already stored count, so repeated
        // calls made before the first response arrives each start a request.
        val find = mModel.queryProperty(propertyId)
        if (find.isNullOrEmpty()) {
            // Unlike the other loaders, this one shows no loading indicator and never calls
            // hideLoading.
            val disposable = mModel.getProductProperty(propertyId)
                .subscribe({ resp ->
                    rootView?.apply {
                        if (resp.success) {
                            // The server property is copied into a row tied to this productId.
                            // Nullable fields fall back to an empty string, 0 or 0F, so those
                            // columns get non-null defaults.
                            val propertyDB = StdPropertyDB()
                            propertyDB.productId = productId
                            propertyDB.propertyId = propertyId
                            propertyDB.editable = (resp.data).editable
                            propertyDB.propertyType = (resp.data).propertyType
                            propertyDB.propertyName = (resp.data).propertyName
                            propertyDB.cmdId = (resp.data).cmdId
                            propertyDB.byteLen = (resp.data).byteLen
                            propertyDB.identify = (resp.data).identify
                            propertyDB.type = (resp.data).type
                            propertyDB.bounds = (resp.data).bounds ?: ""
                            propertyDB.multiple = (resp.data).multiple ?: 0F
                            propertyDB.unit = (resp.data).unit ?: ""
                            propertyDB.rw = (resp.data).rw ?: 0
                            propertyDB.description = (resp.data).description ?: ""
                            propertyDB.step = (resp.data).step ?: ""
                            propertyDB.dataProcess = (resp.data).dataProcess ?: 0
                            propertyDB.charcodec = (resp.data).charcodec ?: ""
                            propertyDB.cmdIdString = (resp.data).cmdIdString ?: ""
                            // Missing sub-properties become an empty list, and the list is stored
                            // as JSON wrapped in StdPropertyList.
                            val pList = (resp.data).subProperties ?: ArrayList()
                            propertyDB.subProperties = Gson().toJson(StdPropertyList(pList))
                            mModel.insertProperty(propertyDB)
                        } else {
                            // On a failed response nothing is stored, so a later call for the same
                            // propertyId requests it again.
                            showError(resp.msg ?: "", resp.code ?: 0)
                        }
                    }
                }, { t1: Throwable? ->
                    rootView?.apply {
                        if (t1 is ApiException) {
                            showError("", t1.code)
                        } else {
                            showError("", -1)
                        }
                    }
                })
            addDisposable(disposable)
        }
    }

    /**
     * Cached template rows of a product (StdTemplateTypeDB); null when there is no database.
     */
    fun loadLocalDetail(productId: Int): MutableList<StdTemplateTypeDB>? = mModel.query(productId)

    /**
     * Loads the device template; the result is cached and shown by DetailResultConsumer.
     */
    fun getDetail(productId: Int) {
        // DetailResultConsumer hides this loading indicator and, on success, caches the template
        // and starts the follow-up loads.
        rootView?.showLoading()
        addDisposable(mModel.getDeviceDetail(productId)
                .subscribe(DetailResultConsumer(this, productId), DetailErrorConsumer(this)))
    }

    /**
     * Loads the recipe (by key) that a running device reports; CookResponseConsumer hands its raw
     * JSON and the reported step to showStdCookDetail.
     */
    fun getDetail(menuKey: String, cook: CookBean) {
        rootView?.showLoading()
        // The reported CookBean is handed to CookResponseConsumer so the recipe can be shown at
        // the device's current step.
        addDisposable(mModel.getDetail(menuKey).subscribe(CookResponseConsumer(this, cook), DetailErrorConsumer(this)))
    }

    /**
     * Loads the second pages of the given page type and hands the first page id to showStdMessage.
     */
    fun getSecondPageList(productId: Int, pageType: Int) {
        // No loading indicator is shown here; a failure of the request itself goes to
        // ListErrorConsumer.
        addDisposable(mModel.getSecondPageList(productId, pageType)
                .subscribe({ resp ->
                    if (resp.success) {
                        val pages = resp.data.getAsJsonArray("pages")
                        // Only the first page is read: for pages [{secondImageId: x}, ...] the
                        // view gets x. A missing or empty pages array, or a JSON-null id, shows
                        // nothing.
                        val id = if (pages != null && pages.size() > 0) pages[0].asJsonObject.get("secondImageId") else null
                        if (id != null && !id.isJsonNull) {
                            rootView?.showStdMessage(id.asString)
                        }
                    } else {
                        rootView?.showError(resp.msg ?: "", resp.code ?: 0)
                    }
                }, ListErrorConsumer(this)))
    }

    /**
     * Loads one recipe and hands it to showStdMenu.
     */
    fun getMenu(menuId: String) {
        rootView?.showLoading()
        // MenuLoadConsumer handles the loaded recipe and MenuErrorConsumer3 handles failures.
        addDisposable(mModel.getMenu(menuId).subscribe(MenuLoadConsumer(this), MenuErrorConsumer3(this)))
    }

    /**
     * Shows a property in the row that was tapped: from the local table when it is cached, else
     * loaded from the server, stored and then shown.
     */
    fun queryProperty(propertyId: Int, view: View, position: Int) {
        val find = mModel.queryProperty(propertyId)
        // A cached row is converted with ToStdProperty and shown at once, with no loading
        // indicator and no request.
        if (!find.isNullOrEmpty()) {
            rootView?.showStdPropertyAt(ToStdProperty(find[0]), view, position)
            return
        }
        rootView?.showLoading()
        addDisposable(mModel.getProductProperty(propertyId)
                .subscribe({ resp ->
                    rootView?.apply {
                        hideLoading()
                        if (resp.success) {
                            // The server response is shown as it is; this path does not write it
                            // to the local table.
                            showStdPropertyAt(resp.data, view, position)
                        } else {
                            showError(resp.msg ?: "", resp.code ?: 0)
                        }
                    }
                }, ListErrorConsumer(this)))
    }

    /**
     * Asks the device (queryPro on /type/mac/down) for the given properties; the answer comes
     * back as a "property" message.
     */
    fun sendQueryTemp(type: String, mac: String, vararg keys: String) {
        // The keys become the params list in the given order, so ("temp", "cookingTime") gives
        // [temp, cookingTime], and no keys gives an empty list.
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(keys.toList()))
        sendMessage(type, mac, Gson().toJson(bean))
        // After the query is sent, the presenter subscribes to the /type/mac/up topic.
        subscribeTopic("/%1s/%2s/up", type, mac)
    }
}

