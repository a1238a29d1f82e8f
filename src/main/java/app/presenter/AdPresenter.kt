/*
 * Presents a DeviceDetailView's device screen: it loads device lists from DeviceModel, turns MQTT
 * status and command messages into view calls, EventBus events and stored versions, and asks
 * devices for properties over MQTT. Network calls follow one pattern: a DeviceModel observable is
 * subscribed with a result consumer and an error consumer, and the Disposable goes to
 * addDisposable so the base presenter owns it. Most entry points first check rootView and do
 * nothing while no view is attached. Ad settings live in PrefProperty-backed fields, and
 * FileDownloader reports back through the DownloadListener callbacks here, where only a finished
 * download is recorded.
 */
package app.presenter

import android.content.Context
import android.util.Log
import app.common.PrefProperty
import app.common.download.DownloadListener
import app.common.download.FileDownloader
import app.mvp.view.DeviceDetailView
import app.net.ApiException
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.DtuBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.McuBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mqtt.model.StdDeviceState
import com.pelralia.lexy.mqtt.model.StdDeviceStateBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mqtt.model.UpdateResult
import com.pelralia.lexy.mvp.model.DeviceModel
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.RangeRelationBean
import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.DeviceDB
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.io.File
import java.sql.SQLException
import org.json.JSONException

class AdPresenter(val context: Context) : ContextPresenter<DeviceDetailView>(context), DownloadListener {

    /**
     * Each ad setting is delegated to PrefProperty under its key, with the second argument as the
     * default, so adTime reads -1 and adStatus false until written.
     */
    var adTime by PrefProperty("ad_time", -1)
    /**
     * Holds the absolute path of the last finished download and is written only by
     * onFinishDownload.
     */
    private var mAdFile by PrefProperty("ad_file", "")
    var adUrl by PrefProperty("ad_url", "")
    var adType by PrefProperty("ad_type", -1)
    var adStatus by PrefProperty("ad_status", false)
    /**
     * Created with this presenter as its listener, so its download events arrive in the
     * DownloadListener methods below.
     */
    var downloadHelper: FileDownloader = FileDownloader(this)


    /**
     * Binds DeviceModel with a provider that builds it from this presenter's context; mMode is
     * resolved through this binding.
     */
    override val kodein by Kodein.lazy {

        bind<DeviceModel>() with provider { DeviceModel(this@AdPresenter.context) }

    }

    private val mMode by instance<DeviceModel>()
    /**
     * Exposes the same model as mMode to callers outside the presenter.
     */
    val deviceModel: DeviceModel
        get() = mMode


    /**
     * Every online change is logged, but it reaches the view only while one is attached.
     */
    override fun onOnlineChanged(type: String, mac: String, online: Boolean) {
        rootView?.let { view ->
            Log.e("mqtt", "mac=====$mac======online======$online")

            view.showDeviceFlag(type, mac, online)

        }
    }


    /**
     * Shows loading and leaves hiding it to DeviceListConsumer or DeviceListErrorConsumer, which
     * both report to the view captured here rather than to whatever rootView is when the reply
     * arrives.
     */
    fun loadNewDevices() {
        rootView?.let { view ->
            view.showLoading()
            val disposable = mMode.getNewDeviceList()
                    .subscribe(DeviceListConsumer(view), AdPresenter.DeviceListErrorConsumer<Any>(view))
            addDisposable(disposable)
        }
    }

    override fun onDeviceOnline(mac: String, online: Boolean) {
    }

    /**
     * Handles a failed list load: it hides loading and shows an ApiException's code, or -1 for any
     * other error, with an empty message.
     */
    private class DeviceListErrorConsumer<T : Any>(private val view: DeviceDetailView) : Consumer<T> {

        override fun accept(t: T) {
            view.hideLoading()
            if (t is ApiException) {
                view.showError("", t.code)
            } else {
                view.showError("", -1)
            }
        }
    }


    override fun onStartDownload() {
    }

