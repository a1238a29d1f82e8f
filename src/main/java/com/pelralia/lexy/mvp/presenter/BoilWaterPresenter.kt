/*
 * Drives the classic cooker's function screens over MQTT. The query methods publish a property
 * query and then subscribe the up topic, and the start and send methods publish set payloads built
 * from beans and serialized with Gson. Most commands go to UserInfo.device, while queries,
 * finishCook and publishJson take an explicit type and mac. onStatusMessage sorts each reply by
 * the params keys it holds: first a time update or end detection, then progress, then the
 * parameters of the running cooking type. The online flag belongs to ContextPresenter and is only
 * exposed here.
 */
package com.pelralia.lexy.mvp.presenter

import android.content.Context
import app.mvp.view.CookControlView
import app.presenter.ContextPresenter
import com.google.gson.Gson
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mvp.model.bean.BoilWaterBean
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import org.json.JSONException

/**
 * Presenter of the classic cooker's function screens (boil water, stew, fry, fried steak): sends
 * the `set` commands on `/<type>/<mac>/down` and turns `property` reports into view calls.
 */
class BoilWaterPresenter(context: Context) : ContextPresenter<CookControlView>(context) {

    /** Same flag as [online], under the name the screens use. */
    @set:JvmName("setIsOnline")
    var isOnline: Boolean
        get() = online
        set(value) {
            // Writes go straight to the inherited online field, so both names always agree.
            online = value
        }

    /** Listens to the device's replies (`up`) and its online state (`sys`). */
    fun subscribeDevice(type: String, mac: String) {
        // The type and mac fill the template in that order, giving /<type>/<mac>/up.
        subscribeTopic("/%1s/%2s/up", type, mac)
        subscribeSysTopic(type, mac)
    }

    /** Cooking type and pot state; the reply drives showProgress. */
    fun queryDeviceStatus(type: String, mac: String) {
        queryProperties(type, mac, "cookingType", "potState")
    }

    /** The running cooking parameters; the reply drives the show* of the cooking type. */
    fun queryDeviceInfo(type: String, mac: String) {
        // switch and cookingTime in the reply let it pass the key check in onStatusMessage and
        // reach the show call of its cooking type.
        queryProperties(type, mac, "switch", "cookingType", "cookingTime", "temp")
    }

    /**
     * Sends the same four-property query as queryDeviceInfo.
     */
    fun queryCookStatus(type: String, mac: String) {
        queryProperties(type, mac, "switch", "cookingType", "cookingTime", "temp")
    }

    /**
     * Sends the same cookingType and potState query as queryDeviceStatus.
     */
    fun queryCookMode(type: String, mac: String) {
        queryProperties(type, mac, "cookingType", "potState")
    }

    /**
     * Delegates to queryDeviceStatus, so the reply also ends in showProgress.
     */
    fun queryDeviceState(type: String, mac: String) {
        queryDeviceStatus(type, mac)
    }

    /** Cooking type and pot state of the current device. */
    fun queryDeviceState() {
        // Reads type and mac from UserInfo.device at call time.
        queryDeviceStatus(UserInfo.device.type, UserInfo.device.mac)
    }

    /**
     * Delegates to queryCookStatus.
     */
    fun queryCookState(type: String, mac: String) {
        queryCookStatus(type, mac)
    }

    /** Boils water (cookingType 10) up to the given temperature. */
    fun startBoil(temp: Int) {
        // switch 1 starts the cooking; onStatusMessage shows cookingType 10 replies through
        // showBoilWater.
        val payload = BoilWaterBean(BoilWaterBean.ParamsBean(switch = 1, cookingType = 10, temp = temp))
        sendMessage(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(payload))
    }

    /** Cooking type and switch of the current device. */
    fun queryTemp() {
        // The reply holds cookingType and switch but no cookingTime, so it goes to the end check,
        // and switch 4 there ends in showCookFlag.
        queryProperties(UserInfo.device.type, UserInfo.device.mac, "cookingType", "switch")
    }

    /** Stew (cookingType 16) at the given temperature for cookingTime seconds. */
    fun sendBoilWaterTime(temp: Int, cookingTime: Int) {
        // cookingType 16 uses the same bean layout and the same showBoilWater path as 10.
        val payload = BoilWaterTimeBean(BoilWaterTimeBean.ParamsBean(switch = 1, cookingType = 16, temp = temp, cookingTime = cookingTime))
        sendMessage(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(payload))
    }

