/*
 * Rx handler that passes a Boolean to setMessageLoading, with null read as false; on true it
 * resets unReadNum to 0, then calls decreaseUnReadNum.
 */
package app.presenter

import com.pelralia.lexy.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageStateConsumer(private val presenter: MessagePresenter): Consumer<Boolean> {

    override fun accept(t: Boolean?) {
        val view = presenter.rootView
        val value = t?:false
        view?.setMessageLoading(value)
        if (value) {
            presenter.unReadNum = 0
            presenter.decreaseUnReadNum()
        }
    }

}
