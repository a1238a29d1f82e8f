/*
 * Hides loading on the recipe view, then reports the ApiException code, or -1 for any other
 * Throwable, always with an empty message.
 */
package app.presenter

import app.mvp.view.RecipeView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorResultConsumer2<T>(private val view:RecipeView):Consumer<T>{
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
