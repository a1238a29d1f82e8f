package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.Observable
import app.rx.SchedulerTransformer

/**
 * Extends CheckCodeModel with three calls: checking a phone against a result, fetching web info,
 * and loading product help for an id, type and brand. The first two send "1" as a fixed argument.
 */
class BindPhoneModel : CheckCodeModel() {
    fun bindPhone(phone: String, result: String): Observable<CodeBean> {
        return myService.checkUser(phone, 1.toString(), result).compose(SchedulerTransformer())
    }

    fun getWebInfo(): Observable<WebInfoBean> {
        return myService.getWebUrl(1.toString()).compose(SchedulerTransformer())
    }

    fun getProductHelpInfo(id: String, type: String, brand: String): Observable<CourseBean> {
        return myService.getProductHelpInfo(id, type, brand).compose(SchedulerTransformer())
    }
}
