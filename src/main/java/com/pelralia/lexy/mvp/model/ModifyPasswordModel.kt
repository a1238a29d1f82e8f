/*
 * Sends a password change to the server, putting the old value under "password" and the new one
 * under "newPassword" after each passes through MD5Utils.getMD5String, and returns the service's
 * CodeBean reply through SchedulerTransformer.
 */
package com.pelralia.lexy.mvp.model

import app.common.MD5Utils
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.Observable
import java.util.HashMap

class ModifyPasswordModel : ServiceProvider() {

    fun modifyPassword(oldPassword: String, newPassword: String): Observable<CodeBean> {
        val map = HashMap<String, String>()
        map["password"] = MD5Utils.getMD5String(oldPassword)
        map["newPassword"] = MD5Utils.getMD5String(newPassword)
        return normalService.modifyPassword(map).compose(SchedulerTransformer())
    }
}
