/*
 * Relays device status to a ParamView. Property messages are parsed from JSON into a cook state,
 * whose cooking type and pot state set the parameter range. Online changes set the parameter flag
 * for that MAC.
 */
package app.presenter

import android.content.Context
import app.mvp.view.ParamView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.google.gson.Gson

class DeviceCookPresenter(context: Context) : ContextPresenter<ParamView>(context) {

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        // Commands other than property, or a missing view, are ignored before any parsing.
        rootView?.takeIf { cmd == "property" }?.let {
            val bean = Gson().fromJson(message, DeviceCookState::class.java)
            it.setParamRange(mac, bean.params.cookingType, bean.params.potState)
        }
    }

    override fun onDeviceOnline(mac: String, status: Boolean) {
        rootView?.setParamFlag(mac, status)
    }
}
