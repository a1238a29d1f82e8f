/*
 * Drives a cook control screen in two ways: it reads and changes a menu's collection state through
 * SingleCookDetailModel, and it turns MQTT status messages from the device into view updates. Each
 * network call shows loading, subscribes with a success and an error consumer, and registers the
 * subscription with addDisposable. Device messages are parsed with Gson. "report" messages update
 * the cook type and current temperature. When their cook mode equals cookModeKey, they also update
 * the temperature level and the start/pause state. "queryAck" messages update the cook type and a
 * temperature built from rest time and current temperature.
 */
package app.device.presenter

import android.content.Context
import app.common.MqttManager
import app.presenter.MqttDevicePresenter
import app.view.cook.CookControlView
import app.net.ApiException
import app.util.UiUtils
import com.pelralia.lexy.mqtt.model.CookControlBean
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.Data
import com.pelralia.lexy.mqtt.model.DeviceStateInfoBean
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.StdDeviceState
import com.pelralia.lexy.mqtt.model.StdDeviceStateBean
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SingleStateBean
import com.pelralia.lexy.mvp.model.single.FoodModel
import com.pelralia.lexy.mvp.model.single.SingleCookDetailModel
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

open class CookDetailPresenter(context: Context) :
        MqttDevicePresenter<CookControlView>(context) {

    /**
     * Provider bindings build a new model each time one is retrieved; mModel and mFoodModel
     * resolve from here through the instance() delegates.
     */
    override val kodein = Kodein {
        bind<SingleCookDetailModel>() with provider {
            SingleCookDetailModel()
        }
        bind<FoodModel>() with provider {
            FoodModel(context)
        }
    }

    // Cook mode whose control reports are forwarded to the view
    var cookModeKey: Int = 0

    val mModel: SingleCookDetailModel by instance()

    val mFoodModel: FoodModel by instance()

    /**
     * Hands the device's online flag straight to the view's switch.
     */
    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showSwitch(mac, online)
    }

    /**
     * Captures the view at call time and does nothing without one; the nested consumers then
     * update that view even if rootView changes before the response arrives.
     */
    fun cancelCollection(deviceId: String, menuId: String) {
        val view = rootView ?: return
        view.showLoading()
        val disposable = mModel
                .cancelCollection(deviceId, menuId)
                .subscribe(CancelSuccessConsumer(view), CancelErrorConsumer(view))
        addDisposable(disposable)
    }

    /**
     * Unlike the other requests, the callbacks reread rootView, so a view detached before the
     * response gets no update; success always calls setRefreshing(true), whatever the CodeBean
     * holds.
     */
    fun addCollection(deviceId: String, menuId: String) {
        rootView?.showLoading()
        val disposable = mModel.collection(deviceId, menuId)
                .subscribe(io.reactivex.functions.Consumer { t: CodeBean ->
                    rootView?.hideLoading()
                    rootView?.setRefreshing(true)

                }, io.reactivex.functions.Consumer { t: Throwable ->
            rootView?.apply {
                hideLoading()
                if (t is ApiException) {
                    showError("", t.code)
                } else {
                    showError("", -1)
                }
            }
        })
        addDisposable(disposable)
    }

    /**
     * On success the response's data goes to setRefreshing; errors map to ApiException code or -1.
     */
    fun queryCollectionState(deviceId: String, menuId: String) {
        val view = rootView ?: return
        view.showLoading()
        val disposable = mModel
                .getCollectionState(deviceId, menuId)
                .subscribe(StateSuccessConsumer(view), StateErrorConsumer(view))
        addDisposable(disposable)
    }

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        val rv = rootView ?: return
        val gson = Gson()

        // 实时显示温度
        if ("report" == cmd) {
            // A missing work_mode or cook_mode falls back to -1, which the checks below treat as
            // absent; when both are present, showCookType runs twice and the cook mode's call
            // comes last.
            val msgBean = gson.fromJson(message, StdDeviceState::class.java)
            var prgKey = msgBean.data.params.work_mode?.key ?: -1
            var cookKey = msgBean.data.params.cook_mode?.key ?: -1

            if (prgKey >= 0) {
                UiUtils.showCookType(rv, mac, prgKey)
            }

            if (cookKey >= 0) {
                UiUtils.showCookType(rv, mac, cookKey)
            }

            // Current temperature is only re-parsed and shown when the report's params carry a
            // current_temp key, so partial reports leave the shown value as it is.
            val paramKeys = parseDataParamKeys(message)
            if (paramKeys.contains("current_temp")) {
                val currentTempBean = gson.fromJson(message, CurrentTempBean::class.java)
                rv.showCurrentTemp(mac, currentTempBean)
            }

            // Temp Level
            cookKey = msgBean.data.params.cook_mode?.key ?: -1
            // Only reports for the selected cook mode go further: with cookModeKey 3, a report
            // whose cook_mode key is 3 is parsed as CookControlBean; a missing cook mode (-1)
            // never passes.
            if (cookKey >= 0 && cookKey == cookModeKey) {
                val cookParams = gson.fromJson(message, CookControlBean::class.java)
                // 温度等级
                rv.showTempLevel(mac, cookParams.data.params.cookbook_step)

                // 开始/暂停/结束 状态
                when (cookParams.data.params.start_pause.key.toInt()) {
                    // Start/pause key 0 forwards control only at cookbook_step 1, 1 always
                    // forwards, 2 reports a control error, 4 and 5 trigger showMessage and
                    // showDeviceName, and any other value is ignored.
                    0 -> {
                        if (cookParams.data.params.cookbook_step == 1) {
                            rv.showCookControl(mac, cookParams)
                        }
                    }
                    1 -> {
                        rv.showCookControl(mac, cookParams)
                    }
                    2 -> {
                        rv.showCookControlError(mac, cookParams)
                    }
                    4 -> {
                        rv.showMessage(mac)
                    }
                    5 -> {
                        rv.showDeviceName(mac)
                    }
                }
            }
        } else if ("queryAck" == cmd) {
            // In query acknowledgements the work mode sits one level deeper, under
            // value.work_mode.value.
            val msgBean = gson.fromJson(message, StdDeviceStateBean::class.java)
            var prgKey = msgBean.data.params.value.work_mode?.value?.key ?: -1
            if (prgKey >= 0) {
                UiUtils.showCookType(rv, mac, prgKey)
            }

            val valueKeys = parseDataValueKeys(message)
            // Both keys must be present; the two values are repacked into a CurrentTempBean with
            // an empty first field, so the view's showCurrentTemp serves both message kinds.
            if (containsAllParams(valueKeys, "rest_time_s", "current_temp")) {
                val msgBean2 = gson.fromJson(message, DeviceStateInfoBean::class.java)
                val currentTempBean = CurrentTempBean(
                        "",
                        Data(Data.Params(msgBean2.data.params.value.current_temp.value, msgBean2.data.params.value.restTimeS.value)))
                rv.showCurrentTemp(mac, currentTempBean)
            }
        }
    }

    /**
     * Builds a set message from the parameter list and sends it through setSingleDeviceInfo, which
     * takes id before mac.
     */
    fun sendCookParams(mac: String, id: String, paramList: List<ParamBean>) {
        val msg = MqttManager.buildSetMessage(paramList)
        setSingleDeviceInfo(id, mac, msg)
    }

    /**
     * The power control's enabled state follows the response's success flag.
     */
    class CancelSuccessConsumer<T>(private val view: CookControlView) : Consumer<T> {
        override fun accept(t: T) {
            val r = t as CodeBean
            view.hideLoading()
            if (r.success) {
                view.setPowerEnabled(true)
            } else {
                view.setPowerEnabled(false)
            }
        }
    }

    /**
     * Errors map to the ApiException code, or -1 for any other throwable.
     */
    class CancelErrorConsumer<T>(private val view: CookControlView) : Consumer<T> {
        override fun accept(t: T) {
            val err = t as Throwable
            view.hideLoading()
            if (err is ApiException) {
                view.showError("", err.code)
            } else {
                view.showError("", -1)
            }
        }
    }

    /**
     * Passes the response's data to setRefreshing after hiding loading.
     */
    class StateSuccessConsumer<T>(private val view: CookControlView) : Consumer<T> {
        override fun accept(t: T) {
            val br = t as SingleStateBean
            view.hideLoading()
            view.setRefreshing(br.data)
        }
    }

    /**
     * Same error mapping as CancelErrorConsumer, applied to the state query.
     */
    class StateErrorConsumer<T>(private val view: CookControlView) : Consumer<T> {
        override fun accept(t: T) {
            val err = t as Throwable
            view.hideLoading()
            if (err is ApiException) {
                view.showError("", err.code)
            } else {
                view.showError("", -1)
            }
        }
    }
}
