/*
 * Reports every value to LoginView as an error with an empty message and code -1, whatever the
 * value is.
 */
package app.presenter

import app.mvp.view.LoginView
import io.reactivex.functions.Consumer

class GenericErrorConsumer<T>(private val view: LoginView) : Consumer<T> {

    override fun accept(t: T) {
        view.showError("", -1)
    }
}
