/*
 * Extends TimeChooseModel with one remote lookup that fetches a property definition by id.
 */
package com.pelralia.lexy.mvp.model.single

import com.pelralia.lexy.mvp.model.bean.PropertyBean

import app.rx.SchedulerTransformer

import io.reactivex.Observable

class SingleCustomCookModel : TimeChooseModel() {

    /**
     * Same request as PropertyModel.getPropertyInfoById, composed with SchedulerTransformer.
     */
    fun getPropertyInfo(id: String): Observable<PropertyBean> {
        return myService.getPropertyInfoById(id).compose(SchedulerTransformer())
    }

}
