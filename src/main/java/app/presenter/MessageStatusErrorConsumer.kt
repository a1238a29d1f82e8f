/*
 * On a failed message status update, calls updateMessage(false, message) on the attached
 * MessageView. Nothing is done if rootView is null.
 */
package app.presenter

import app.mvp.view.MessageView
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageStatusErrorConsumer(val presenter: MessagePresenter, val message: MessageDB): Consumer<Any> {

    override fun accept(t: Any) {
        val throwable = t as Throwable
        val view = presenter.rootView as MessageView?
        if(view != null){
            view.updateMessage(false, message)
        }
    }
}
