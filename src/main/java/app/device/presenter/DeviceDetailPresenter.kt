/*
 * Drives the device detail screen: it loads menu and recipe data through SingleDeviceDetailModel
 * into the DeviceView, sends state queries through the MQTT base presenter, and turns incoming
 * status messages into view calls. Network fetches run only while a view is attached. Each one
 * shows loading and hands its Rx stream to a consumer class, which hides loading and shows either
 * the data or an error code. addDisposable keeps each subscription. queryDeviceState asks for a
 * fixed list of keys, and onStatusMessage renders the full state only when a queryAck carries all
 * of them, so the two lists must stay in step.
 */
package app.device.presenter

import android.content.Context
import app.presenter.MqttDevicePresenter
import app.view.cook.DeviceView
import com.pelralia.lexy.mqtt.model.DeviceStateInfoBean
import com.pelralia.lexy.mqtt.model.StdDeviceState
import com.pelralia.lexy.mqtt.model.StdDeviceStateBean
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.single.SingleDeviceDetailModel
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.google.gson.Gson
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 描述: 设备详情页
 */
class DeviceDetailPresenter(context: Context) : MqttDevicePresenter<DeviceView>(context) {

    /**
     * The model is bound as a singleton inside this presenter's own lazy container, so mModel is
     * one SingleDeviceDetailModel per presenter, built on first access.
     */
    override val kodein = Kodein.lazy {
        bind<SingleDeviceDetailModel>() with singleton { SingleDeviceDetailModel(context) }
    }

    /**
     * It is public because DeviceInfoUpdateConsumer writes the fetched menu back through it.
     */
    val mModel: SingleDeviceDetailModel by instance()

    /**
     * This wraps the inherited online flag, and JvmName makes the setter visible to Java as
     * setIsOnline.
     */
    @set:JvmName("setIsOnline")
    var isOnline: Boolean
        get() = online
        set(value) { online = value }

    /**
     * This is an alias over the inherited deviceState, so writing it changes the value the base
     * presenter reads.
     */
    var workState: Int
        get() = deviceState
        set(value) { deviceState = value }

    /**
     * 订阅设备主题，topic 中依次填入 type 与 mac
     */
    fun subscribeDevice(topic: String, type: String, mac: String) {
        subscribeTopic(topic, type, mac)
    }

    /**
     * 设备菜单信息：本地有缓存且无需更新时直接显示，否则从服务器获取并保存
     */
    fun getMenuInfo(productId: String) {
        // Cached JSON is used only when it is non-empty and isUpdate reports false. For example,
        // an empty cache string always goes to the network.
        rootView?.let { view ->
            val info = mModel.getMenuInfo(productId)
            if (info.isNotEmpty() && !mModel.isUpdate(productId)) {
                view.showDeviceInfo(Gson().fromJson(info, DeviceInfoBean::class.java))
            } else {
                view.showLoading()
                // On success, DeviceInfoUpdateConsumer stores the menu with productId as its
                // version and parses it with toInt, so productId must be numeric text.
                addDisposable(mModel.getMenuList(productId).subscribe(DeviceInfoUpdateConsumer<DeviceInfoBean>(view, this, productId), DeviceInfoErrorConsumer<Throwable>(view)))
            }
        }
    }

    /**
     * 获取设备正在执行的菜谱详情
     */
    fun getCookMenuInfo(id: String) {
        rootView?.let { view ->
            view.showLoading()
            // The reply is a raw body, and SingleMenuDetailConsumer checks its success flag before
            // parsing the recipe.
            addDisposable(mModel.getCookMenuInfo(id).subscribe(SingleMenuDetailConsumer(view), DeviceStateErrorConsumer<Throwable>(view)))
        }
    }

    /**
     * 获取工作模式的下级子项
     */
    fun getNextMenuInfo(workMode: Int) {
        rootView?.let { view ->
            view.showLoading()
            addDisposable(mModel.getNextMenuInfo(workMode).subscribe(NextMenuConsumer2(view), DeviceStateErrorConsumer<Throwable>(view)))
        }
    }

    /**
     * 查询设备完整状态，回复为 queryAck
     */
    fun queryDeviceState(type: String, mac: String) {
        // These ten keys must match the list checked in onStatusMessage, or a queryAck will never
        // be shown as full state.
        val keys = mutableListOf("work_mode", "cook_temp_enum", "cook_time_s", "rest_time_s", "motor_mode",
            "start_pause", "cookbook_id", "cookbook_step", "current_temp", "key")
        setSingleDeviceInfo(type, mac, buildQueryJson(keys))
        // The reply is expected on this SER/APP topic, with type and mac filling its two slots as
        // in subscribeDevice.
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", type, mac)
    }

    fun onDestroy() {
        detachView()
    }

    override fun onPropertyResult(property: StdPropertyDB, deviceId: String, messageId: Int) {
        rootView?.showDeviceStdProperty(deviceId, property)
    }

    /**
     * 设备在线状态变化
     */
    override fun onDeviceOnline(deviceId: String, online: Boolean) {
        rootView?.setDeviceEnabled(deviceId, online)
    }

    @Throws(JSONException::class)
    override fun onStatusMessage(deviceId: String, messageId: String, message: String) {
        rootView?.let {
            // Only "report" and "queryAck" are handled, and any other message id is ignored.
            val mGson = Gson()
            when (messageId) {
                "report" ->{
                    //上报数据
                    var data = mGson.fromJson(message, StdDeviceState::class.java)
                    // A missing work_mode or cook_mode becomes -1, which the checks below skip. A
                    // report carrying both calls showDeviceLevel twice, work mode first.
                    var menuLevel = data.data.params.work_mode?.key ?: -1
                    var functionLevel = data.data.params.cook_mode?.key ?: -1
                    if (menuLevel >= 0) {
                        it.showDeviceLevel( deviceId, menuLevel)
                    }
                    if (functionLevel >= 0) {
                        it.showDeviceLevel(deviceId, functionLevel)
                    }
                }
                "queryAck" -> {
                    //查询返回
                    var data = mGson.fromJson(message, StdDeviceStateBean::class.java)
                    // In a queryAck, work_mode sits one level deeper, under value, because its
                    // shape differs from a report.
                    var menuLevel = data.data.params.value.work_mode?.value?.key ?: -1
                    if (menuLevel >= 0) {
                        it.showDeviceLevel(deviceId, menuLevel)
                    }
                    //只有包含全部状态字段时才解析完整状态
                    var paramsKey = parseDataValueKeys(message)
                    // parseDataValueKeys reads the key names from the raw text. For example, a
                    // reply without current_temp still updates the level above but never reaches
                    // showDeviceState.
                    var need = containsAllParams(paramsKey, "work_mode", "cook_temp_enum", "cook_time_s",
                        "rest_time_s", "motor_mode", "start_pause", "cookbook_id", "cookbook_step", "current_temp", "key")
                    if (need) {
                        var queryBean = mGson.fromJson(message, DeviceStateInfoBean::class.java)
                        it.showDeviceState(deviceId, queryBean)
                    }
                }
            }
        }
    }
}
