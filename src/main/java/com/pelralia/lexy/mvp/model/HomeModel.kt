/*
 * Loads feed pages. requestHomeData asks getHomeFeed for a page number, and loadMoreData follows a
 * URL through getFeedByUrl. Both compose SchedulerTransformers.createTransformer().
 */
package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformers
import com.pelralia.lexy.mvp.model.bean.HomeBean
import io.reactivex.Observable

class HomeModel :ServiceProvider() {

    fun  requestHomeData (page: Int) : Observable<HomeBean> {
        return  normalService.getHomeFeed( page)
            .compose(SchedulerTransformers.createTransformer())
    }

    fun  loadMoreData (url : String) : Observable<HomeBean> {
        return  normalService.getFeedByUrl( url)
            .compose(SchedulerTransformers.createTransformer())
    }
}
