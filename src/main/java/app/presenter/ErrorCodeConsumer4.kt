/*
 * Hides loading and reports the error to the device detail view: an ApiException gives its code
 * with an empty message, and any other Throwable gives its toString with code -1.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorCodeConsumer4<T>(private val view:DeviceDetailView):Consumer<T>{
    override fun accept(`object`: T) {
        val error = `object` as Throwable
        view.hideLoading()
        if(error is ApiException){
            view.showError("", error.code)
        }else{
            view.showError(error.toString(), -1)
        }
    }
}
