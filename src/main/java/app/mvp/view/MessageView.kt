/*
 * Page contract for message screens that receives MessageDB records one at a time, as a list, or
 * as updates, each with an isRead flag.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.MessageDB

interface MessageView : PageView {
    fun showMessage(isRead : Boolean, message : MessageDB)

    fun showMessages(isRead : Boolean, list : List<MessageDB>)

    fun updateMessage(isRead : Boolean, message : MessageDB)

    /**
     * Unlike the callbacks above, the history list arrives without an isRead flag.
     */
    fun showMessageHistory(list : List<MessageDB>)

    /**
     * Turns a loading indicator on or off.
     */
    fun setMessageLoading(isLoading : Boolean)
}
