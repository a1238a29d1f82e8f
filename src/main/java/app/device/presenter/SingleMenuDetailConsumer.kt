/*
 * Success consumer for getCookMenuInfo: it reads the raw body once, checks the success flag
 * through CodeBean, then parses the same text as SingleMenuDetailBean.
 */
package app.device.presenter

import app.view.cook.DeviceView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import java.io.IOException

class SingleMenuDetailConsumer<T>(private val view: DeviceView): Consumer<T> {
    @Throws(IOException::class)
    override fun accept(t: T) {
        val responseBody = t as ResponseBody
        view.hideLoading()
        val mGson = Gson()
        // An OkHttp body can be read only once, so the text is kept and parsed twice. On failure,
        // the view gets the server's code with an empty message.
        val json = responseBody.string()
        val base = mGson.fromJson(json, CodeBean::class.java)
        if (base.success) {
            val data = mGson.fromJson(json, SingleMenuDetailBean::class.java)
            view.showDeviceMenuDetail(json, data)
        } else {
            view.showError("", base.code)
        }
    }
}
