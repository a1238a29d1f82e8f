/*
 * On a CodeBean result, hides loading and calls setRecipeEnabled(true) when the presenter's
 * rootView is a RecipeView, whatever the bean's success value.
 */
package app.presenter

import app.mvp.view.RecipeView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class RecordResultConsumer<T>(private val presenter:CollectionPresenter):Consumer<T>{
    override fun accept(`object`: T) {
        val bean = `object` as CodeBean
        (presenter?.rootView as? RecipeView)?.hideLoading()
        (presenter?.rootView as? RecipeView)?.setRecipeEnabled(true)
    }
}
