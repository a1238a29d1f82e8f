/*
 * Error handler bound straight to a ToggleView. It hides loading and calls showError with an empty
 * message and the ApiException code, or -1 otherwise.
 */
package app.presenter

import app.mvp.view.ToggleView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorResultConsumer<T>(private val presenter: ToggleView) : Consumer<T> {
    override fun accept(result: T) {
        presenter.apply {
                hideLoading()
                if(result is ApiException){
                    showError("",result.code)
                }else{
                    showError("",-1)
                }
            }
    }
}
