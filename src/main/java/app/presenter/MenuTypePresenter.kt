/*
 * Loads menu types for a classification into a MenuInfoView. The device's cook model is mapped
 * into the request, and both results and errors are sent to the view.
 */
package app.presenter

import android.content.Context
import app.mvp.base.BasePresenter
import app.mvp.view.MenuInfoView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.MenuTypeModel
import com.pelralia.lexy.mvp.model.bean.UserInfo

class MenuTypePresenter() : BasePresenter<MenuInfoView>( ) {
    var menuTypeModel: MenuTypeModel? = null
    fun loadMenuType(classify: String) {
        val view = rootView
        view?.run {
            showLoading()
            // A new MenuTypeModel is built on each call, with the attached view used as its
            // Context.
            menuTypeModel = MenuTypeModel(view as Context)
            // Cook model 0 is sent as 0; any other value, such as 1 or 3, is sent as 2.
            val cookModel = if (UserInfo.device.cookModel == 0) 0 else 2
            val disposable =
                menuTypeModel?.getMenuType(classify, cookModel)?.subscribe({
                    showMenuInfo(it)
                    hideLoading()
                }, {
                    hideLoading()
                    if (it is ApiException) {
                        showError("", it.code)
                    } else {
                        showError("", -1)
                    }
                })
            disposable?.let {
                addDisposable(it)
            }
        }
    }
}
