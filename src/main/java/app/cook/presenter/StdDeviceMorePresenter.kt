/*
 * Combines MQTT device traffic from MqttDevicePresenter with server calls through
 * StdDeviceMoreModel. subscribeDevice and the two query methods subscribe to the device's reply
 * topic; replies come back into onStatusMessage, which turns "property" messages into work-state
 * and firmware-version calls on the view. Newest firmware versions and button properties come from
 * the server, properties from the model's cache first. Every view call goes through rootView, so
 * nothing happens once the view is gone.
 */
package app.cook.presenter

import android.content.Context
import android.view.View
import app.common.MqttManager
import app.net.ApiException
import app.presenter.MqttDevicePresenter
import app.view.standard.StdMoreDetailView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DtuBean
import com.pelralia.lexy.mqtt.model.McuBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdProperty
import com.pelralia.lexy.mvp.model.standradization.StdDeviceMoreModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Presenter of the "more" screen of a standardized device: online state, firmware versions (on
 * the device and newest on the server), button properties and set commands.
 */
class StdDeviceMorePresenter(context: Context) : MqttDevicePresenter<StdMoreDetailView>(context) {

    /**
     * Bound as a singleton in this presenter's own container, so each presenter holds one model.
     */
    override val kodein = Kodein {
        bind<StdDeviceMoreModel>() with singleton { StdDeviceMoreModel(context) }
    }

    val model: StdDeviceMoreModel by instance()

    /** Last online state reported for the device. */
    @set:JvmName("setIsOnline")
    var isOnline = false

    fun getView(): StdMoreDetailView? = rootView

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        rootView?.setCollectionLoading(mac, isOnline)
    }

    /**
     * "property" messages carry the work state (cookingType) and, when asked, the firmware
     * versions on the device.
     */
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        // Messages that arrive while no view is attached are dropped before any parsing, as are
        // all commands other than "property".
        val view = rootView ?: return
        if (cmd != "property") return
        val gson = Gson()
        val state = gson.fromJson(message, DeviceCookState::class.java)
        // A negative cookingType means the message carries no work state; the same value fills
        // both state arguments of setNetworkState.
        if (state.params.cookingType >= 0) {
            view.setNetworkState(mac, state.params.cookingType, state.params.cookingType)
        }
        // The message is parsed again as McuBean or DtuBean only when its parameter keys name that
        // version, so a plain state message triggers no version callback.
        val keys = parseParamKeys(message)
        if (containsAnyParam(keys, "mcuVersion")) {
            view.onDeviceVersion(mac, gson.fromJson(message, McuBean::class.java).params.mcuVersion)
        }
        if (containsAnyParam(keys, "dtuVersion")) {
            view.onLatestDtuVersionOf(mac, gson.fromJson(message, DtuBean::class.java).params.dtuVersion)
        }
    }

    /**
     * Listens to the device: its replies (/type/mac/up) and its online state (/type/mac/sys). The
     * state known so far (stored from the device list) goes to the view at once.
     */
    fun subscribeDevice(type: String, mac: String) {
        // The topic pattern receives type, then mac; the system topic carries the online state
        // that reaches onDeviceOnline.
        subscribeTopic("/%1s/%2s/up", type, mac)
        subscribeSysTopic(type, mac)
        onDeviceOnline(mac, online)
    }

    fun queryMcuVersion(type: String, mac: String) {
        // The request names only the key wanted; the reply arrives as a "property" message and is
        // handled by onStatusMessage.
        sendMessage(type, mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(listOf("mcuVersion")))))
        subscribeTopic("/%1s/%2s/up", type, mac)
    }

    fun queryDtuVersion(type: String, mac: String) {
        sendMessage(type, mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(listOf("dtuVersion")))))
        subscribeTopic("/%1s/%2s/up", type, mac)
    }

    /** Newest MCU firmware on the server (version type 1); a failure leaves the view as it is. */
    fun getNewestMcuVersion() {
        // A null version is shown as "0.0".
        addDisposable(model.getVersion(1).subscribe({ rootView?.onLatestMcuVersion(it.version ?: "0.0") }, { }))
    }

    /** Newest DTU (board) firmware on the server (version type 2). */
    fun getNewestDtuVersion() {
        addDisposable(model.getVersion(2).subscribe({ rootView?.onLatestDtuVersion(it.version ?: "0.0") }, { }))
    }

    /**
     * Shows a button's property: the cached one when there is one, else loaded from the server.
     */
    fun getStdProperty(propertyId: Int, view: View, position: Int) {
        val cached = model.queryProperty(propertyId)
        if (!cached.isNullOrEmpty()) {
            rootView?.showMorePropertyAt(ToStdProperty(cached[0]), view, position)
            return
        }
        rootView?.showLoading()
        // Unlike the cache path, the loaded property is shown as the response's data without
        // conversion and is not stored.
        addDisposable(model.getProductProperty(propertyId).subscribe({ resp ->
            rootView?.apply {
                hideLoading()
                if (resp.success) {
                    showMorePropertyAt(resp.data, view, position)
                } else {
                    // A failed response shows its message or "", with its code or 0; a thrown
                    // error shows no message and the ApiException code or -1.
                    showError(resp.msg ?: "", resp.code ?: 0)
                }
            }
        }, { t ->
            rootView?.apply {
                hideLoading()
                showError("", if (t is ApiException) t.code else -1)
            }
        }))
    }

    /** Sends a set command to the device (type = product key, mac). */
    fun publish(type: String, mac: String, bean: StdSetBean) {
        MqttManager.publishSetting(type, mac, MqttManager.toJson(bean))
    }
}
