/*
 * Adds a device in two stages: binding over MQTT, then registering it on the account over the
 * network. For a standardized device, sendBindDevice subscribes the reply topic and publishes a
 * bind request; for a classic device, prepareCheck subscribes the up and sys topics and
 * addDevice(type, mac, userName) sends the request through sendMessage. Replies come back through
 * onStatusMessage, which turns bind result codes into onResult and property messages into a cook
 * type display. The sn overloads then call the model with loading shown until the request ends.
 */
package app.presenter

import android.content.Context
import mqtt.client.MqttClient
import app.mvp.view.ToggleView
import app.util.UiUtils
import com.pelralia.lexy.mqtt.model.AddDeviceBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.StdAddDeviceBean
import com.pelralia.lexy.mvp.model.AddDeviceModel
import com.google.gson.Gson
import app.net.ApiException
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.Observable
import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddDevicePresenter2(context: Context) : ContextPresenter<ToggleView>(context){

    /**
     * The model is bound as a singleton in this presenter's own lazy container, so addModel
     * resolves to one AddDeviceModel per presenter, created on first use.
     */
    override val kodein by Kodein.lazy {
        bind<AddDeviceModel>() with singleton { AddDeviceModel() }
    }
    private val addModel: AddDeviceModel by instance()

    fun sendBindDevice(type: String, mac: String, userName: String) {
        val stdAddDeviceBean = StdAddDeviceBean(data = StdAddDeviceBean.ParamsBean(userName))
        // The reply topic is subscribed before the request is published, so an answer that comes
        // back quickly is not missed.
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", type, mac)
        val message: String = Gson().toJson(stdAddDeviceBean)
        // %1s and %2s are width specifiers filled in argument order, so type "T" and mac "M"
        // become the second and third topic segments.
        val publishTopic = "/laike/%1s/%2s/json/APP/SER".format(type, mac)
        MqttClient.get().publish(publishTopic, message, false)
    }

    /**
     * Commands other than the three below are ignored, as is every message while no view is
     * attached.
     */
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.apply {
            when (cmd) {
                "property" -> {
                    val gson = Gson()
                    val deviceState = gson.fromJson(message, DeviceCookState::class.java)
                    val mode = deviceState.params.cookingType
                    // A negative cookingType is not shown.
                    if (mode >= 0) {
                        UiUtils.showCookType(this, mac, mode)
                    }
                }

                "bindDeviceAck" -> {
                    val json = JSONObject(message)
                    val data = json.getJSONObject("data")
                    // The ack nests result under data, while bindResult carries it at top level; 0
                    // means success, so {"data":{"result":0}} gives onResult(mac, true), and a
                    // missing key makes getInt throw.
                    val result = data.getInt("result")
                    val status = if (result == 0) {
                        true
                    } else {
                        false
                    }
                    onResult(mac, status)
                }
                "bindResult" -> {
                    val json = JSONObject(message)
                    val result = json.getInt("result")
                    val status = if (result == 0) {
                        true
                    } else {
                        false
                    }
                    onResult(mac, status)
                }
            }
        }

    }

    override fun onDeviceOnline(mac: String, state: Boolean) {
        rootView?.apply {
            showSwitch(mac, state)
        }
    }

    override fun onStart() {
        rootView?.apply {
            onFinish()
        }
    }

    fun addDevice(type: String, mac: String, userName: String) {
        val addDeviceBean = AddDeviceBean(params = AddDeviceBean.ParamsBean(userName))
        sendMessage(type, mac, Gson().toJson(addDeviceBean))
    }

    /**
     * 订阅设备回复与在线状态: a classic device answers "bind" on its up topic and reports online on sys.
     */
    fun prepareCheck(type: String, mac: String) {
        subscribeTopic("/%1s/%2s/up", type, mac)
        subscribeTopic("/%1s/%2s/sys", type, mac)
    }

    /**
     * A standardized device reports online on its own topic; sendBindDevice subscribes the reply topic.
     */
    fun prepareStandardCheck(type: String, mac: String) {
        subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", type, mac)
    }

    /**
     * 绑定成功后添加设备到账号
     */
    fun addDevice(sn: String) = add(addModel.addDevice(sn))

    fun addSingleDevice(sn: String) = add(addModel.addSingleDevice(sn))

    /**
     * Both outcomes hide loading; a failure passes the ApiException code to showError, or -1 for
     * any other error.
     */
    private fun add(request: Observable<CodeBean>) {
        rootView?.apply {
            showLoading()
            addDisposable(request.subscribe({
                hideLoading()
                onComplete()
            }, {
                hideLoading()
                showError("", if (it is ApiException) it.code else -1)
            }))
        }
    }

}
