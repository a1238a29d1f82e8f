/*
 * After a mark-read call, lowers the unread count when needed and refreshes the message in the
 * view.
 */
package app.presenter

import app.mvp.view.MessageView
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageReadConsumer2(val presenter: MessagePresenter, val message: MessageDB): Consumer<Any> {

    override fun accept(t: Any) {
        val count = t as Int
        // A count of 0 or less changes nothing. The unread counter drops only when the message
        // still had isRead 0.
        if(count > 0){
            if(message.isRead == 0) presenter.decreaseUnReadNum()
            val view = presenter.rootView as MessageView?
            if(view != null){
                view.updateMessage(true, message)
            }
        }
    }
}
