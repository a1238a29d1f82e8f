/*
 * Handles the count of message rows marked read. Above zero, it lowers the unread total once for
 * each listed message whose isRead is still 0, then shows the list; zero changes nothing.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

/**
 * 设置消息已读
 */
class MessageReadConsumer<T>(private val presenter: MessagePresenter,
                             private val infoInfo: List<MessageDB>): Consumer<T> {

    override fun accept(t: T) {
        val updated = t as Int
        if (updated > 0) {
            infoInfo.forEach {
                if (it.isRead == 0) {
                    presenter.decreaseUnReadNum()
                }
            }
            presenter.rootView?.showMessages(true, infoInfo)
        }
    }

}
