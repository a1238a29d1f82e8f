/*
 * Handles the row count from saving a MessageDB. A positive count reports success to the view, and
 * zero or less reports failure.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class MessageSaveConsumer<T>(private val presenter: MessagePresenter, private val changed: Ref.BooleanRef, private val message: MessageDB) : Consumer<T> {
    override fun accept(rowNum: T) {
        if (rowNum as Int > 0) {
            // changed is a shared Ref.BooleanRef, read when the save result arrives rather than at
            // construction; only then is the unread count lowered.
            if (changed.element) {
                presenter.decreaseUnReadNum()
            }
            presenter.rootView?.showMessage(true, message)
        } else {
            presenter.rootView?.showMessage(false, message)
        }
    }
}
