/*
 * Control-view contract for recipe screens that receives recipe data by name and id, plus loading,
 * enabled and visible flags.
 */
package app.mvp.view

import com.pelralia.lexy.mqtt.model.CookBean

interface RecipeView : ControlView {
    /**
     * Gets a CookBean together with name, id and isCook.
     */
    fun showRecipe(name : String, id: String, isCook : Boolean, bean: CookBean)

    /**
     * Takes the same name, id and isCook as showRecipe but no CookBean.
     */
    fun showRecipeInfo(nbame : String, id : String, isCook: Boolean)

    fun setRecipeLoading(isLoading: Boolean)

    /**
     * Takes no arguments.
     */
    fun refreshRecipe()

    fun setRecipeEnabled(enabled: Boolean)

    fun setRecipeVisible(isVisible: Boolean)
}
