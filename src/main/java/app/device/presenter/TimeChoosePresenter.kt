/*
 * Drives a TimeStartView for a timed cooking screen from device messages and one REST call.
 * onStatusMessage routes by cmd: queryAck and report update the cooking progress and the remaining
 * time, and setAck turns per-parameter result codes into a map for the view. The start/pause state
 * in a report is applied only when its cook_mode equals currentCookMode. Commands go out through
 * sendData, and the menu's time settings come from TimeChooseModel via getMenuInfo.
 */
package app.device.presenter

import android.content.Context
import app.presenter.MqttDevicePresenter
import app.view.cook.TimeStartView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.DeviceStateInfoBean
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mqtt.model.StdDeviceState
import com.pelralia.lexy.mqtt.model.StdDeviceStateBean
import com.pelralia.lexy.mqtt.model.TimeStartBean
import com.pelralia.lexy.mvp.model.single.TimeChooseModel
import com.google.gson.Gson
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class TimeChoosePresenter(context: Context) : MqttDevicePresenter<TimeStartView>(context) {

    /**
     * The mode this screen follows, 0 until set; reports for any other cook_mode skip the
     * start/pause handling.
     */
    var currentCookMode: Int = 0

    override val kodein: Kodein = Kodein.lazy {
        bind<TimeChooseModel>() with provider {
            TimeChooseModel()
        }
    }
    private val mModel: TimeChooseModel by instance()

    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.apply {
            val gson = Gson()
            when(cmd) {
                "queryAck" -> {
                    gson.fromJson(message, StdDeviceStateBean::class.java).let {
                        // In query replies the work_mode key is nested under value; a null
                        // anywhere along this chain skips the progress update.
                        it.data.params.value.work_mode?.value?.key?.let {
                            if (it >= 0) {
                                showProgress(mac, it, -1)
                            }
                        }
                    }
                    val keys = parseDataValueKeys(message)
                    // The remaining time is read only when both the rest_time_s and current_temp
                    // keys are present.
                    if (containsAllParams(keys, "rest_time_s", "current_temp")) {
                        gson.fromJson(message, DeviceStateInfoBean::class.java).let {
                            showTimeValue(mac, it.data.params.value.restTimeS.value)
                        }
                    }
                }
                "report" -> {
                    val state = gson.fromJson(message, StdDeviceState::class.java)
                    // A missing work_mode or cook_mode falls back to -1, which the checks below
                    // treat as absent.
                    val cookingState = state.data.params.work_mode?.key ?: -1
                    val type = state.data.params.cook_mode?.key ?: -1
                    if (cookingState >= 0) {
                        showProgress(mac, cookingState, -1)
                    }
                    if (type >= 0) {

                        showProgress(mac, type, -1)
                    }
                    val keys = parseDataParamKeys(message)

                    // current_temp is the trigger, yet the value shown is restTimeS from
                    // CurrentTempBean.
                    if (keys.contains("current_temp")) {
                        gson.fromJson(message, CurrentTempBean::class.java).let {
                            showTimeValue(mac, it.data.params.restTimeS)
                        }
                    }
                    // This reads the same cook_mode key as type, so a report that carries it calls
                    // showProgress again with that value.
                    val mode = state.data.params.cook_mode?.key ?: -1
                    if (mode >= 0) {
                        showProgress(mac, mode, -1)
                        // Example: with currentCookMode = 2, a report whose cook_mode key is 3
                        // only updates progress and never reaches the start/pause switch.
                        if (mode == currentCookMode) {
                            gson.fromJson(message, TimeStartBean::class.java).apply {
                                // 1：烹饪进行中，2：烹饪结束，3：烹饪暂停
                                when(data.params.start_pause.key.toInt()) {
                                    1 -> {
                                        // 开始
                                        showTimeValueWithFlag(mac, data.params.cook_time_s, true)
                                    }
                                    2 -> {
                                        // 结束
                                        showTimeStart(mac, this)
                                    }
                                    3 -> {
                                        // 暂停
                                        showTimeValue(mac, data.params.rest_time_s)
                                    }
                                    // Value 4 re-enables the time picker; any value other than 1
                                    // to 4 does nothing.
                                    4 -> {
                                        // 正常待机
                                        setTimeEnabled(mac, true)
                                    }
                                }


                            }
                        }
                    }
                }
                "setAck" -> {
                    gson.fromJson(message, SetResultBean::class.java).let { it ->
                        val obj = JSON.parseObject(it.data.params.toString())
                        val result = HashMap<String, Int>()
                        // 取每个参数的 code 作为设置结果
                        for ((key, value) in obj.innerMap) {
                            // Each value must itself be a JSON object, otherwise the cast throws.
                            result[key] = (value as JSONObject).getIntValue("code")
                        }
                        // The map is stored on the bean before the view receives it.
                        it.resultMap = result
                        showTimeSetResult(it)
                    }
                }
            }
        }
    }

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        rootView?.apply {
            showSwitch(mac, isOnline)
        }
    }

    fun sendData(data: String, id: String, mac: String) {
        // The argument order differs here: setSingleDeviceInfo takes id, mac, then data.
        setSingleDeviceInfo(id, mac, data)
    }

    /**
     * 二级页面信息：the time settings of this page (nvgName, timeConfig) for the time picker.
     */
    fun getMenuInfo(id: String) {
        // The loading indicator is hidden on both success and failure; a failure shows the
        // ApiException code or -1.
        rootView?.showLoading()
        addDisposable(mModel.getMenuInfo(id).subscribe({
            rootView?.hideLoading()
            rootView?.showTimeNextMenu(it)
        }, {
            rootView?.hideLoading()
            rootView?.showError("", if (it is app.net.ApiException) it.code else -1)
        }))
    }

}
