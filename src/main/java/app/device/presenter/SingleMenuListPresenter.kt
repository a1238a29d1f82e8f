/*
 * Loads the recipe list for the current device's product through MenuListModel and shows it in a
 * SingleMenuDetailView, with loading shown before the request and hidden on success or error.
 */
package app.device.presenter

import app.mvp.base.BasePresenter
import app.view.cook.SingleMenuDetailView
import com.pelralia.lexy.mvp.model.MenuListModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleMenuListPresenter : BasePresenter<SingleMenuDetailView>() {
    override val kodein = Kodein {
        bind<MenuListModel>() with singleton { MenuListModel() }
    }

    private val mModel: MenuListModel by instance()

    /**
     * 菜谱列表：recipes of the current product, filtered by key word, category and menu type when
     * given.
     */
    fun getDishList(keyWord: String, type: String, menuType: String) {
        // productId is always sent; each filter is added only when non-empty, and type goes out
        // under the key categoryId, so getDishList("", "3", "") sends just productId and
        // categoryId=3.
        val map = HashMap<String, String>()
        map["productId"] = com.pelralia.lexy.mvp.model.bean.UserInfo.device.productId
        if (keyWord.isNotEmpty()) map["keyWord"] = keyWord
        if (type.isNotEmpty()) map["categoryId"] = type
        if (menuType.isNotEmpty()) map["menuType"] = menuType
        rootView?.showLoading()
        addDisposable(mModel.getSingleMenuList(map).subscribe({
            rootView?.hideLoading()
            rootView?.showSingleMenuInfo(it)
        }, {
            rootView?.hideLoading()
            rootView?.showError("", if (it is app.net.ApiException) it.code else -1)
        }))
    }
}
