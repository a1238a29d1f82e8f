/*
 * Error handler for the message save; it ignores the throwable and reports failure for the message
 * to the attached view, the same as a zero row count.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageSaveErrorConsumer<T>(private val presenter: MessagePresenter, private val message: MessageDB) : Consumer<T> {
    override fun accept(throwable: T) {
        presenter.rootView?.showMessage(false, message)
    }
}
