/*
 * Fetches a product's other-menu list from the server through myService, filtered by keyword and
 * menu id.
 */
package com.pelralia.lexy.mvp.model.standradization

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformers
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.Observable

class StdMenuListModel :ServiceProvider(){

    /**
     * Unlike the other models here, the threading comes from
     * SchedulerTransformers.createTransformer().
     */
    fun getMenuList(productId: Int, keyWord: String, menuId: Int):Observable<StdResponseBean<MutableList<StdOtherMenu>>>{
        return myService.getOtherMenuList(productId,keyWord,menuId).compose(SchedulerTransformers.createTransformer())
    }
}
