/*
 * Queries built-in pressure cooker recipes from myService: a filtered list, the categories for an
 * id, and the detail of one menu.
 */
package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers
import com.pelralia.lexy.mvp.model.bean.PressureMenuBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuListBean
import io.reactivex.Observable
import java.util.HashMap

class PressureMenuModel : ServiceProvider() {

    /**
     * 获取内置食谱列表
     */
    fun getMenuList(map: HashMap<String, String>): Observable<PressureMenuListBean> {
        // Unlike the other calls here, this one uses SchedulerTransformers.createTransformer()
        // rather than a new SchedulerTransformer.
        return myService.getPressureMenuListFiltered(map).compose(SchedulerTransformers.createTransformer())
    }

    /**
     * 获取内置菜谱分类
     */
    fun getMenuType(id: String): Observable<PressureMenuBean> {
        return myService.getPressureMenuCategories(id).compose(SchedulerTransformer())
    }

    fun getMenuDetail(id: String, menuId: String): Observable<PressureMenuDetailBean> {
        // The service receives menuId first and id second, the reverse of this method's parameter
        // order.
        return myService.getPressureMenuDetail(menuId, id).compose(SchedulerTransformer())
    }

}
