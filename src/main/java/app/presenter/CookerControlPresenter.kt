/*
 * Sends cook-start commands to a device as Gson JSON and turns device status messages into
 * StartResultView updates. Incoming "set" and "property" messages are sorted by which parameter
 * keys they carry, parsed into the matching bean and passed to the view. Every "property" message
 * is then parsed again as a DeviceCookState to update progress.
 */
package app.presenter

import android.content.Context
import app.mvp.view.PlaceholderView
import app.mvp.view.StartResultView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DeviceStartBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * desc   : 烧饭开始和结果
 */

class CookerControlPresenter(context: Context) : ContextPresenter<StartResultView>(context), PlaceholderView {
    /**
     * Arguments go to ParamsBean by position, so callers must keep the order mode, sub, note,
     * time, preHeat, prompt.
     */
    fun sendStartCommand(
        type: String, mac: String, mode: Int, sub: Int, note: Int, time: Int,
        preHeat: Int, prompt: Int
    ) {
        val start = DeviceStartBean(
            DeviceStartBean.ParamsBean(mode, sub, note, time, preHeat, prompt)
        )
        // The serialized bean is passed to sendMessage along with the device type and mac.
        val json = GsonBuilder().create().toJson(start)
        sendMessage(type, mac, json)
    }

    /**
     * Forwards the device's online state; it is dropped when no view is attached.
     */
    override fun onDeviceOnline(mac: String, state: Boolean) {
        val view = rootView
        view?.showSwitch(mac, state)
    }

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        // If no view is attached, the method returns before parsing anything.
        val view = rootView ?: return
        val gson = Gson()
        when (cmd) {
            "set" -> {
                // A full state reply is parsed as DeviceStartResultBean; a reply carrying only the
                // switch key gets only the start flag. isResultOk sets the flag in both cases.
                val keyList = parseParamKeys(message)
                if (containsAllParams(
                        keyList,
                        "switch",
                        "cookingTime",
                        "motorStatus",
                        "rotation",
                        "temp",
                        "cookingType",
                        "actualTemp"
                    )
                ) {
                    val result = gson.fromJson(message, DeviceStartResultBean::class.java)
                    view.showStartResultFlag(mac, result, isResultOk(message))
                } else if (containsAllParams(keyList, "switch")) {
                    view.showStartFlag(mac, isResultOk(message))
                }
            }

            "property" -> {
                val keyList = parseParamKeys(message)
                // when takes the first branch that matches, so the order below decides which bean
                // a message is parsed as and which view call runs.
                when {
                    containsAllParams(keyList, "actualTemp") || containsAllParams(
                        keyList,
                        "actualTemp", "cookingTime"
                    ) -> {
                        val timeTemp = gson.fromJson(message, TimeTempBean::class.java)
                        view.showStartRange(
                            mac,
                            timeTemp.params.actualTemp,
                            timeTemp.params.cookingTime
                        )
                    }
                    // Only switch value 4 leads to showStart; other switch values in this branch
                    // do nothing.
                    containsAllParams(keyList, "cookingType", "switch") -> {
                        val findBean = gson.fromJson(message, FinishBean::class.java)
                        if (findBean.params.switch == 4) {
                            view.showStart(mac)
                        }
                    }
                    containsAllParams(
                        keyList,
                        "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType",
                        "actualTemp"
                    ) || containsAllParams(
                        keyList,
                        "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType"
                    ) -> {
                        val result = gson.fromJson(message, DeviceStartResultBean::class.java)
                        // For example, cookingType 3 with switch 1 shows the start result.
                        // cookingType 5 with switch 1 shows nothing here, and switch 2 shows the
                        // start flag whatever the cookingType is.
                        if (result.params.cookingType != 5) {
                            if (result.params.switch == 1) {
                                view.showStartResultFlag(mac, result, true)
                            }
                        }
                        if (result.params.switch == 2) {
                            view.showStartFlag(mac, true)
                        }
                    }
                    containsAllParams(keyList, "switch") -> {
                        view.showStartFlag(mac, true)
                    }
                }
                // This runs after the when for every property message, whichever branch matched
                // above.
                val state = gson.fromJson(message, DeviceCookState::class.java)
                val type = state.params.cookingType
                val pot = state.params.potState
                // A negative cookingType stops here, so no progress update is sent.
                if (type < 0) {
                    return
                }
                // A negative potState uses the two-argument showProgress. For example, type 2 with
                // pot -1 calls showProgress(mac, 2), and pot 1 calls showProgress(mac, 2, 1).
                if (pot < 0) {
                    view.showProgress(mac, type)
                } else {
                    view.showProgress(mac, type, pot)
                }
            }
        }
    }

    /**
     * Passes the finish event to the view if one is attached.
     */
    fun onFinish() {
        val view = rootView
        view?.onFinish()
    }
}
