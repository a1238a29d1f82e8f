/*
 * Rx success handler that, when a view is attached, hides loading and calls setSwitchState(true,
 * 0); the SMSBean is ignored.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.SMSBean
import io.reactivex.functions.Consumer

class SmsSentConsumer(private val presenter: FindPasswordPresenter): Consumer<SMSBean> {

    override fun accept(t: SMSBean?) {
        val view = presenter.rootView ?: return
        view.hideLoading()
        view.setSwitchState(true, 0)
    }

}
