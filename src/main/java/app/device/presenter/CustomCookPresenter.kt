/*
 * Presenter for the custom-cooking screen: it turns device messages into CustomCookView calls and
 * sends commands back through the inherited setSingleDeviceInfo. onStatusMessage sorts incoming
 * messages by cmd: "report" updates the mode level, current temperature and start/pause state,
 * "setAck" builds a parameter-to-code map, and "queryAck" updates the mode level and temperature.
 * The start/pause part of a report is only applied when its cook mode equals currentCookMode, so
 * the screen must set cookMode before reports arrive. requestDeviceState sends a full-state query
 * and then subscribes the device's topic; publish, sendData and sendCookData only forward a
 * prepared message.
 */
package app.device.presenter

import android.content.Context
import app.presenter.MqttDevicePresenter
import app.view.cook.CustomCookView
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.CustomCookBean
import com.pelralia.lexy.mqtt.model.Data
import com.pelralia.lexy.mqtt.model.DeviceStateInfoBean
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mqtt.model.StdDeviceState
import com.pelralia.lexy.mqtt.model.StdDeviceStateBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.single.SingleCustomCookModel
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.util.HashMap

class CustomCookPresenter(context: Context) : MqttDevicePresenter<CustomCookView>(context) {

    //烹饪模式，用于过滤当前烹饪模式的处理
    var currentCookMode = 0

    /**
     * Bound with provider, so every resolution creates a new SingleCustomCookModel; mModel
     * resolves lazily on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleCustomCookModel>() with provider { SingleCustomCookModel() }
    }

    private val mModel: SingleCustomCookModel by instance()

    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        // With no attached view, the whole message is dropped, and any cmd other than the three
        // below is ignored.
        rootView?.run {
            val gson = Gson()
            when (cmd) {
                "report" -> {
                    val stdBean = gson.fromJson(message, StdDeviceState::class.java)
                    // A missing work_mode or cook_mode becomes -1 and is skipped. If both are
                    // present, showCustomCookLevel runs twice and the cook_mode value comes last.
                    val workMode = stdBean.data.params.work_mode?.key ?: -1
                    val cookMode = stdBean.data.params.cook_mode?.key ?: -1
                    if (workMode >= 0) {
                        showCustomCookLevel(mac, workMode)
                    }
                    if (cookMode >= 0) {
                        showCustomCookLevel(mac, cookMode)
                    }
                    // The temperature bean is parsed only when current_temp is among the data
                    // param keys, so reports without it leave the shown temperature alone.
                    val keys = parseDataParamKeys(message)
                    if (keys.contains("current_temp")) {
                        val temp = gson.fromJson(message, CurrentTempBean::class.java)
                        showCurrentTemp(mac, temp)
                    }
                    val cookModeKey = stdBean.data.params.cook_mode?.key ?: -1
                    // Example: with currentCookMode = 3, a report with cook_mode 3 and start_pause
                    // 1 calls showCustomCookWithFlag. Values 1 and 3 take the same branch, 4 only
                    // checks the control, and any other value does nothing.
                    if (cookModeKey >= 0 && cookModeKey == currentCookMode) {
                        val startBean = gson.fromJson(message, CustomCookBean::class.java)
                        val startPause = startBean.data.params.start_pause.key.toInt()
                        when (startPause) {
                            2 -> {
                                showCustomCook(mac, startBean)
                            }
                            1 -> {
                                showCustomCookWithFlag(mac, startBean, true)
                            }
                            4 -> {
                                setCustomCookChecked(mac, true)
                            }
                            3 -> {
                                showCustomCookWithFlag(mac, startBean, true)
                            }
                        }
                    }
                }
                "setAck" -> {
                    val data = gson.fromJson(message, SetResultBean::class.java)
                    // The params object is serialised and re-parsed with fastjson so its entries
                    // can be walked as a map. Each entry's value must be a JSON object, or the
                    // cast throws.
                    val paramsJson = data.data.params.toString()
                    val params = JSON.parseObject(paramsJson)
                    val map = HashMap<String, Int>()
                    params.innerMap.forEach {
                        val key = it.key
                        val value = it.value as JSONObject
                        val code = value.getIntValue("code")
                        map.put(key, code)
                    }
                    data.resultMap = map
                    showSetResult(data)
                }
                "queryAck" -> {
                    val stdBean = gson.fromJson(message, StdDeviceStateBean::class.java)
                    val workMode = stdBean.data.params.value.work_mode?.value?.key ?: -1
                    if (workMode >= 0) {
                        showCustomCookLevel(mac, workMode)
                    }
                    val keys = parseDataValueKeys(message)
                    // The temperature is shown only when both rest_time_s and current_temp are
                    // present. It is wrapped in a CurrentTempBean with an empty first field, so
                    // the view gets the same type as in the report path.
                    val hasAll = containsAllParams(keys, "rest_time_s", "current_temp")
                    if (hasAll) {
                        val stateInfo = gson.fromJson(message, DeviceStateInfoBean::class.java)
                        showCurrentTemp(mac, CurrentTempBean("", Data(Data.Params(stateInfo.data.params.value.current_temp.value, stateInfo.data.params.value.restTimeS.value))))
                    }
                }
            }
        }
    }

    override fun onPropertyResult(db: StdPropertyDB, id: String, temp: Int) {
        rootView?.run {
            // The temp argument is not used; only id and db reach the view.
            showStdProperty(id, db)
        }
    }

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.run {
            setCustomCookEnabled(mac, online)
        }
    }

    fun sendData(data: String, id: String, mac: String) {
        // The argument order differs from setSingleDeviceInfo, which takes id, mac, then data.
        setSingleDeviceInfo(id, mac, data)
    }

    /** The cook mode whose reports this screen follows (same as currentCookMode). */
    var cookMode: Int
        get() = currentCookMode
        set(value) {
            currentCookMode = value
        }

    /** Whether the device is online. */
    val isConnected: Boolean
        get() = online

    /**
     * Subscribes the device's state topic and asks for its full custom-cooking state.
     */
    fun requestDeviceState(productId: String, mac: String) {
        val keys = mutableListOf("work_mode", "cook_temp_enum", "cook_time_s", "rest_time_s", "motor_mode",
            "start_pause", "current_temp")
        // The query asks for all seven keys, so the reply can carry both rest_time_s and
        // current_temp, which the queryAck branch needs before it shows the temperature. The query
        // goes out before the topic subscription.
        setSingleDeviceInfo(productId, mac, buildQueryJson(keys))
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", productId, mac)
    }

    /** Query message for [keys]. */
    fun buildQuery(keys: List<String>): String = buildQueryJson(keys)

    /** Publishes [msg] (a set or query command) to the device. */
    fun publish(productId: String, mac: String, msg: String) {
        setSingleDeviceInfo(productId, mac, msg)
    }

    /** Sends the custom cooking parameters (a set command) to the device. */
    fun sendCookData(msg: String, productId: String, mac: String) {
        setSingleDeviceInfo(productId, mac, msg)
    }
}
