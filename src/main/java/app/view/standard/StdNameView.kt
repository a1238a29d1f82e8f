/*
 * A PageView that shows a message and a list of name items.
 */
package app.view.standard

import app.mvp.base.PageView

interface StdNameView: PageView {
    fun showNameMessage(message: String)
    fun showNameItems(items: List<String>)
}
