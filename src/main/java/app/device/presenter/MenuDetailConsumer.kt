/*
 * Handles a menu-detail reply that arrives as a raw response body: it checks the generic success
 * flag, then shows the parsed detail with its raw JSON or reports the server's error code.
 */
package app.device.presenter

import app.view.cook.CookControlView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class MenuDetailConsumer<T>(private val presenter: CookDetailPresenter) : Consumer<T> {
    override fun accept(t: T) {
        presenter.rootView?.run {
            hideLoading()
            // string() consumes the body, so the text is kept in data and parsed twice from there.
            val data = (t as ResponseBody).string()
            val gson = Gson()
            // The body is read once as a generic result to check success before parsing the detail
            val bean = gson.fromJson(data, CodeBean::class.java)
            if (bean.success) {
                val singleDetailBean = gson.fromJson(data, SingleMenuDetailBean::class.java)
                showSingleMenuDetail(singleDetailBean, data)
            } else {
                showError("", bean.code)
            }
        }
    }
}
