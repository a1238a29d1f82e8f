/*
 * Rx error handler that hides loading and reports -1, whatever the error was.
 */
package app.presenter

import app.mvp.view.ToggleView
import io.reactivex.functions.Consumer

class ErrorConsumer(private val view: ToggleView) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        view.hideLoading()
        view.showError("", -1)
    }

}
