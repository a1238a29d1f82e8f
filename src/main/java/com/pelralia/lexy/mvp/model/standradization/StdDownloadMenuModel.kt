/*
 * Fetches a product's other-menu categories from the server through myService, applying
 * SchedulerTransformer to the returned Observable.
 */
package com.pelralia.lexy.mvp.model.standradization

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.Observable

class StdDownloadMenuModel : ServiceProvider() {
    /**
     * productId is passed unchanged to getOtherMenuCategories.
     */
    fun getMenuList(productId: Int):Observable<StdResponseBean<MutableList<StdOtherMenuCategoryBean>>>{
        return myService.getOtherMenuCategories(productId).compose(SchedulerTransformer())
    }
}
