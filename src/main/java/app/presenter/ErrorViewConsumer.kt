/*
 * Reports a failed request on the ad view: it hides loading and shows the ApiException code, or -1
 * for any other error.
 */
package app.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorViewConsumer(val view: AdPresenter): Consumer<Throwable> {
    override fun accept(t: Throwable) {
        view.rootView?.let {
            it.hideLoading()
            if(t is ApiException){
                it.showError("", t.code)
            }else{
                it.showError("", -1)
            }
        }
    }
}
