/*
 * Presenter for menu list pages. It loads the cloud list, the user's collection or another user's
 * collection, and cancels entries in either collection, all through SingleMyCollectionModel. Loads
 * pass the menu data to showMenuPage, and cancels pass the success flag to setPageEmpty. Every
 * subscription goes to addDisposable so the base presenter can release it. Failures hide loading
 * and report either the ApiException code or -1.
 */
package app.device.presenter

import app.mvp.base.BasePresenter
import app.net.ApiException
import app.view.cook.SingleMenuPageView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.lexy.mvp.model.single.SingleMyCollectionModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

open class MyCollectionPresenter : BasePresenter<SingleMenuPageView>() {

    /**
     * Bound with provider, so each resolution builds a new SingleMyCollectionModel; mMode resolves
     * lazily on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleMyCollectionModel>() with provider { SingleMyCollectionModel() }
    }

    val mMode: SingleMyCollectionModel by instance()

    /**
     * 云端菜谱
     */
    fun loadCloudList(id: String) {
        // The indicator is always shown here, unlike the collection loads, which show it only when
        // load is true.
        rootView?.showLoading()
        val disposable = mMode.getCloudList(id)
            .subscribe({
                val bean = it as SingleMenuInfoBean
                // rootView is read again when the result arrives, so a view that has detached by
                // then gets no callback.
                rootView?.run {
                    hideLoading()
                    showMenuPage(bean.data)
                }
            }, {
                val throwable = it as Throwable
                rootView?.run {
                    hideLoading()
                    if (throwable is ApiException) {
                        showError("", throwable.code)
                    } else {
                        showError("", -1)
                    }
                }
            })
        addDisposable(disposable)

    }

    /**
     * 我的收藏
     */
    fun loadCollection(id: String, load: Boolean) {
        // With load false, the request runs without an indicator, but both callbacks still call
        // hideLoading.
        if (load) rootView?.showLoading()
        val disposable = mMode.getCollection(id)
            .subscribe({
                val bean = it as SingleMenuInfoBean
                rootView?.run {
                    hideLoading()
                    showMenuPage(bean.data)
                }
            }, {
                val throwable = it as Throwable
                rootView?.run {
                    hideLoading()
                    if (throwable is ApiException) {
                        showError("", throwable.code)
                    } else {
                        showError("", -1)
                    }
                }
            })
        addDisposable(disposable)
    }

    /**
     * 其他用户收藏
     */
    fun loadOtherCollection(id: String, load: Boolean) {
        if (load) rootView?.showLoading()
        val disposable = mMode.getOtherCollection(id)
            .subscribe({
                val bean = it as SingleMenuInfoBean
                rootView?.run {
                    hideLoading()
                    showMenuPage(bean.data)
                }
            }, {
                val throwable = it as Throwable
                rootView?.run {
                    hideLoading()
                    if (throwable is ApiException) {
                        showError("", throwable.code)
                    } else {
                        showError("", -1)
                    }
                }
            })
        addDisposable(disposable)
    }

    /**
     * 我的收藏取消收藏
     */
    fun cancelCollection(deviceId: String, menuId: String) {
        // The request runs only inside this block, so with no attached view, nothing is sent. The
        // callbacks use the view captured here rather than reading rootView again.
        rootView?.run {
            showLoading()
            val disposable = mMode.cancelCollection(deviceId, menuId)
                .subscribe({
                    val bean = it as CodeBean
                    hideLoading()
                    // The page is told whether it is now empty based only on the success flag, not
                    // on a reloaded list.
                    setPageEmpty(bean.success)
                }, {
                    val throwable = it as Throwable
                    hideLoading()
                    if (throwable is ApiException) {
                        showError("", throwable.code)
                    } else {
                        showError("", -1)
                    }
                })
            addDisposable(disposable)
        }
    }

    /**
     * 收藏菜谱取消收藏
     */
    fun cancelOtherCollection(deviceId: String, menuId: String) {
        // This works the same way as cancelCollection, but calls the model's
        // cancelOtherCollection.
        rootView?.run {
            showLoading()
            val disposable = mMode.cancelOtherCollection(deviceId, menuId)
                .subscribe({
                    val bean = it as CodeBean
                    hideLoading()
                    setPageEmpty(bean.success)
                }, {
                    val throwable = it as Throwable
                    hideLoading()
                    if (throwable is ApiException) {
                        showError("", throwable.code)
                    } else {
                        showError("", -1)
                    }
                })
            addDisposable(disposable)
        }
    }
}
