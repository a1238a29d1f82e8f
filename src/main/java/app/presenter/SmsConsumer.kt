/*
 * Handles a successful SMS request by ending loading and setting the view's web state to true and
 * 0.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.SMSBean
import io.reactivex.functions.Consumer

/**
 * 短信消费者
 */
class SmsConsumer<T>(private val presenter: RegisterPresenter): Consumer<T> {

    override fun accept(t: T) {
        t as SMSBean
        presenter.rootView?.hideLoading()
        presenter.rootView?.setWebState(true, 0)
    }

}
