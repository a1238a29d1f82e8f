package app.device.presenter

import android.content.Context
import app.presenter.MqttDevicePresenter
import app.view.cook.DeviceView
import com.pelralia.lexy.mqtt.model.DeviceStateInfoBean
import com.pelralia.lexy.mqtt.model.StdDeviceState
import com.pelralia.lexy.mqtt.model.StdDeviceStateBean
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

    override val kodein = Kodein.lazy {
        bind<SingleDeviceDetailModel>() with singleton { SingleDeviceDetailModel(context) }
    }

    val mModel: SingleDeviceDetailModel by instance()

    /**
     * Property results pass through unchanged; a null view drops them silently.
     */
    override fun onPropertyResult(property: StdPropertyDB, deviceId: String, messageId: Int) {
        mView?.showDeviceStdProperty(deviceId, property)
    }

    /**
     * 设备在线状态变化
     */
    override fun onDeviceOnline(deviceId: String, online: Boolean) {
        // Offline disables the device's controls and online re-enables them; nothing else is sent.
        mView?.setDeviceEnabled(deviceId, online)
    }

    /**
     * Only messages with id "report" or "queryAck" are handled; any other id is ignored.
     */
    @Throws(JSONException::class)
    override fun onStatusMessage(deviceId: String, messageId: String, message: String) {
        mView?.let {
            val mGson = Gson()
            when (messageId) {
                "report" ->{
                    //上报数据
                    var data = mGson.fromJson(message, StdDeviceState::class.java)
                    // A missing mode maps to -1 so that it fails the >= 0 check and is never
                    // shown.
                    var menuLevel = data.data.params.work_mode?.key ?: -1
                    var functionLevel = data.data.params.cook_mode?.key ?: -1
                    if (menuLevel >= 0) {
                        it.showDeviceLevel( deviceId, menuLevel)
                    }
                    // When both keys are present the view is called twice, and the cook mode key
                    // wins.
                    if (functionLevel >= 0) {
                        it.showDeviceLevel(deviceId, functionLevel)
                    }
                }
                "queryAck" -> {
                    //查询返回
                    var data = mGson.fromJson(message, StdDeviceStateBean::class.java)
                    // Unlike "report", a query answer nests the key under value, so a separate
                    // bean type is parsed.
                    var menuLevel = data.data.params.value.work_mode?.value?.key ?: -1
                    if (menuLevel >= 0) {
                        it.showDeviceLevel(deviceId, menuLevel)
                    }
                    //只有包含全部状态字段时才解析完整状态
                    var paramsKey = parseDataValueKeys(message)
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
