/*
 * Maps device events from the ContextPresenter base onto ControlView: online changes, timeouts and
 * "property" messages become switch, finish and progress calls. publishCommand passes a raw
 * message straight to sendMessage.
 */
package app.presenter

import android.content.Context
import app.mvp.view.ControlView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.google.gson.Gson

/**
 * Device side of the recipe list: follows the cooker's online flag and work state, and sends the
 * recipe download command. The download results come back through the device list presenter,
 * which reports them as DownloadResult events.
 */
class MenuDownloadPresenter(context: Context) : ContextPresenter<ControlView>(context) {

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        rootView?.showSwitch(mac, isOnline)
    }

    /** A command got no reply in time (see ContextPresenter.onTaskTimeout). */
    override fun onStart() {
        // A timeout ends the view's waiting state through onFinish.
        rootView?.onFinish()
    }

    /**
     * Only "property" messages carry the work state; a negative cookingType carries none.
     */
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        if (cmd == "property") {
            val state = Gson().fromJson(message, DeviceCookState::class.java)
            if (state.params.cookingType >= 0) {
                rootView?.showProgress(mac, state.params.cookingType, state.params.potState)
            }
        }
    }

    /**
     * message must already be the full JSON command; nothing here builds or checks it.
     */
    fun publishCommand(type: String, mac: String, message: String) = sendMessage(type, mac, message)
}
