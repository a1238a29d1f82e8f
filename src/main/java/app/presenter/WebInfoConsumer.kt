/*
 * Passes a fetched WebInfoBean straight to the WebPageView's showWebPage, without touching loading
 * state.
 */
package app.presenter

import app.mvp.view.WebPageView
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import io.reactivex.functions.Consumer

private class WebInfoConsumer(private val presenter: WebPageView) : Consumer<WebInfoBean> {
    override fun accept(t: WebInfoBean) {
        presenter.showWebPage(t)
    }
}
