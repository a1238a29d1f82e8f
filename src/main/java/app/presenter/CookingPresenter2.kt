/*
 * Drives a TimerControlView from device status messages and sends knead commands back to the
 * device. onStatusMessage acts only on the "property" command. It picks a bean type by which param
 * keys the JSON carries and updates the timer displays. It then parses the same message as
 * DeviceCookState to refresh the progress display. onDeviceOnline forwards online state to
 * showSwitch, and onStart calls the view's onFinish. sendKnead serialises a KneadBean and sends it
 * to the device held in UserInfo.device.
 */
package app.presenter

import android.content.Context
import app.mvp.view.TimerControlView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class CookingPresenter2(context: Context) : ContextPresenter<TimerControlView>(context){
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        // Nothing is parsed while no view is attached, and a new Gson is built for each message.
        rootView?.let{
            val gson = Gson()
            // Any command other than "property" is ignored.
            when(cmd){
                "property" -> {
                    val KEYS = parseParamKeys(message)
                    // The branches are tested in order and only the first one whose check passes
                    // runs.
                    when{
                        containsAllParams(KEYS, "cookingTime") -> {
                            val state = gson.fromJson(message, TimeTempBean::class.java)
                            val time = state.params.cookingTime
                            it.showTimerLevel(mac, time)
                        }
                        containsAllParams(KEYS, "cookingType", "switch") -> {
                            val finishBean = gson.fromJson(message, FinishBean::class.java)
                            val switchValue = finishBean.params.switch
                            // A switch value of 4 sets the timer flag; 5 shows the timer detail
                            // with time 0 and then the timer text; any other value changes nothing
                            // in this branch.
                            if(switchValue == 4){
                                val cookingType = finishBean.params.cookingType
                                it.showTimerFlag(mac, true, cookingType)
                            }else if(switchValue == 5){
                                val state = gson.fromJson(message, DeviceCookState::class.java)
                                val cookingType = state.params.cookingType
                                it.showTimerDetail(mac, 0, true, cookingType)
                                it.showTimerText(mac)
                            }
                        }
                        containsAllParams(KEYS, "switch", "cookingTime", "cookingType") -> {
                            val state = gson.fromJson(message, TimeTempBean::class.java)
                            val time = state.params.cookingTime
                            // The same JSON is parsed twice: TimeTempBean supplies cookingTime and
                            // DeviceCookState supplies cookingType.
                            val s = gson.fromJson(message, DeviceCookState::class.java)
                            val cookingType = s.params.cookingType
                            it.showTimerDetail(mac, time, true, cookingType) //设置时间界面的显示
                        }
                    }

                    //设置工作状态界面的显示
                    val bean = gson.fromJson(message, DeviceCookState::class.java)
                    // This runs for every property message after the branches above. A negative
                    // cookingType skips progress, and a negative potState selects the overload
                    // without pot state. For example, cookingType 2 with potState -1 calls
                    // showProgress(mac, 2).
                    val cookingType = bean.params.cookingType
                    val potState = bean.params.potState
                    if(cookingType >= 0){
                        if(potState >= 0){
                            it.showProgress(mac, cookingType, potState)
                        }else{
                            it.showProgress(mac, cookingType)
                        }
                    }
                }
            }
        }
    }

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showSwitch(mac, online)
    }

    override fun onStart() {
        rootView?.onFinish()
    }

    fun sendKnead(`val`: Int, switchVal: Int) {
        // The first ParamsBean argument is fixed at 1; val and switchVal fill the other two.
        val kneadBean = KneadBean(KneadBean.ParamsBean(1, `val`, switchVal))
        val pData = GsonBuilder().disableHtmlEscaping().create().toJson(kneadBean)
        // The target device is read from global state, so UserInfo.device must be set before this
        // is called.
        val type = UserInfo.device.type
        val mac = UserInfo.device.mac
        sendMessage(type, mac, pData)
    }
}
