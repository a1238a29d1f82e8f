/*
 * Passes a string result straight to the AccountView's showAccountHint, without any loading
 * change.
 */
package app.presenter

import app.mvp.view.AccountView
import io.reactivex.functions.Consumer

private class StringResultConsumer(private val presenter: AccountView) : Consumer<String> {
    override fun accept(t: String) {
        presenter.showAccountHint(t)
    }
}
