/*
 * Reports a recipe request failure: hides loading, then shows the ApiException code, or -1 for any
 * other throwable, always with an empty message.
 */
package app.presenter

import app.mvp.view.RecipeView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorCodeConsumer5(val view: RecipeView): Consumer<Any> {

    override fun accept(t: Any) {
        val throwable = t as Throwable
        view.hideLoading()
        if(throwable is ApiException){
            view.showError("", throwable.code)
        }
        else{
            view.showError("", -1)
        }
    }
}
