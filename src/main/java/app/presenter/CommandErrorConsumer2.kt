/*
 * Reports a failed third-account request: hides loading, then shows an error with an empty message
 * and a code.
 */
package app.presenter

import app.mvp.view.ThirdAccountView
import app.net.ApiException
import io.reactivex.functions.Consumer

class CommandErrorConsumer2(val view: ThirdAccountView): Consumer<Any> {

    override fun accept(t: Any) {
        val throwable = t as Throwable
        view.hideLoading()
        // ApiException supplies its server code; any other throwable is reported as -1.
        if(throwable is ApiException){
            view.showError("", throwable.code)
        }
        else{
            view.showError("", -1)
        }
    }
}
