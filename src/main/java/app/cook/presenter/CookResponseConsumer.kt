/*
 * Handles a raw response body as an RxJava success callback. It hides the loading indicator and
 * reads the body as JSON text. On success it passes that text, with the cook, to the view;
 * otherwise it shows the response's integer code.
 */
package app.cook.presenter

import com.pelralia.lexy.mqtt.model.CookBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import org.json.JSONObject

class CookResponseConsumer<T>(private val presenter: DeviceDetailPresenter,private val cook: CookBean):Consumer<T> {

    override fun accept(obj: T) {
        obj as ResponseBody
        presenter.rootView?.let {
            it.hideLoading()
            val gson = Gson()
            // The body text is read once and reused for both the JSON parse and the view, since an
            // OkHttp body can only be read one time.
            val text = obj.string()
            val json = JSONObject(text)
            val success = json.getBoolean("success")
            if(success){
                it.showStdCookDetail(text,cook)
            }else{
                val code = json.getInt("code")
                it.showError("", code)
            }
        }
    }
}
