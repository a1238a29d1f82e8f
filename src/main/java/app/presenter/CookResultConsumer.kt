/*
 * Handles the raw response body of a cook request: the body is parsed as JSON, and its success
 * flag decides between updating the device cook state and showing the error code.
 */
package app.presenter

import com.pelralia.lexy.mqtt.model.CookBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import org.json.JSONObject

class CookResultConsumer<T>(
    private val presenter: AdPresenter,
    private val cookBean: CookBean
) : Consumer<T> {
    override fun accept(t: T) {
        val response = t as ResponseBody
        presenter.rootView?.apply {
            hideLoading()
            val gson = Gson()
            // string() consumes the body, so it is read once and the same text is handed to
            // updateDeviceCook.
            val resultString = response.string()
            val cookResult = JSONObject(resultString)
            val success = cookResult.getBoolean("success")
            if (success) {
                updateDeviceCook(resultString, cookBean)
            } else {
                val code = cookResult.getInt("code")
                showError("", code)
            }
        }
    }
}
