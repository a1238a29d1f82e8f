/*
 * Subscribes a device's up and sys topics, asks for its cooking type and pot state, and forwards
 * the answers to the view. Online changes arrive through onDeviceOnline and property replies
 * through onStatusMessage, which also stores the type in the inherited deviceState.
 */
package com.pelralia.lexy.mvp.presenter

import android.content.Context
import app.mvp.view.ParamView
import app.presenter.ContextPresenter
import com.google.gson.Gson
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.QueryTempBean
import org.json.JSONException

/**
 * Presenter of the screens that only need the device's online flag (setParamFlag) and its cooking
 * type with pot state (setParamRange) before they start something.
 */
class CommunicationPresenter(context: Context) : ContextPresenter<ParamView>(context) {

    /** Listens to the device's replies (`up`) and its online state (`sys`). */
    fun subscribeDevice(type: String, mac: String) {
        subscribeTopic("/%1s/%2s/up", type, mac)
        subscribeSysTopic(type, mac)
    }

    /** Cooking type and pot state; the reply goes to setParamRange. */
    fun requestDeviceState(type: String, mac: String) {
        // Only subscribeDevice subscribes the up topic in this class; this method just publishes.
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingType", "potState")))
        sendMessage(type, mac, Gson().toJson(bean))
    }

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        rootView?.setParamFlag(mac, isOnline)
    }

    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        // set echoes are ignored; only property reports are read.
        if (cmd != "property") return
        val state = Gson().fromJson(message, DeviceCookState::class.java).params
        // A negative cookingType leaves both deviceState and the view untouched.
        if (state.cookingType >= 0) {
            deviceState = state.cookingType
            rootView?.setParamRange(mac, state.cookingType, state.potState)
        }
    }
}
