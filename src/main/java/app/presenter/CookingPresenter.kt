/*
 * Sends cooking commands to the current device and turns its property reports into view updates.
 * Each command method builds a payload bean, serializes it through MqttManager.toJson and sends it
 * with sendMessage to UserInfo.device's type and mac. An incoming property message is first
 * matched on its parameter keys to show boil-water, cook-level or finish state. It is then parsed
 * again as a cook state, which drives the progress hint and the detail view for the current
 * cooking type. Online changes are passed on to the view's switch display.
 */
package app.presenter

import android.content.Context
import app.common.MqttManager
import app.mvp.view.CookControlView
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
import com.google.gson.Gson
import org.json.JSONException

class CookingPresenter(context: Context): ContextPresenter<CookControlView>(context) {

    override fun onDeviceOnline(mac: String, state: Boolean) {
        // The mac identifies which device's switch display changes.
        rootView?.showSwitch(mac, state)
    }

    /**
     * 发送软包水温命令
     */
    fun sendBoilWaterTemp(temp: Int) {
        // Only temp comes from the caller; the two leading values are fixed for every call.
        val payload = BoilWaterBean(BoilWaterBean.ParamsBean(1, 10, temp))
        sendMessage(UserInfo.device.type, UserInfo.device.mac, payload.toJson())
    }

    /**
     * 查询烹饪类型和开关状态
     */
    fun queryTemp() {
        // Asks the device to report its cookingType and switch parameters, which come back as
        // property messages.
        val payload = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingType", "switch")))
        sendMessage(UserInfo.device.type, UserInfo.device.mac, payload.toJson())
    }

    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.apply {
            val gson = Gson()
            when (cmd) {
                //属性上报
                "property" -> {
                    // Branch order matters: a message with all the boil-water keys goes to the
                    // first branch; any other message with cookingTime goes to the second.
                    val keys = parseParamKeys(message)
                    if (containsAllParams(keys, "switch", "cookingTime", "cookingType", "temp")) {
                        val bean = gson.fromJson<BoilWaterTimeBean>(message, BoilWaterTimeBean::class.java)
                        showBoilWater(mac, bean, true)
                    } else if (containsAllParams(keys, "cookingTime")) {
                        val bean = gson.fromJson<TimeTempBean>(message, TimeTempBean::class.java)
                        showCookLevel(mac, bean.params.cookingTime)
                    } else if (containsAllParams(keys, "cookingType", "switch")) {
                        val bean = gson.fromJson<FinishBean>(message, FinishBean::class.java)
                        // Only switch value 4 sets the cook flag; any other value shows nothing
                        // here.
                        if (bean.params.switch  == 4) {
                            showCookFlag(mac, true)
                        }
                    }
                    /**
                     * cookingType 小于 0 时不显示烹饪状态
                     * potState 小于 0 时只传烹饪类型
                     */
                    val deviceCookState = gson.fromJson<DeviceCookState>(message, DeviceCookState::class.java)
                    // Parsed from every property message, so one report can update both a branch
                    // above and the progress below.
                    val cookingType = deviceCookState.params.cookingType
                    val potState = deviceCookState.params.potState
                    // Example: cookingType 20, potState -1 and a switch key with value 1 call
                    // showProgress(mac, 20) and then showFriedEgg. A negative cookingType skips
                    // this whole block.
                    if (cookingType >= 0) {
                        //显示烹饪中的提示
                        if (potState >= 0) {
                            showProgress(mac, cookingType, potState)
                        } else {
                            showProgress(mac, cookingType)
                        }
                        //开关状态为 1 或 6 时显示烹饪参数
                        val boilWaterBean = gson.fromJson<BoilWaterTimeBean>(message, BoilWaterTimeBean::class.java)
                        // The switch value is read from the BoilWaterTimeBean parse, and at least
                        // one of the two keys must be present for it to count.
                        if (containsAnyParam(keys, "switch", "cookingTime") &&
                            (boilWaterBean.params.switch == 1 || boilWaterBean.params.switch == 6)) {
                            // Any other non-negative cooking type shows only the progress hint.
                            if (cookingType == 19) {
                                //煎牛排
                                val bean = gson.fromJson<FriedSteakBean>(message, FriedSteakBean::class.java)
                                showFriedSteak(mac, bean, true)
                            } else if (cookingType == 20) {
                                //煎蛋
                                val bean = gson.fromJson<FriedEggBean>(message, FriedEggBean::class.java)
                                showFriedEgg(mac, bean, true)
                            } else if (cookingType == 21) {
                                //油炸
                                val bean = gson.fromJson<FryBean>(message, FryBean::class.java)
                                showFry(mac, bean, true)
                            } else if (cookingType == 22) {
                                //蛋糕
                                val bean = gson.fromJson<CakeBean>(message, CakeBean::class.java)
                                showCake(mac, bean, true)
                            } else if (cookingType == 18) {
                                //自定义煎
                                val bean = gson.fromJson<FriedCustomBean>(message, FriedCustomBean::class.java)
                                showFriedCustom(mac, bean, true)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }

    fun startBoilWater(cookingTime: Int, temp: Int) {
        // The caller supplies the cooking time and temperature; the two leading values are fixed.
        val payload = BoilWaterTimeBean(BoilWaterTimeBean.ParamsBean(1, 16, cookingTime, temp))
        sendMessage(UserInfo.device.type, UserInfo.device.mac, payload.toJson())
    }

    /**
     * Sends the caller's whole bean as it was built, while the other methods wrap the parameters
     * themselves.
     */
    fun sendFriedSteak(data: FriedSteakBean) {
        sendMessage(UserInfo.device.type, UserInfo.device.mac, data.toJson())
    }

    fun sendFriedCustom(data: FriedCustomBean.ParamsBean) {
        val type = UserInfo.device.type
        val mac = UserInfo.device.mac
        val payload = FriedCustomBean(data)
        sendMessage(type, mac, payload.toJson())
    }

    /**
     * The state value is sent as the switch parameter, the same field a finish report is read
     * from.
     */
    fun sendSwitchState(state: Int) {
        val payload = FinishBean(FinishBean.ParamsBean(state))
        sendMessage(UserInfo.device.type, UserInfo.device.mac, payload.toJson())
    }

    /** The command payload as JSON, as MqttManager writes it. */
    private fun Any.toJson(): String = MqttManager.toJson(this)
}
