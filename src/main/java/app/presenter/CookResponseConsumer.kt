/*
 * Handles the raw HTTP reply to a cook request for a DeviceDetailPresenter, reading its JSON and
 * either updating the cook item or showing the server's error code.
 */
package app.presenter

import com.pelralia.lexy.mqtt.model.CookBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import org.json.JSONObject

class CookResponseConsumer<T>(private val presenter: DeviceDetailPresenter, private val cookBean: CookBean) : Consumer<T> {
    override fun accept(result: T) {
        val body = result as ResponseBody
        presenter.rootView?.apply {
            hideLoading()
            val gson = Gson()
            // ResponseBody.string() consumes the body, so msg is the only copy of the text.
            val msg = body.string()
            val jsonObject = JSONObject(msg)
            // A missing "success" or "code" key makes JSONObject throw JSONException.
            if (jsonObject.getBoolean("success")) {
                updateCookItem(msg,cookBean)
            } else {
                showError("",jsonObject.getInt("code"))
            }
        }
    }
}
