package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.SMSBean
import io.reactivex.Observable
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

/**
 * Base model that checks an SMS code. It sends the phone as "userName" along with the code and
 * source "1", and subclasses inherit checkCode.
 */
open class CheckCodeModel : ServiceProvider() {
    fun checkCode(phone: String, code: String): Observable<SMSBean> {
        val map = HashMap<String, String>()
        map["userName"] = phone
        map["code"] = code
        map["source"] = 1.toString()
        return myService.checkSmsCode(map).compose(SchedulerTransformer())
    }

}
