/*
 * Checks a forgotten-password request by passing phone, a fixed "1" and result to checkForgetUser,
 * composed with SchedulerTransformer.
 */
package com.pelralia.lexy.mvp.model

import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.Observable

class FindPasswordModel : CheckCodeModel() {
    fun findPassword(phone: String, result: String): Observable<CodeBean> {
        return myService.checkForgetUser(phone, 1.toString(), result)
            .compose(SchedulerTransformer())
    }
}
