/*
 * Starts the classic cooker's wash and follows it over MQTT. queryCurrentStatus subscribes the up
 * topic before querying, so its reply is heard. onStatusMessage stores each non-negative cooking
 * type in newState, updates progress and drops other cooking types. It then reports the end, a set
 * echo with the remaining seconds, or a plain countdown. isOnline exposes the inherited online
 * flag.
 */
package com.pelralia.lexy.mvp.presenter

import android.content.Context
import app.mvp.view.DeviceStatusView
import app.presenter.ContextPresenter
import com.google.gson.Gson
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter of the classic cooker's wash function (cookingType 9): starts it, and reports the
 * remaining seconds (showStatus), the start echo (showStatusWithFlag) and its end (showToggle).
 */
class WashPresenter(context: Context) : ContextPresenter<DeviceStatusView>(context) {

    /** Cooking type last reported by the device, -1 before any report. */
    var newState = -1

    /**
     * JvmName makes the setter setIsOnline on the Java side instead of the default setOnline.
     */
    @set:JvmName("setIsOnline")

    var isOnline: Boolean
        get() = online
        set(value) {
            online = value
        }

    /** Starts washing on the current device: switch 1, cookingType 9, [WASH_SECONDS] seconds. */
    fun startKneading() {
        // Always a fixed run on UserInfo.device, not on the device passed to queryCurrentStatus.
        val bean = KneadBean(KneadBean.ParamsBean(switch = 1, cookingType = WASH_TYPE, cookingTime = WASH_SECONDS))
        sendMessage(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(bean))
    }

    /** Cooking type and pot state of a classic cooker (`queryPro`); the reply drives showProgress. */
    override fun queryCurrentStatus(type: String, mac: String) {
        // Subscribes first, then publishes the query.
        subscribeTopic(type, mac)
        sendMessage(type, mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingType", "potState")))))
    }

    /** Listens to the device's replies on `/<type>/<mac>/up`. */
    fun subscribeTopic(type: String, mac: String) {
        // This two-argument overload fills the up-topic template, and the three-argument call
        // inside resolves to the inherited version.
        subscribeTopic("/%1s/%2s/up", type, mac)
    }

    /**
     * Online changes from the sys topic go to showSwitch for that mac.
     */
    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        rootView?.showSwitch(mac, isOnline)
    }

    /** A command got no reply in time (see ContextPresenter.onTaskTimeout). */
    override fun onStart() {
        rootView?.onFinish()
    }

    /**
     * Only property and set messages are read; params must be present, or JSONObject throws.
     */
    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        val view = rootView ?: return
        if (cmd != "property" && cmd != "set") return
        val keys = parseParamKeys(message)
        val params = JSONObject(message).getJSONObject("params")
        val state = Gson().fromJson(message, DeviceCookState::class.java).params
        if (state.cookingType >= 0) {
            // newState keeps the last non-negative type, and a report without a valid type leaves
            // it as it was.
            newState = state.cookingType
            view.showProgress(mac, state.cookingType, state.potState)
        }
        // A negative type is handled as washing; any other type stops after showProgress.
        if (state.cookingType >= 0 && state.cookingType != WASH_TYPE) return
        // The end comes first: switch 4 calls showToggle even when cookingTime is also present.
        if (keys.containsAll(listOf("switch")) && params.getInt("switch") == 4) {
            view.showToggle(mac, true)
        } else if (keys.containsAll(listOf("cookingTime"))) {
            val seconds = params.getInt("cookingTime")
            // A set echo carries isResultOk's result flag along with the seconds; a property
            // report carries only the seconds.
            if (cmd == "set") {
                view.showStatusWithFlag(mac, seconds, isResultOk(message))
            } else {
                view.showStatus(mac, seconds)
            }
        }
    }

    /**
     * WASH_TYPE both starts the wash and filters replies; WASH_SECONDS is the fixed run length of
     * startKneading.
     */
    companion object {
        const val WASH_TYPE = 9
        const val WASH_SECONDS = 120

    }
}