    /**
     * The bean is sent as given, so its switch and cookingType come from the caller.
     */
    fun sendFriedSteak(data: FriedSteakBean) {
        sendMessage(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(data))
    }

    /**
     * Wraps the params in FriedCustomBean before serializing them.
     */
    fun sendFriedCustom(data: FriedCustomBean.ParamsBean) {
        sendMessage(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(FriedCustomBean(data)))
    }

    /** Ends the cooking of the given type (switch 4). */
    fun sendFinish(cookingType: Int) {
        // Only the cooking type is chosen here; the device's cookingType and switch 4 reply comes
        // back through showCookFlag.
        sendMessage(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(FinishBean(FinishBean.ParamsBean(cookingType))))
    }

    /**
     * Unlike sendFinish, this targets the given device and sends the caller's FinishBean
     * unchanged.
     */
    fun finishCook(data: FinishBean, type: String, mac: String) {
        sendMessage(type, mac, Gson().toJson(data))
    }

    /**
     * Publishes an already built JSON string as it is.
     */
    fun publishJson(type: String, mac: String, json: String) {
        sendMessage(type, mac, json)
    }

    /**
     * Shared by every query method: it builds a QueryTempBean listing the property names and
     * publishes it.
     */
    private fun queryProperties(type: String, mac: String, vararg properties: String) {
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(properties.toList()))
        sendMessage(type, mac, Gson().toJson(bean))
        // Subscribing after each query means the reply topic is listened to even without an
        // earlier subscribeDevice.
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
     * Only property and set messages are read, and a message without params keys is dropped; the
     * view is read once into a local at the start.
     */
    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        val view = rootView ?: return
        if (cmd != "property" && cmd != "set") return
        val gson = Gson()
        val keys = parseParamKeys(message)
        if (keys.isEmpty()) return
        // As in the other cooking presenters: a report with cookingTime updates the time shown,
        // otherwise cookingType with switch 4 means the cooking has ended.
        if (containsAllParams(keys, "cookingTime")) {
            // Only cookingTime is used from this bean, and the remaining seconds go to
            // showCookLevel.
            val bean = gson.fromJson(message, TimeTempBean::class.java)
            view.showCookLevel(mac, bean.params.cookingTime)
        } else if (containsAllParams(keys, "cookingType", "switch")) {
            val bean = gson.fromJson(message, FinishBean::class.java)
            // switch 4 is the end signal; other switch values pass silently.
            if (bean.params.switch == 4) {
                view.showCookFlag(mac, true)
            }
        }
        // Every message that gets this far also reaches the progress step, time and end reports
        // included.
        val state = gson.fromJson(message, DeviceCookState::class.java).params
        // Processing stops on a negative cookingType.
        if (state.cookingType < 0) return
        view.showProgress(mac, state.cookingType, state.potState)
        // A message without switch or cookingTime, such as a cookingType and potState reply, ends
        // after showProgress.
        if (!keys.contains("switch") && !keys.contains("cookingTime")) return
        val switch = gson.fromJson(message, BoilWaterTimeBean::class.java).params.switch
        // Only switch 1 or 6 leads to a parameter screen, so switch 4 stops here.
        if (switch != 1 && switch != 6) return
        // Each cooking type parses the same message into its own bean; 16 and 10 share
        // BoilWaterTimeBean, and types not listed show nothing.
        when (state.cookingType) {
            16, 10 -> view.showBoilWater(mac, gson.fromJson(message, BoilWaterTimeBean::class.java), true)
            18 -> view.showFriedCustom(mac, gson.fromJson(message, FriedCustomBean::class.java), true)
            19 -> view.showFriedSteak(mac, gson.fromJson(message, FriedSteakBean::class.java), true)
            20 -> view.showFriedEgg(mac, gson.fromJson(message, FriedEggBean::class.java), true)
            21 -> view.showFry(mac, gson.fromJson(message, FryBean::class.java), true)
            22 -> view.showCake(mac, gson.fromJson(message, CakeBean::class.java), true)
        }
    }
}
