/*
 * Talks to a kneading device over MQTT: it subscribes the up and sys topics, queries the knead
 * parameters, publishes the finish command, and sorts each reply by the params keys it holds.
 * Every reply with a non-negative cooking type first updates progress, and replies for another
 * type stop there. The rest are checked for the end, the full parameters or the remaining time, in
 * that order.
 */
package com.pelralia.lexy.mvp.presenter

import android.content.Context
import app.mvp.view.KneadControlView
import app.presenter.ContextPresenter
import com.google.gson.Gson
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter of the running knead screen (cookingType 3): its end (showKnead), the remaining
 * seconds (showKneadLevel) and the full knead parameters (showKneadData).
 */
class KneadPresenter(context: Context) : ContextPresenter<KneadControlView>(context) {

    /** Listens to the device's replies (`up`) and its online state (`sys`). */
    fun subscribeDevice(type: String, mac: String) {
        subscribeTopic("/%1s/%2s/up", type, mac)
        subscribeSysTopic(type, mac)
    }

    /** Asks for the knead parameters and the pot state. */
    fun queryDevice(type: String, mac: String) {
        // potState is included so that the reply also drives showProgress.
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("switch", "cookingType", "cookingTime", "potState")))
        sendMessage(type, mac, Gson().toJson(bean))
    }

    /** Ends kneading (switch 4). */
    fun publishFinish(mac: String, type: String) {
        // The parameters come as mac then type, the reverse of the order sendMessage takes.
        sendMessage(type, mac, Gson().toJson(FinishBean(FinishBean.ParamsBean(KNEAD_TYPE))))
    }

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        rootView?.showSwitch(mac, isOnline)
    }

    /** A command got no reply in time (see ContextPresenter.onTaskTimeout). */
    override fun onStart() {
        rootView?.onFinish()
    }

    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        val view = rootView ?: return
        if (cmd != "property" && cmd != "set") return
        val keys = parseParamKeys(message)
        // params must be present, otherwise JSONObject throws the JSONException this method
        // declares.
        val params = JSONObject(message).getJSONObject("params")
        val state = Gson().fromJson(message, DeviceCookState::class.java).params
        if (state.cookingType >= 0) {
            view.showProgress(mac, state.cookingType, state.potState)
        }
        // A negative type still goes on and is handled as kneading; any other type ends here.
        if (state.cookingType >= 0 && state.cookingType != KNEAD_TYPE) return
        // The end test comes first, so a switch 4 report never reaches showKneadData even when it
        // holds all keys.
        if (keys.containsAll(listOf("switch")) && params.getInt("switch") == 4) {
            view.showKnead(mac)
        } else if (keys.containsAll(listOf("switch", "cookingType", "cookingTime"))) {
            view.showKneadData(mac, Gson().fromJson(message, KneadBean::class.java), true)
        } else if (keys.containsAll(listOf("cookingTime"))) {
            view.showKneadLevel(mac, params.getInt("cookingTime"))
        }
    }

    /**
     * cookingType 3 is used both in the finish command and as the filter on replies.
     */
    companion object {
        const val KNEAD_TYPE = 3
    }
}
