/*
 * Passes caller-built string maps unchanged to getMenuList and getSingleMenuList on myService and
 * returns each reply as an Observable composed with SchedulerTransformer. The model keeps no state
 * and adds no parameters.
 */
package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import io.reactivex.Observable

class MenuListModel : ServiceProvider() {

    fun getMenuList(map: HashMap<String, String>): Observable<MenuListInfoBean> {
        return myService.getMenuList(map).compose(SchedulerTransformer())
    }

    fun getSingleMenuList(map: HashMap<String, String>): Observable<SingleMenuBean> {
        return myService.getSingleMenuList(map).compose(SchedulerTransformer())
    }

}
