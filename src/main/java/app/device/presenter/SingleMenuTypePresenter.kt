/*
 * Fetches the recipe categories of a product through SingleMenuTypeModel and hands them to a
 * SingleMenuTypeView, showing loading before the request and hiding it on either outcome.
 */
package app.device.presenter

import android.content.Context
import app.mvp.base.BasePresenter
import app.view.cook.SingleMenuTypeView
import com.pelralia.lexy.mvp.model.single.SingleMenuTypeModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleMenuTypePresenter(
        mContext: Context
) : BasePresenter<SingleMenuTypeView>() {
    override val kodein = Kodein {
        bind<SingleMenuTypeModel>() with singleton { SingleMenuTypeModel() }
    }

    /**
     * Resolved lazily from this presenter's own Kodein, which binds the model as a singleton, so
     * each presenter keeps one model.
     */
    private val mMode: SingleMenuTypeModel by instance()

    /**
     * 设备菜谱分类：loads the recipe types of the product and hands them to the view.
     */
    fun getMenuType(productId: String) {
        rootView?.showLoading()
        addDisposable(mMode.getMenuType(productId).subscribe({
            rootView?.hideLoading()
            rootView?.showSingleMenuType(it)
        }, {
            rootView?.hideLoading()
            rootView?.showError("", if (it is app.net.ApiException) it.code else -1)
        }))
    }
}
