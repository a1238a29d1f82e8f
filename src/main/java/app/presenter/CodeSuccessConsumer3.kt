/*
 * Casts the result to a CodeBean, hides loading on the recipe view, then passes the bean's success
 * value to setRecipeVisible.
 */
package app.presenter

import app.mvp.view.RecipeView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeSuccessConsumer3<T>(private val view:RecipeView):Consumer<T>{
    override fun accept(`object`: T) {
        val bean = `object` as CodeBean
        view.hideLoading()
        view.setRecipeVisible(bean.success)
    }
}
