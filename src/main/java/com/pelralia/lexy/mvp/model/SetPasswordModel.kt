/*
 * Sends password set and reset requests using the same four-field map, with the password replaced
 * by its MD5Utils hash; the two calls differ only in endpoint and result type.
 */
package com.pelralia.lexy.mvp.model

import app.common.MD5Utils
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.PasswordBean
import io.reactivex.Observable

class SetPasswordModel : ServiceProvider() {
    /**
     * 设置密码
     */
    fun setPassword(phone: String, password: String, code: String): Observable<PasswordBean> {
        val map = HashMap<String, String>()
        map["userName"] = phone
        // The map carries the hash from MD5Utils, not the typed password.
        map["password"] = MD5Utils.getMD5String(password)
        map["code"] = code
        // source is fixed at 1 for both requests.
        map["source"] = 1.toString()
        return normalService.updateUser(map).compose(SchedulerTransformer())
    }

    /**
     * 重设密码
     */
    fun reSetPassword(phone: String, password: String, code: String): Observable<CodeBean> {
        val map = HashMap<String, String>()
        map["userName"] = phone
        map["password"] = MD5Utils.getMD5String(password)
        map["code"] = code
        map["source"] = 1.toString()
        // Unlike setPassword, which uses normalService and returns PasswordBean, the reset goes
        // through myService and returns CodeBean.
        return myService.forgetPassword(map).compose(SchedulerTransformer())
    }
}