    /**
     * A finished download stores its absolute path in the ad_file preference; start, failure and
     * progress leave no trace.
     */
    override fun onFinishDownload(file: File) {
        mAdFile = file.absolutePath
    }

    override fun onFail(ex: Throwable) {
    }

    override fun onProgress(progress: Int) {
    }


    /**
     * Turns a DeviceBean reply into the view's device list and sets each entry's realDevice from
     * whichever device object it carries.
     */
    private class DeviceListConsumer<T : Any>(private val view: DeviceDetailView) : Consumer<T> {

        override fun accept(t: T) {
            val bean = t as DeviceBean
            view.hideLoading()
            // The cast needs data.list to be an ArrayList at runtime; entries are updated in place
            // before the list goes to the view.
            val list = bean.data.list as ArrayList<DeviceBean.ListBean>
            list.forEachIndexed { index, listBean ->
                listBean.device?.let {
                    listBean.realDevice = it
                }
                // tslDevice is checked after device, so when both are set realDevice ends up as
                // tslDevice; when neither is set realDevice keeps its previous value.
                listBean.tslDevice?.let {
                    listBean.realDevice = it
                }
                list[index] = listBean
            }
            view.showDeviceLists(list, bean.data.types)
        }
    }

    /**
     * Dispatches an MQTT status message by cmd and ignores unknown commands; the message is logged
     * even when no view is attached, but then nothing is parsed.
     */
    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        Log.e("mqtt", "mac------$mac--------msg======$message")
        val view = rootView ?: return
        val gson = Gson()
        when (cmd) {
            "queryAck" -> {
                val bean = gson.fromJson(message, StdDeviceStateBean::class.java)
                // Here the work mode key sits under data.params.value; a missing value falls back
                // to -1, and negative keys never reach the view.
                val state = bean.data.params.value.work_mode?.value?.key ?: -1
                if (state >= 0) {
                    view.setDeviceValue(mac, state)
                }
            }
            "report" -> {
                // A report may carry both work_mode and cook_mode; each non-negative key is sent
                // on its own, so with both present the view gets two calls and cook_mode arrives
                // last.
                val bean = gson.fromJson(message, StdDeviceState::class.java)
                val state1 = bean.data.params.work_mode?.key ?: -1
                val state2 = bean.data.params.cook_mode?.key ?: -1
                if (state1 >= 0) {
                    view.setDeviceValue(mac, state1)
                }
                if (state2 >= 0) {
                    view.setDeviceValue(mac, state2)
                }
            }
            "property" -> {
                val bean = gson.fromJson(message, DeviceCookState::class.java)
                val cookType = bean.params.cookingType
                val potState = bean.params.potState
                // A negative cookingType skips this update. A non-negative potState sends
                // progress, otherwise only the mode is sent: cookingType 2 with potState -1 gives
                // setDeviceValue(mac, 2).
                if (cookType >= 0) {
                    if (potState >= 0) {
                        view.showProgress(mac, cookType, potState)
                    } else {
                        view.setDeviceValue(mac, cookType)
                    }
                }
                // After the state update the same message is parsed again into the bean that fits
                // its parameter keys; the when takes the first branch whose containsAnyParam check
                // passes, and none fires if no check passes.
                val keyList = parseParamKeys(message)
                when {
                    containsAnyParam(keyList, "cookingTime", "motorStatus", "rotation",
                            "switch", "temp", "actualTemp", "cookbookStep") -> {
                        val result = gson.fromJson(message, CookBean::class.java)
                        view.showDeviceCook(mac, result)
                    }
                    containsAnyParam(keyList, "temp", "switch", "rotation",
                            "motorStatus", "cookingTime") -> {
                        val result = gson.fromJson(message, DeviceStartResultBean::class.java)
                        view.showDeviceStart(mac, result)
                    }
                    containsAnyParam(keyList, "cookingTime", "switch") -> {
                        val result = gson.fromJson(message, KneadBean::class.java)
                        view.showDeviceKnead(mac, result)
                    }
                    containsAnyParam(keyList, "cookingTime") -> {
                        val result = gson.fromJson(message, TimeTempBean::class.java)
                        view.showDeviceTime(mac, result)
                    }
                    containsAnyParam(keyList, "cookingTime", "switch", "cookbookStep") -> {
                        val result = gson.fromJson(message, ShortcutDataBean::class.java)
                        view.showDeviceShortcut(mac, result)
                    }
                }
            }
        }
    }

    /**
     * Handles device commands that need no view: OTA results, recipe download replies and version
     * reports.
     */
    @Throws(SQLException::class, JSONException::class)
    override fun onCommandReceived(mac: String, cmd: String, topic: String, message: String) {
        val gson = Gson()
        when (cmd) {
            "ota" -> {
                // Only OTA messages whose raw JSON text contains "result" are handled; this is a
                // plain substring test.
                if (!message.contains("result")) return
                val bean = gson.fromJson(message, UpdateResult::class.java)
                // The product type is the second segment of the topic: "/T1/m1/sys" splits into
                // "", "T1", "m1", "sys", giving "T1".
                val typeByTopic = topic.split("/")[1]
                val event = MessageEvent(typeByTopic, bean.params.type, bean.params.version,
                        bean.result == 0, mac)
                // UserInfo.update acts as a one-shot flag: the event is posted only while it is
                // set and the flag is then cleared, so repeated results post one event until
                // something sets it again.
                if (UserInfo.update) {
                    EventBus.getDefault().post(event)
                    UserInfo.update = false
                }
            }
            "recipe" -> {
                val bean = gson.fromJson(message, CookStartResultBean::class.java)
                val successList = ArrayList<String>()
                val failList = ArrayList<String>()
                bean.params.forEach {
                    if (it.code == 0) {
                        //下载码成功
                        successList.add(it.menuId)
                    } else {
                        //下载码失败
                        failList.add(it.menuId)
                    }
                }
                // Menu ids become file URLs through UserInfo.downloadMap. Ids that are not in the
                // map are skipped, and each matched entry is removed, so a repeated reply for the
                // same id yields nothing the second time; a null mapped value is recorded as an
                // empty string.
                val downloadMap = UserInfo.downloadMap
                val successFileList = ArrayList<String>()
                val failFileList = ArrayList<String>()
                successList.forEach {
                    if (downloadMap.containsKey(it)) {
                        val fileUrl = downloadMap[it] ?: ""
                        successFileList.add(fileUrl)
                        UserInfo.downloadMap.remove(it)
                    }
                }

                failList.forEach {
                    if (downloadMap.containsKey(it)) {
                        failFileList.add(downloadMap[it] ?: "")
                        UserInfo.downloadMap.remove(it)
                    }
                }

                // A DownloadResult is posted only when at least one id matched a pending download.
                if (successFileList.isNotEmpty() || failFileList.isNotEmpty()) {
                    val result = DownloadResult(successFileList, failFileList)
                    EventBus.getDefault().post(result)
                }
            }
            "property" -> {
                // Version reports are stored through the model; mcuVersion is checked first, so a
                // message that carries both keys updates only the MCU version.
                val keyList = parseParamKeys(message)
                when {
                    containsAnyParam(keyList, "mcuVersion") -> {
                        val bean = gson.fromJson(message, McuBean::class.java)
                        mMode.updateMcuVersion(mac, bean.params.mcuVersion)
                    }
                    containsAnyParam(keyList, "dtuVersion") -> {
                        val bean = gson.fromJson(message, DtuBean::class.java)
                        mMode.updateDtuVersion(mac, bean.params.dtuVersion)
                    }
                }
            }
        }
    }

    /**
     * Forwards a property result to an attached view; the id is not passed on.
     */
    override fun onPropertyResult(db: StdPropertyDB, id: String, result: Int) {
        rootView?.let { view ->
            view.showDeviceProperty(db, result)

        }
    }



    /**
     * Connects to MQTT through the model and loads the device list only when the connection
     * succeeds; a false result does nothing, and errors go to DeviceErrorConsumer2.
     */
    fun loginMQtt(context: Context, userName: String, password: String) {
        val disposable = mMode.loginMQtt(userName, password, context)
                .subscribe({ connected ->
                    if (connected) {
                        getDeviceList()
                    }
                }, DeviceErrorConsumer2<Any>(this))
        addDisposable(disposable)
    }

    /**
     * Same flow as loadNewDevices, but against the model's regular device list.
     */
    fun getDeviceList() {
        rootView?.let { view ->
            view.showLoading()
            val disposable = mMode.getDeviceList()
                    .subscribe(DeviceListConsumer(view), AdPresenter.DeviceListErrorConsumer<Any>(view))
            addDisposable(disposable)
        }
    }

    /**
     * Deletes the user's own device, or for a shared device (share == 1) cancels the share. mac and
     * key identify the device whose local data and topics the view drops after success.
     */
    fun removeDevice(ids: Array<String>, share: Int, mac: String, key: String) {
        // Loading is shown once, while one delete request goes out per id, each with its own
        // result and error consumer; share == 1 chooses cancelling the share for every id.
        rootView?.showLoading()
        ids.forEach { id ->
            val observable = if (share == 1) mMode.deletShare(id) else mMode.deletDeivce(id)
            addDisposable(observable.subscribe(ResultConsumer<CodeBean>(this), ViewErrorConsumer2(this)))
        }
    }

    /**
     * Runs without checking for a view and hands the ad reply to AdBeanConsumer together with this
     * presenter.
     */
    fun getAd() {
        addDisposable(mMode.getAd().subscribe(AdBeanConsumer(this), ErrorViewConsumer(this)))
    }

    fun getWebInfo() {
        rootView?.let { view ->
            addDisposable(mMode.getWebInfo().subscribe(WebInfoViewConsumer<WebInfoBean>(view), ErrorViewConsumer(this)))
        }
    }

    /**
     * Reads realDevice, so the device must come from a list already processed by
     * DeviceListConsumer; the device travels with the reply to StdResponseConsumer.
     */
    fun getProductTemplateVersion(device: DeviceBean.ListBean) {
        rootView?.showLoading()
        val disposable = mMode.getProductTemplateVersion(device.realDevice.productId)
                .subscribe(StdResponseConsumer(this, device), DeviceDetailErrorConsumer(this))
        addDisposable(disposable)
    }

    /**
     * classify is sent as its decimal string.
     */
    fun getMenuInfo(classify: Int, deviceModel: String) {
        addDisposable(mMode.getMenuInfo(classify.toString(), deviceModel).subscribe(MenuPicConsumer(this), ViewErrorConsumer2(this)))
    }

    /**
     * Loads the recipe the device is cooking, then hands it to the view with the device's state.
     */
    fun getMenuDetail(menuKey: String, cookBean: CookBean) {
        rootView?.showLoading()
        addDisposable(mMode.getDetail(menuKey, false).subscribe(CookResultConsumer(this, cookBean), ErrorReportConsumer2(this)))
    }

    fun getPropertyInfo(name: String, productId: String) {
        // ProductPropertyConsumer receives the requested name and productId along with the reply,
        // and null as its first argument.
        addDisposable(mMode.getPropertyInfo(name, productId).subscribe(ProductPropertyConsumer<PropertyBean>(null, this, name, productId), ViewErrorConsumer2(this)))
    }

    fun getDeviceDetail(productId: String) {
        addDisposable(mMode.getDeviceDetail(productId).subscribe(DeployVersionConsumer(this, productId), DeviceErrorConsumer3(this)))
    }

    /**
     * The product's property range relations become UserInfo.rangeList entries named by the
     * product id, as DeviceHelper.findRangeValue looks them up.
     */
    fun getRelationship(productId: String) {
        addDisposable(mMode.getRelationship(productId).subscribe(RangeRelationConsumer<RangeRelationBean>(Gson(), productId), ViewErrorConsumer2(this)))
    }

    /**
     * Range relations of every standardized product (menuTagId 1-3) already in UserInfo.deviceMap.
     */
    fun getRangeInfo() {
        // One request goes out per matching device, so two devices of the same product send two
        // requests.
        UserInfo.deviceMap.values.filter { it.menuTagId in 1..3 }
                .forEach { getRelationship(it.realDevice.productId.toString()) }
    }

    /**
     * The work_mode property of the same products, whose replies go to the view as showDeviceProperty.
     */
    fun getExtraRangeInfo() {
        UserInfo.deviceMap.values.filter { it.menuTagId in 1..3 }
                .forEach { getPropertyInfo("work_mode", it.realDevice.productId.toString()) }
    }

    /**
     * A synchronous lookup in the model, unlike the Rx-based queries below.
     */
    fun queryDevice(mac: String): Int = mMode.queryDevice(mac)

    /**
     * The online and state queries subscribe only a result consumer and start only while a view is
     * attached.
     */
    fun queryDeviceOnline(mac: String) {
        rootView?.let { view ->
            addDisposable(mMode.queryDeviceOnline(mac).subscribe(SwitchStateConsumer<Boolean>(view, this, mac)))
        }
    }

    fun queryDeviceState(mac: String) {
        rootView?.let { view ->
            addDisposable(mMode.queryDeviceState(mac).subscribe(DeviceStateConsumer<Int>(view, this, mac)))
        }
    }

    /**
     * These local database helpers delegate straight to the model and return its result.
     */
    fun insertData(db: DeviceDB) = mMode.insertData(db)

    fun deleteData(mac: String) = mMode.deleteData(mac)

    fun updateDeviceState(mac: String, state: Int) = mMode.updateDeviceState(mac, state)

    fun updateDeviceOnline(mac: String, online: Boolean) = mMode.updateDeviceOnline(mac, online)

    /**
     * 订阅设备上报与系统消息
     */
    fun subscribeDevice(type: String, mac: String) {
        // Subscribes both the up and sys topics of the device; unsubscribeDevice removes the same
        // pair.
        subscribeTopic("/%1s/%2s/up", type, mac)
        subscribeTopic("/%1s/%2s/sys", type, mac)
    }

    fun unsubscribeDevice(type: String, mac: String) {
        unsubscribeTopic("/%1s/%2s/up", type, mac)
        unsubscribeTopic("/%1s/%2s/sys", type, mac)
    }

    /**
     * 查询设备烹饪参数，回复为 property
     */
    fun queryDeviceData(type: String, mac: String) {
        queryProperties(type, mac, "switch", "cookingType", "cookingTime", "temp", "actualTemp", "motorStatus", "rotation", "cookbookStep")
    }

    /**
     * 查询当前菜谱步骤
     */
    fun queryCookStep(type: String, mac: String) {
        queryProperties(type, mac, "cookbookStep", "cookingType")
    }

    /**
     * 查询设备烹饪类型与锅状态
     */
    fun getDeviceStatus(type: String, mac: String) {
        queryProperties(type, mac, "cookingType", "potState")
    }

    /**
     * 查询设备 MCU 与 DTU 版本
     */
    fun queryDeviceInfo(type: String, mac: String) {
        queryProperties(type, mac, "mcuVersion", "dtuVersion")
    }

    /**
     * Serializes the requested names into a QueryTempBean and sends it to the device, then
     * subscribes the device's up topic too, so a query works even when subscribeDevice was not
     * called first; queryDeviceInfo, for example, sends the list mcuVersion, dtuVersion.
     */
    private fun queryProperties(type: String, mac: String, vararg properties: String) {
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(properties.toList()))
        sendMessage(type, mac, Gson().toJson(bean))
        subscribeTopic("/%1s/%2s/up", type, mac)
    }

}
