/*
 * Loads and cancels a user's collections through MyCollectionModel and passes the results to the
 * attached CollectionView. Each request is subscribed at once, and its Disposable is handed to
 * addDisposable on the base presenter. Errors show the ApiException code, or -1 for any other
 * failure.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.CollectionView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.MyCollectionModel
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class MyCollectionPresenter : BasePresenter<CollectionView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<MyCollectionModel>() with provider { MyCollectionModel() }
    }

    private val mMode: MyCollectionModel by instance<MyCollectionModel>();

    /**
     * Ends the loading state and passes the reply's success flag to setCollectionLoading.
     */
    class CancelCollectionSuccessConsumer(private val view: CollectionView) : Consumer<CodeBean> {
        override fun accept(codeBean: CodeBean) {
            view.hideLoading()
            view.setCollectionLoading(codeBean.success)
        }
    }

    class CancelCollectionErrorConsumer(private val view: CollectionView) : Consumer<Throwable> {
        override fun accept(s: Throwable) {
            view.hideLoading()
            if (s is ApiException) {
                view.showError("", s.code)
            } else {
                view.showError("", -1)
            }
        }

    }

    /**
     * Does nothing when no view is attached. The consumers capture that view, so the reply goes to
     * it even if rootView changes before the reply arrives.
     */
    fun cancelCollection2(deviceId: String, menuId: String) {
        rootView?.let {
            it.showLoading()
            val disposable = mMode.cancelCollection(deviceId = deviceId, menuId = menuId).
                    subscribe(CancelCollectionSuccessConsumer(it),
                            CancelCollectionErrorConsumer(it))
            this.addDisposable(disposable)
        }
    }

    /**
     * isLoading only controls whether loading is shown at the start. The result or error is
     * delivered to whichever view is attached when the reply arrives, and is dropped if none is
     * attached.
     */
    fun loadCollection(id: String, isLoading: Boolean) {
        if (isLoading) {
            rootView?.showLoading()
        }
        val disposable = mMode.getCollection(id).
                subscribe({ bean ->
                    rootView?.let {
                        it.hideLoading()
                        it.showCollections(bean.datas)
                    }
                }, { error ->
                    rootView?.let {
                        it.hideLoading()
                        if (error is ApiException) {
                            it.showError("", error.code)
                        } else {
                            it.showError("", -1)
                        }
                    }
                })
        this.addDisposable(disposable)
    }
}
