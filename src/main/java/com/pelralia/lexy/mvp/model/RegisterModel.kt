/*
 * Wraps three service calls: a registration check, a product help lookup and a web address lookup,
 * each composed with SchedulerTransformer.
 */
package com.pelralia.lexy.mvp.model

import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.Observable

/**
 * toRegister passes the literal 1 as a string for the middle argument of checkUser, between the
 * phone and the result.
 */
class RegisterModel : CheckCodeModel() {

    /**
     * 用户注册
     */
    fun toRegister(phone: String, result: String): Observable<CodeBean> =
        myService.checkUser(phone, 1.toString(), result).compose(SchedulerTransformer())

    fun getProductHelpInfo(id: String, type: String, brand: String): Observable<CourseBean> =
        myService.getProductHelpInfo(id, type, brand).compose(SchedulerTransformer())

    /**
     * The web address request is always sent with the fixed argument 1.
     */
    fun getWebInfo(): Observable<WebInfoBean> =
        myService.getWebUrl(1.toString()).compose(SchedulerTransformer())
}
