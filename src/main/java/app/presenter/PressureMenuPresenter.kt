/*
 * Loads a product's menu list for a StdMenuView through a model from a local Kodein container.
 * loadMenu shows loading, builds the query map and subscribes, registering the subscription
 * through addDisposable. The nested success consumer hides loading and shows the list, and the
 * error consumer hides loading and reports the code.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.StdMenuView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.PressureMenuModel
import com.pelralia.lexy.mvp.model.bean.PressureMenuListBean
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.HashMap

class PressureMenuPresenter : BasePresenter<StdMenuView>() {

    /**
     * With a singleton binding, every lookup in this container yields the same model instance.
     */
    override val kodein = Kodein {
        bind<PressureMenuModel>() with singleton { PressureMenuModel() }
    }

    val mModel: PressureMenuModel by instance()

    fun loadMenu(id: String, key: String, categoryId: String) {
        rootView?.let { view ->
            view.showLoading()
            val map: HashMap<String, String> = HashMap()
            map["productId"] = id
            // An empty keyword or category is left out of the query. For example, key "" and
            // categoryId "5" send only productId and categoryId.
            if (key.isNotEmpty())
                map["keyWord"] = key
            if (categoryId.isNotEmpty())
                map["categoryId"] = categoryId

                addDisposable(mModel.getMenuList(map).subscribe(
                        PressureMenuSuccessConsumer<PressureMenuListBean>(view),
                        PressureMenuErrorConsumer<Throwable>(view)
                ))

        }
    }


    class PressureMenuSuccessConsumer<T>(private val view: StdMenuView) : Consumer<PressureMenuListBean> {
        override fun accept(t: PressureMenuListBean) {
            view.hideLoading()
            view.showStdMenus(t.data)
        }
    }

    class PressureMenuErrorConsumer<T>(private val view: StdMenuView) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            view.hideLoading()
            if (t is ApiException) {
                view.showError("", t.code)
            } else {
                view.showError("", -1)
            }
        }
    }

}
