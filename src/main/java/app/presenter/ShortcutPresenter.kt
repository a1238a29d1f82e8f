/*
 * Turns MQTT device messages into ShortcutControlView updates and sends the command that starts a
 * shortcut. "property" messages are matched by which parameter keys they carry, and the first
 * matching branch wins. After that, cooking progress is always shown from DeviceCookState. "set"
 * messages are replies to commands, and isResultOk on the same data decides success.
 * sendShortcutCommand builds a fixed ShortcutBean around a menu id and sends it through the base's
 * sendMessage.
 */
package app.presenter

import android.content.Context
import app.mvp.view.ShortcutControlView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.ShortcutBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ShortcutPresenter(context: Context) : ContextPresenter<ShortcutControlView>(context) {

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showSwitch(mac, online)
    }

    override fun onStatusMessage(mac: String, method: String, data: String) {
        rootView?.run {
            val gson = Gson()
            when (method) {
                "property" -> {
                    val map = parseParamKeys(data)
                    if (containsAllParams(map, "cookingType", "end")) {
                        showShortcut(mac)
                    } else if (containsAllParams(map, "cookingTime")) {
                        // The cookingTime value is passed to the view as the shortcut level.
                        val bean = gson.fromJson(data, TimeTempBean::class.java)
                        showShortcutLevel(mac, bean.params.cookingTime)
                    } else if (containsAllParams(map, "switch", "cookingTime")) {
                        val info = gson.fromJson(data, ShortcutDataBean::class.java)
                        // Only switch value 2 sets the flag; other values leave the view
                        // unchanged.
                        if (info.params.switch == 2) {
                            showShortcutFlag(mac, true)
                        }
                    } else if (containsAllParams(map, "cookingTime", "cookingType", "switch", "cookbookStep")) {
                        val shortcut = gson.fromJson(data, ShortcutDataBean::class.java)
                        // Data is shown only for switch 1 together with cookingType 4.
                        if (shortcut.params.switch == 1 && shortcut.params.cookingType == 4) {
                            showShortcutData(mac, shortcut, true)
                        }
                    }
                    // This runs for every property message, whichever branch matched above. A
                    // negative cookingType is skipped, and potState is passed along with the type.
                    val state = gson.fromJson(data, DeviceCookState::class.java)
                    if (state.params.cookingType >= 0) {
                        showProgress(mac, state.params.cookingType, state.params.potState)
                    }
                }
                "set" -> {
                    val keys = parseParamKeys(data)
                    if (containsAllParams(keys, "switch")) {
                        // The flag is the result of the reply, so a failed set shows false.
                        showShortcutFlag(mac, isResultOk(data))
                    } else if (containsAllParams(keys, "cookingTime", "cookingType", "switch", "cookbookStep")) {
                        val shortcut = gson.fromJson(data, ShortcutDataBean::class.java)
                        showShortcutData(mac, shortcut, isResultOk(data))
                    }
                }
            }
        }
    }

    fun sendShortcutCommand(type: String, mac: String, menuId: String) {
        // The values 4, 1 and 2 are the same for every shortcut; only menuId changes between
        // commands.
        val cookStep = ShortcutBean.CookStepBean(menuId, 2)
        val params = ShortcutBean.ParamsBean(4, 1, cookStep)
        val bean = ShortcutBean(params)
        // HTML escaping is off so that characters in menuId reach the device unescaped.
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        sendMessage(type, mac, data)
    }
}
