/*
 * Turns MQTT status messages from a cooking device into calls on the attached KneadControlView,
 * and sends kneading commands back. onStatusMessage first picks a branch by cmd, then by which
 * parameter keys the JSON carries. "property" messages report knead state with a fixed success
 * flag of true and also feed the progress display. "set" messages take their success flag from
 * isResultOk.
 */
package app.presenter

import android.content.Context
import app.mvp.view.KneadControlView
import app.mvp.view.Marker
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONException

/**
 * 烹饪设备的Presenter
 */
class CookingDevicePresenter(context: Context) : MqttDevicePresenter<KneadControlView>(context), Marker{
    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        val view = rootView as KneadControlView?
        if(view != null){
            val gson = Gson()
            when(cmd){
                "property" -> {
                    val list = parseParamKeys(message)
                    // Only the first branch whose check passes runs, so the order of these checks
                    // decides which bean type the message is parsed into.
                    when {
                        containsAllParams(list, "cookingTime") -> { //揉面时间
                            val bean: TimeTempBean = gson.fromJson(message, TimeTempBean::class.java)
                            view.showKneadLevel(mac, bean.params.cookingTime)
                        }
                        containsAllParams(list, "cookingType", "switch") -> {
                            val bean: FinishBean = gson.fromJson(message, FinishBean::class.java)
                            // Only a switch value of 4 calls showKnead; any other value shows
                            // nothing from this branch.
                            if(bean.params.`switch` == 4){
                                view.showKnead(mac)
                            }
                        }
                        containsAllParams(list, "switch", "cookingTime", "cookingType") -> { //揉面数据
                            val bean: KneadBean = gson.fromJson(message, KneadBean::class.java)
                            view.showKneadData(mac, bean, true)
                        }
                        containsAllParams(list, "switch") -> { //揉面 开关
                            view.showKneadFlag(mac, true)
                        }
                    }
                    // Runs after the key dispatch for every property message, so one message can
                    // update both a knead display and the progress.
                    val state: DeviceCookState = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = state.params.cookingType
                    val potState = state.params.potState
                    // A negative cookingType skips progress entirely, and a negative potState
                    // falls back to the shorter overload; e.g. cookingType 2 with potState -1
                    // calls showProgress(mac, 2).
                    if(cookingType >= 0){
                        if(potState >= 0){
                            view.showProgress(mac, cookingType, potState)
                        } else {
                            view.showProgress(mac, cookingType)
                        }
                    }
                }
                "set" -> {
                    val list = parseParamKeys(message)
                    when {
                        containsAllParams(list, "switch", "cookingTime", "cookingType") -> { //揉面数据
                            val bean: KneadBean = gson.fromJson(message, KneadBean::class.java)
                            view.showKneadData(mac, bean, isResultOk(message))
                        }
                        containsAllParams(list, "switch") -> { //揉面 开关
                            view.showKneadFlag(mac, isResultOk(message))
                        }
                    }
                }
            }
        }
    }

    override fun onDeviceOnline(mac: String, show: Boolean) {
        val view = rootView as KneadControlView?
        view?.showSwitch(mac, show)
    }

    fun sendKneadCommand(mac : String, type : String, cookingType:Int, cookingTime : Int, start : Int){
        // ParamsBean takes cookingTime, start, cookingType in that order, which differs from this
        // method's parameter order.
        val bean = KneadBean(KneadBean.ParamsBean(cookingTime, start, cookingType))
        // With HTML escaping off, characters such as < > = & are written into the JSON as they are
        // rather than as unicode escapes.
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        sendMessage(type, mac, json)
    }
}
