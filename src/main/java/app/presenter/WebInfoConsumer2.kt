/*
 * Passes a received WebInfoBean to the WebInfoView for display; it must be non-null.
 */
package app.presenter

import app.mvp.view.WebInfoView
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import io.reactivex.functions.Consumer

class WebInfoConsumer2<ConfigView>(private val view: WebInfoView) : Consumer<WebInfoBean> {
    override fun accept(t: WebInfoBean?) {
        view.showWebInfo(t!!)
    }

}
