/*
 * Page contract that receives a list of FoodDb records to display.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.FoodDb

interface FoodListView : PageView {
    fun showFoodList(list : List<FoodDb>)
}
