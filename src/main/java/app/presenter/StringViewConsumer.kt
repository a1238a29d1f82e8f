/*
 * Passes each emitted string unchanged to the account view as its account status.
 */
package app.presenter

import app.mvp.view.AccountView
import io.reactivex.functions.Consumer

class StringViewConsumer(val view: AccountView): Consumer<String> {
    override fun accept(t: String) {
        view.showAccountStatus(t)
    }
}
