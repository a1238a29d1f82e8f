/*
 * Reads and updates the user's profile through normalService, and extends UploadModel so the same
 * model can also upload an image.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.UserInfoBean

import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers

import java.util.HashMap

import io.reactivex.Observable

class UserInfoModel : UploadModel() {
    /**
     * 获取用户个人中心数据
     */
    fun getUserInfo(): Observable<UserInfoBean> {
        return normalService
            .getUserInfo()
            .compose(SchedulerTransformer())
    }

    /**
     * 设置用户信息
     */
    fun setUserInfo(typeName: String, typeValue: String): Observable<CodeBean> {
        // One field changes per call: typeName "a" with typeValue "b" sends the map {a=b}, and
        // this call uses SchedulerTransformers.createTransformer().
        val map = HashMap<String, String>()
        map[typeName] = typeValue
        return normalService
            .setUserInfo(map)
            .compose(SchedulerTransformers.createTransformer())
    }
}
