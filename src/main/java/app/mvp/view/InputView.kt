/*
 * Page contract that receives input text and a data-free clear callback.
 */
package app.mvp.view

import app.mvp.base.PageView

interface InputView : PageView {
    fun showInput(text : String)

    fun onClear()
}
