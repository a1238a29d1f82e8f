/*
 * Drives a cooker's status screen by sending a kneading command to the current device and turning
 * incoming property messages into calls on the attached view. Each message is decoded with Gson
 * more than once: first as time or finish data, picked by which param keys are present, then as
 * DeviceCookState to update cooking progress. Every call goes through rootView, so nothing is
 * shown while no view is attached.
 */
package app.presenter

import android.content.Context
import app.mvp.view.DeviceStatusView
import app.mvp.view.TagView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class CookerPresenter(context: Context) : ContextPresenter<DeviceStatusView>(context), TagView {

    fun showSwitch(mac: String, isOn: Boolean) {
        rootView?.showSwitch(mac, isOn)
    }

    /**
     * 控制开始揉面
     */
    fun startKneading() {
        // The three ParamsBean values are passed unchanged, and the message is addressed to the
        // type and mac held in UserInfo.device.
        val bean = KneadBean(
                KneadBean.ParamsBean(
                        1,
                        9,
                        120
                )
        )
        sendMessage(UserInfo.device.type,
                UserInfo.device.mac, GsonBuilder().create().toJson(bean))
    }

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        // The view is read once into a local, so the whole message is handled against the same
        // view.
        val rootView = rootView ?: return

        val gson = Gson()
        // Only the "property" command is handled; any other cmd is ignored.
        when (cmd) {
            "property" -> {
                // Branches are checked from the widest key set, so a message holding switch,
                // cookingTime and cookingType is handled by the first branch before the
                // narrower checks.
                val keys = parseParamKeys(message)

                // 烹调模式、烹调状态、烹调时间
                if (containsAllParams(keys, "switch", "cookingTime", "cookingType")) {
                    val bean = gson.fromJson(message,
                            TimeTempBean::class.java)
                    rootView.showStatusWithFlag(mac, bean.params.cookingTime, true)
                }
                else if (containsAllParams(keys, "cookingType", "switch")) {
                    // In this branch, only a switch value of 4 changes the view; any other switch
                    // value does nothing here.
                    val bean = gson.fromJson(message,
                            FinishBean::class.java)
                    //开关
                    if (bean.params.switch == 4) {
                        //完成
                        rootView.showToggle(mac, true)
                    }
                }
                // 烹调时间
                else if (containsAllParams(keys, "cookingTime")) {
                    val bean = gson.fromJson(message, TimeTempBean::class.java)
                    rootView.showStatus(mac, bean.params.cookingTime)
                }
                // This runs after whichever branch matched, or after none, so every property
                // message also updates progress. For example, cookingType 2 with potState -1 calls
                // showProgress(mac, 2), while a negative cookingType skips the update.
                val bean = gson.fromJson(message,
                        DeviceCookState::class.java)
                //烹调模式与锅状态有效时，更新进度
                val type: Int = bean.params.cookingType
                val potState: Int = bean.params.potState
                if (type >= 0) {
                    if (potState >= 0) {
                        rootView.showProgress(mac, type, potState)
                    } else {
                        rootView.showProgress(mac, type)
                    }
                }
            }
        }
    }
}
