/*
 * Reads the SetupPresenter's view when an error arrives; if one is attached, it stops loading and
 * shows the ApiException code, or -1 for any other error.
 */
package app.presenter

import app.mvp.view.PowerView
import app.net.ApiException
import io.reactivex.functions.Consumer

class SetupErrorConsumer<T> constructor(private val presenter: SetupPresenter): Consumer<T>{
    override fun accept(e: T) {
        val view = presenter.rootView as PowerView?
        if (null != view){
            view.hideLoading()
            if (e is ApiException) {
                view.showError("", e.code)
            }else{
                view.showError("", -1)
            }

        }
    }
}
