/*
 * Error handler for a CheckCodePresenter that hides loading, then shows an empty message with the
 * ApiException code or -1.
 */
package app.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorSuccessConsumer<T>(private val presenter: CheckCodePresenter) : Consumer<T> {
    override fun accept(result: T) {
        presenter.rootView?.apply {
            hideLoading()
        }
        // rootView is read again for each call, so a detached view receives nothing.
        if(result is ApiException){
            presenter.rootView?.showError("",result.code)
        }else{
            presenter.rootView?.showError("",-1)
        }
    }
}
