/*
 * Error consumer for message requests: whatever the throwable, it shows the given messages,
 * passing false as the first argument of showMessages.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageErrorConsumer<T>(
    private val presenter: MessagePresenter,
    private val messages: List<MessageDB>
) : Consumer<T> {
    override fun accept(t: T) {
        t as Throwable
        presenter.rootView?.apply {
            showMessages(false, messages)
        }
    }
}
