package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean
import io.reactivex.Observable

/**
 * Function:下载菜单 model
 */
class DownloadMenuModel : ServiceProvider() {

    /**
     * 获取菜单列表
     * @return 菜单列表
     */
    fun getMenuList(map: HashMap<String, String>): Observable<MenuListInfoBean> =
        myService.getMenuList(map).compose(SchedulerTransformer())

}
