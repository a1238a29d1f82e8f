/*
 * Takes a collection-state reply, hides loading and passes its collected flag to the recipe view's
 * setRecipeLoading.
 */
package app.presenter

import app.mvp.view.RecipeView
import com.pelralia.lexy.mvp.model.bean.CollectionStateBean
import io.reactivex.functions.Consumer

class CollectionStateConsumer(private val view: RecipeView) : Consumer<CollectionStateBean> {
    override fun accept(t: CollectionStateBean) {
        val state = t.collected
        view.hideLoading()
        view.setRecipeLoading(state)
    }
}
