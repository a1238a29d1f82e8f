/*
 * Adds a device over MQTT and then on the server. sendNetConfig subscribes to the
 * network-configuration topic, and netConfig or resetWifi replies put the reported mac into the
 * input view. addDevice and configNetwork store the serial number and device kind, subscribe to
 * the device's reply topic and publish a bind request. When bindDeviceAck or bindResult arrives
 * through onStatusMessage, a zero result goes on to the matching server call, and any other result
 * ends loading with error 1004. The stored values are shared by all calls, so a later bind
 * replaces an earlier one that is still waiting for its reply.
 */
package app.presenter

import android.content.Context
import app.common.MqttManager
import app.mvp.view.InputView
import app.net.ApiException
import com.pelralia.lexy.mqtt.model.AddDeviceBean
import com.pelralia.lexy.mqtt.model.ConnectBean
import com.pelralia.lexy.mqtt.model.StdAddDeviceBean
import com.pelralia.lexy.mqtt.model.SingleConnectBean
import com.pelralia.lexy.mvp.model.AddDeviceModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import mqtt.client.MqttClient
import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddDevicePresenter(context: Context): ContextPresenter<InputView>(context) {

    override val kodein = Kodein {
        bind<AddDeviceModel>() with singleton { AddDeviceModel() }
    }
    private val addModel: AddDeviceModel by instance()

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.apply {
            val gson = Gson()
            when (cmd) {
                "netConfig" -> {
                    // This payload carries the mac under data, while resetWifi below carries it
                    // under params.
                    val bean = gson.fromJson<SingleConnectBean>(message, SingleConnectBean::class.java)
                    showInput(bean.data.mac)
                }
                /**
                 * 重置wifi
                 */
                "resetWifi" -> {
                    val bean = gson.fromJson<ConnectBean>(message, ConnectBean::class.java)
                    showInput(bean.params.mac)
                }
                // The device answers the bind sent by bindThenAdd; only then is it added on the server.
                "bindDeviceAck", "bindResult" -> {
                    val json = JSONObject(message)
                    // bindResult keeps result at the top level and bindDeviceAck nests it in data,
                    // e.g. {"data":{"result":0}} gives 0. getInt throws JSONException if the key
                    // is absent.
                    val result = if (cmd == "bindResult") json.getInt("result") else json.getJSONObject("data").getInt("result")
                    if (result != 0) {
                        hideLoading()
                        showError("", 1004)
                    } else if (pendingStandard) {
                        addSingleDevice(pendingSn)
                    } else {
                        addDevice2(pendingSn)
                    }
                }
            }
        }
    }

    /**
     * 绑定设备
     */
    fun addDevice2(sn: String) {
        rootView?.apply {
            showLoading()
            // On success, loading ends and the view's onClear runs. On failure, an ApiException's
            // code is shown and any other error is shown as -1. The disposable is kept so the
            // presenter can dispose of it.
            val disposable = addModel.addDevice(sn).subscribe(
                    {
                        hideLoading()
                        onClear()
                    },
                    {
                        hideLoading()
                        if (it is ApiException) {
                            showError("", it.code)
                        } else {
                            showError("", -1)
                        }
                    }
            )
            addDisposable(disposable)
        }
    }

    /**
     * 订阅配网结果主题
     */
    fun sendNetConfig(ssid: String) {
        // %1s only sets a minimum width of one, so each value goes in unchanged: productId P1 and
        // ssid home give /laike/P1/home/DEV/APP/netConfig.
        val topic = String.format("/laike/%1s/%2s/DEV/APP/netConfig", UserInfo.addDeviceInfo.productId, ssid)
        MqttManager.subscribe2(topic, this)
    }


    fun unsubscribeNetConfig(ssid: String) {
        unsubscribeTopic("/laike/%1s/%2s/DEV/APP/netConfig", UserInfo.addDeviceInfo.productId, ssid)
    }

    /**
     * Read by onStatusMessage when the bind reply arrives, to pick the server call and its serial
     * number.
     */
    private var pendingSn = ""
    private var pendingStandard = false

    /**
     * 绑定设备: the device is first bound to the user over MQTT ("bind"), then added on the server.
     */
    fun addDevice(sn: String) = bindThenAdd(sn, false)

    /**
     * 标准设备: bound with "bindDevice" under its product id, then added through the v2 endpoint.
     */
    fun configNetwork(sn: String) = bindThenAdd(sn, true)

    private fun bindThenAdd(sn: String, standard: Boolean) {
        pendingSn = sn
        pendingStandard = standard
        val info = UserInfo.addDeviceInfo
        // Standard devices are addressed by product id and classic ones by their type, in the
        // first topic segment.
        val type = if (standard) info.productId else info.type
        val message = if (standard) {
            Gson().toJson(StdAddDeviceBean(data = StdAddDeviceBean.ParamsBean(UserInfo.userName)))
        } else {
            Gson().toJson(AddDeviceBean(params = AddDeviceBean.ParamsBean(UserInfo.userName)))
        }
        // Loading stays shown until the bind reply reports a failure or the server call finishes.
        rootView?.showLoading()
        if (standard) {
            subscribeTopic("/laike/%1s/%2s/json/SER/APP", type, info.mac)
            MqttClient.get().publish("/laike/%1s/%2s/json/APP/SER".format(type, info.mac), message, false)
        } else {
            // a classic device is bound on its down topic and answers on its up topic
            subscribeTopic("/%1s/%2s/up", type, info.mac)
            MqttClient.get().publish("/%1s/%2s/down".format(type, info.mac), message, false)
        }
    }

    private fun addSingleDevice(sn: String) {
        rootView?.apply {
            addDisposable(addModel.addSingleDevice(sn).subscribe({
                hideLoading()
                onClear()
            }, {
                hideLoading()
                showError("", if (it is ApiException) it.code else -1)
            }))
        }
    }

}
