/*
 * Hides loading, then reports the error to the menu list view: the ApiException's code, or -1 for
 * any other Throwable, with an empty message either way.
 */
package app.presenter

import app.mvp.view.MenuListView2
import app.net.ApiException
import io.reactivex.functions.Consumer

class MenuListErrorConsumer<T>(private val view:MenuListView2):Consumer<T>{
    override fun accept(`object`: T) {
        val error = `object` as Throwable
        view.hideLoading()
        if(error is ApiException){
            view.showError("", error.code)
        }else{
            view.showError("", -1)
        }
    }
}
