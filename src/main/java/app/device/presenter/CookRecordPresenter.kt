/*
 * Drives the cook-record screen: it deletes a record or loads a device's history through
 * SingleCookRecordModel and reports results to a SingleMenuListView. Each request shows loading
 * first, and each outcome hides it before showing data, the empty state or an error code, where an
 * ApiException gives its code and anything else -1. Subscriptions go to addDisposable from
 * BasePresenter.
 */
package app.device.presenter

import app.mvp.base.BasePresenter
import app.mvp.base.PageView
import app.net.ApiException
import app.view.cook.SingleMenuListView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.lexy.mvp.model.single.SingleCookRecordModel
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookRecordPresenter : BasePresenter<SingleMenuListView>() {
    /**
     * The model is bound as a singleton inside this presenter's own Kodein container, so mModel
     * resolves to a single instance per presenter.
     */
    override val kodein = Kodein {
        bind<SingleCookRecordModel>() with singleton { SingleCookRecordModel() }
    }

    private val mModel: SingleCookRecordModel by instance()

    fun deleteRecord(id: String) {
        rootView?.showLoading()
        // rootView is read again inside each callback, so if no view is attached when the reply
        // arrives the result is dropped.
        val disposable = mModel.deleteRecord(id)
                .subscribe(object : Consumer<CodeBean> {
                    override fun accept(t: CodeBean) {
                        rootView?.run {
                            hideLoading()
                            setEmptyVisible(true)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        rootView?.run {
                            hideLoading()
                            if (e is ApiException) {
                                showError("", e.code)
                            } else {
                                showError("", -1)
                            }
                        }
                    }
                })
        addDisposable(disposable)
    }

    fun loadHistory(mac: String) {
        rootView?.run {
            showLoading()
            // Unlike deleteRecord, these handlers capture the view present at subscribe time, and
            // with no view attached nothing is requested at all.
            val disposable = mModel.getHistory(mac)
                    .subscribe(HistoryConsumer(this), HistoryErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    private class HistoryConsumer<T>(private val view: SingleMenuListView) : Consumer<T> {
        override fun accept(t: T) {
            val bean = t as SingleMenuInfoBean
            view.hideLoading()
            view.showSingleMenuList(bean.data)
        }
    }

    private class HistoryErrorConsumer<T>(private val view: SingleMenuListView) : Consumer<T> {
        override fun accept(e: T) {
            view.hideLoading()
            if (e is ApiException) {
                view.showError("", e.code)
            } else {
                view.showError("", -1)
            }
        }
    }

}
