/*
 * Publishes set and query commands to one device and turns its replies into TimerControlView
 * calls. Unlike the knead and wash presenters, it doesn't filter replies by cooking type. Every
 * property or set message with a non-negative type updates progress, and is then checked for the
 * end (switch 4), a set echo of switch and type, or a countdown, in that order. sendKnead always
 * targets UserInfo.device, whatever device was subscribed.
 */
package com.pelralia.lexy.mvp.presenter

import android.content.Context
import app.mvp.view.TimerControlView
import app.presenter.ContextPresenter
import com.google.gson.Gson
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter of the shortcut operations (timed functions such as steam or porridge): starts one
 * with its cookingType and seconds; the start echo goes to showTimerDetail, the end to
 * showTimerFlag and the remaining seconds to showTimerLevel.
 */
class ShortcutOperatePresenter(context: Context) : ContextPresenter<TimerControlView>(context) {

    /** Listens to the device's replies (`up`) and its online state (`sys`). */
    fun subscribeDevice(type: String, mac: String) {
        subscribeTopic("/%1s/%2s/up", type, mac)
        subscribeSysTopic(type, mac)
    }

    /** The online state arrives (retained) on `/<type>/<mac>/sys`. */
    fun queryOnline(type: String, mac: String) {
        // No command is published, so the answer comes only through onDeviceOnline.
        subscribeSysTopic(type, mac)
    }

    /** Cooking type and pot state; the reply drives showProgress. */
    fun queryDeviceState(type: String, mac: String) {
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingType", "potState")))
        sendMessage(type, mac, Gson().toJson(bean))
        // The up topic is subscribed after every query, so the reply is heard even without
        // subscribeDevice.
        subscribeTopic("/%1s/%2s/up", type, mac)
    }

    /**
     * Same as queryDeviceState.
     */
    fun queryDeviceStatus(type: String, mac: String) {
        queryDeviceState(type, mac)
    }

    /** Starts the operation [cookingType] on the current device for [seconds]. */
    fun sendKnead(cookingType: Int, seconds: Int) {
        // Any cookingType is accepted, and seconds becomes cookingTime; for example cookingType 9
        // with 120 gives the same payload as WashPresenter's wash start.
        val bean = KneadBean(KneadBean.ParamsBean(switch = 1, cookingType = cookingType, cookingTime = seconds))
        sendMessage(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(bean))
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
        val params = JSONObject(message).getJSONObject("params")
        val state = Gson().fromJson(message, DeviceCookState::class.java).params
        if (state.cookingType >= 0) {
            view.showProgress(mac, state.cookingType, state.potState)
        }
        // The end wins over every other case, and showTimerFlag also receives the reported cooking
        // type.
        if (keys.containsAll(listOf("switch")) && params.getInt("switch") == 4) {
            view.showTimerFlag(mac, true, state.cookingType)
        } else if (cmd == "set" && keys.containsAll(listOf("switch", "cookingType"))) {
            view.showTimerDetail(mac, params.getInt("switch"), isResultOk(message), state.cookingType)
        } else if (keys.containsAll(listOf("cookingTime"))) {
            view.showTimerLevel(mac, params.getInt("cookingTime"))
        }
    }
}
