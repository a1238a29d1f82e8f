/*
 * Drives the pressure-cooker detail screen for one device. Status messages arriving by MAC are
 * parsed from JSON and pushed to the view as cook type plus query or report data. Start and stop
 * commands are built as nested beans, serialized and sent with setSingleDeviceInfo. Cook details
 * and collection state come from PressureCookModel. Each subscription is registered with
 * addDisposable, and the private consumers hide loading before showing a result or an error.
 */
package app.presenter

import android.content.Context
import app.mvp.view.ControlView
import app.mvp.view.PressureDetailView
import app.net.ApiException
import app.util.UiUtils
import com.pelralia.lexy.mqtt.model.PressureCookStartBean
import com.pelralia.lexy.mqtt.model.PressureStopBean
import com.pelralia.lexy.mvp.model.PressureCookModel
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.SingleStateBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class PressureCookPresenter(context: Context) : ContextPresenter<PressureDetailView>(context) {

    /**
     * The binding is built lazily on first access, and singleton gives every lookup in this
     * container the same model.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureCookModel>() with singleton { PressureCookModel() }
    }

    /**
     * Resolved from the kodein container above on first use.
     */
    val mModel: PressureCookModel by instance()

    override fun onDeviceOnline(mac: String, online: Boolean) {
        // Forwarded only when the attached view also implements ControlView; otherwise the online
        // change is dropped.
        val v = rootView as? ControlView
        v?.showSwitch(mac, online)
    }

    override fun onStatusMessage(mac: String, cmd: String, payload: String) {
        // With no view attached, the payload is never parsed.
        if (rootView == null) {
            return
        }
        val gson = Gson()
        // Commands other than queryAck and report are ignored.
        when (cmd) {
            "queryAck" -> {
                val bean = gson.fromJson(payload, PressureInfoQueryBean::class.java)
                (rootView as? PressureDetailView)?.run {
                    // In a queryAck payload every level is wrapped in a value field and the mode
                    // key is a string. Integer.parseInt throws NumberFormatException if that key
                    // is not numeric.
                    val key = Integer.parseInt(bean.data.params.value.current_status.value.run_mode.value.key)
                    UiUtils.showCookType(this, mac, key)
                    showPressureQueryFor(mac, bean)
                }
            }
            "report" -> {
                val bean = gson.fromJson(payload, PressureInfoBean::class.java)
                (rootView as? PressureDetailView)?.run {

                    // A report payload has no value wrappers, and its key is passed straight to
                    // showCookType.
                    UiUtils.showCookType(this, mac, bean.data.params.current_status.run_mode.key)
                    showPressureInfoFor(mac, bean)
                }
            }
        }
    }

    fun stopCook(mac: String, id: String) {
        // Stop takes no parameters; the empty StopBean is wrapped in param and data beans before
        // being serialized.
        val cmd = PressureStopBean(PressureStopBean.DataBean(PressureStopBean.ParamBean(PressureStopBean.StopBean())))
        val gson = Gson()
        setSingleDeviceInfo(id, mac, gson.toJson(cmd))
    }

    fun startCook(mac: String, id: String,
                  cookMode: Int, originMode: Int, levelTemp: Int, time: Int,
                  preciseTemp: Int, pauseTime: Int) {
        // OperateBean takes originMode last, so the argument order differs from startCook's
        // parameter order.
        val cmd = PressureCookStartBean(PressureCookStartBean.DataBean(PressureCookStartBean.ParamBean(PressureCookStartBean.OperateBean(
                cookMode, levelTemp, time, preciseTemp, pauseTime, originMode))))
        val gson = Gson()
        setSingleDeviceInfo(id, mac, gson.toJson(cmd))
    }

    fun loadCookDetail(id: String) {
        val v = rootView as? PressureDetailView
        v?.run {
            showLoading()
            // The detail request is keyed by the product id of the device currently held in
            // UserInfo.
            val module = UserInfo.device.productId
            val disposable = mModel.getCookDetail(module, id)
                    .subscribe(DetailConsumer(this), DetailErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    /**
     * Keeps the view captured when the request was made, so the result goes to that view even if
     * rootView changes later.
     */
    private class DetailConsumer(private val view: PressureDetailView) : Consumer<Any> {
        override fun accept(result: Any) {
            val bean = result as PressureDetailBean
            view.run {
                hideLoading()
                showPressureDetail(bean)
            }
        }
    }

    /**
     * The message is always empty, and the code is the ApiException code, or -1 for any other
     * throwable.
     */
    private class DetailErrorConsumer(private val view: PressureDetailView) : Consumer<Any> {
        override fun accept(result: Any) {
            val e = result as Throwable
            view.run {
                hideLoading()
                if (e is ApiException) {
                    showError("", e.code)
                } else {
                    showError("", -1)
                }
            }
        }
    }

    /* 收藏功能 */
    fun queryCollectionState(deviceId: String, menuId: String) {
        // Shows loading, then reports the collected state through setPressureLoading, or reports
        // an error.
        val v = rootView as? PressureDetailView
        v?.run {
            showLoading()
            val disposable = mModel.getOtherCollectionState(deviceId, menuId)
                    .subscribe(QueryStateConsumer(this), QueryErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    fun collectMenu(deviceId: String, menuId: String) {
        // Unlike its sibling methods, this method reads rootView again inside each callback
        // instead of capturing it. Loading is shown for any view type, while only a
        // PressureDetailView gets setPressureEnabled(true).
        rootView?.showLoading()
        val disposable = mModel.collectionOther(deviceId, menuId)
                .subscribe({
                    rootView?.hideLoading()
                    (rootView as? PressureDetailView)?.setPressureEnabled(true)

                }, { e ->
                    rootView?.run {
                        hideLoading()
                        if (e is ApiException) {
                            showError("", e.code)
                        } else {
                            showError("", -1)
                        }
                    }
                })
        // Registered even when no view is attached, so the request still runs and its callbacks
        // find no view.
        addDisposable(disposable)
    }

    fun cancelCollection(deviceId: String, menuId: String) {
        // Shows loading, then passes the response's success flag to setPressureVisible.
        val v = rootView as? PressureDetailView
        v?.run {
            showLoading()
            val disposable = mModel.cancelOtherCollection(deviceId, menuId)
                    .subscribe(CollectSuccessConsumer(this), CollectErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    /**
     * Hands the state bean's data to setPressureLoading after loading is hidden.
     */
    private class QueryStateConsumer(private val view: PressureDetailView) : Consumer<Any> {
        override fun accept(result: Any) {
            val bean = result as SingleStateBean
            view.run {
                hideLoading()
                setPressureLoading(bean.data)
            }
        }

    }

    /**
     * Uses the same error mapping as DetailErrorConsumer: empty message, with the ApiException
     * code or -1.
     */
    private class QueryErrorConsumer(private val view: PressureDetailView) : Consumer<Any> {
        override fun accept(result: Any) {
            val e = result as Throwable
            view.run {
                hideLoading()
                if (e is ApiException) {
                    showError("", e.code)
                } else {
                    showError("", -1)
                }
            }
        }

    }

    /**
     * The visibility shown is the success flag of the returned CodeBean.
     */
    private class CollectSuccessConsumer(private val view: PressureDetailView) : Consumer<Any> {
        override fun accept(result: Any) {
            val bean = result as CodeBean
            view.run {
                hideLoading()
                setPressureVisible(bean.success)
            }
        }

    }

    /**
     * Uses the same error mapping as the other error consumers: empty message, with the
     * ApiException code or -1.
     */
    private class CollectErrorConsumer(private val view: PressureDetailView) : Consumer<Any> {
        override fun accept(result: Any) {
            val e = result as Throwable
            view.run {
                hideLoading()
                if (e is ApiException) {
                    showError("", e.code)
                } else {
                    showError("", -1)
                }
            }
        }

    }

}
