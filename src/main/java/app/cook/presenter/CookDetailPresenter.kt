/*
 * Drives a cooking-detail screen from two sources. Device MQTT callbacks from MqttDevicePresenter
 * report online state and cooking type, and model calls fetch the menu detail and manage its
 * collection state. Each model call shows loading, then subscribes with a success consumer and an
 * error consumer that both hide loading. Each subscription is registered with addDisposable so the
 * base presenter can dispose it. An ApiException surfaces its code and any other throwable
 * surfaces -1.
 */
package app.cook.presenter

import android.content.Context
import app.common.MqttManager
import app.net.ApiException
import app.presenter.MqttDevicePresenter
import app.util.UiUtils
import app.view.standard.StdSecondDetailView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.CollectionStateBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.standradization.StdCookDetailModel
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookDetailPresenter(context: Context): MqttDevicePresenter<StdSecondDetailView>(context) {

    /**
     * The model is bound as a singleton in this presenter's own Kodein container, so mModel
     * resolves to one StdCookDetailModel per presenter.
     */
    override val kodein: Kodein = Kodein {
        bind<StdCookDetailModel>() with singleton { StdCookDetailModel(context) }
    }

    val mModel: StdCookDetailModel by instance()

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        rootView?.showSwitch(mac, isOnline)
    }

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.let {
            val gson = Gson()
            // Only the property command is handled, and other commands have no effect.
            when (cmd) {
                "property" -> {
                    val deviceCookState = gson.fromJson(message, DeviceCookState::class.java)
                    val status = deviceCookState.params.cookingType
                    // Negative cooking types are dropped: cookingType -1 leaves the view
                    // untouched, while 0 and above are shown.
                    if (status>=0) {
                        UiUtils.showCookType(it, mac, status)
                    }
                }
            }
        }
    }

    fun queryCollectionState(deviceId: String, menuId: String) {
        // Nothing is requested when no view is attached. The view is captured here and handed to
        // the callback objects, so results still go to this view if rootView changes later.
        rootView?.let { v ->
            v.showLoading()
            val disposable = mModel.getCollectionState(deviceId, menuId)
                    .subscribe(CollectionStateCallback(v), CollectionStateErrorCallback(v))
            addDisposable(disposable)
        }
    }

    private class CollectionStateCallback(private val v: StdSecondDetailView) : Consumer<CollectionStateBean> {
        override fun accept(t: CollectionStateBean) {
            v.apply {
                hideLoading()
                setSecondEmpty(t.collected)
            }
        }
    }

    private class CollectionStateErrorCallback(private val v: StdSecondDetailView) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            v.apply {
                hideLoading()
                if (t is ApiException) {
                    showError("", t.code)
                } else {
                    showError("", -1)
                }
            }
        }
    }

    fun loadDetail(id: String) {
        rootView?.showLoading()
        // Unlike queryCollectionState, the request starts even with no view. Each callback
        // re-reads rootView, so a result that arrives after the view is gone is dropped.
        val disposable = mModel.getDetail(id)
                .subscribe(Consumer {
                    rootView?.let { v ->
                        v.hideLoading()
                        if (it.success) {
                            // Success responses are taken to carry a StdOtherMenu in data.
                            val detail = it.data as StdOtherMenu
                            v.showOtherMenu(detail)
                        } else {
                            // A failed response without a code is reported as -1, the same as a
                            // non-API error.
                            v.showError("", it.code ?: -1)
                        }
                    }

                }, Consumer {
                    rootView?.let { v ->
                        v.hideLoading()
                        if (it is ApiException) {
                            v.showError("", it.code)
                        } else {
                            v.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    private class CollectionAckCallback(private val v: StdSecondDetailView) : Consumer<CodeBean> {
        override fun accept(t: CodeBean) {
            v.apply {
                hideLoading()
                // The success flag of the cancel acknowledgement is passed straight to the view.
                setSecondEnabled(t.success)
            }
        }
    }

    private class CollectionErrorCallback(private val v: StdSecondDetailView) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            v.apply {
                hideLoading()
                if (t is ApiException) {
                    this.showError("", t.code)
                } else {
                    this.showError("", -1)
                }
            }
        }
    }

    fun collect(deviceId: String, menuId: String) {
        rootView?.showLoading()
        val disposable = mModel.collection(deviceId, menuId)
                .subscribe(Consumer {
                    rootView?.apply {
                        hideLoading()
                        // The collect response body is not inspected, so any emitted value counts
                        // as success and turns on the second loading state.
                        showSecondLoading(true)
                    }
                }, Consumer {
                    rootView?.let { v ->
                        v.hideLoading()
                        if (it is ApiException) {
                            v.showError("", it.code)
                        } else {
                            v.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    fun sendSetting(type: String, mac: String, stdSetBean: StdSetBean) {
        // The bean is serialized by MqttManager and published for the given type and mac. No
        // loading is shown, no subscription is kept and nothing is reported to the view.
        MqttManager.publishSetting(type, mac, MqttManager.toJson(stdSetBean))
    }

    fun cancelCollection(deviceId: String, menuId: String) {
        rootView?.let { v ->
            v.showLoading()
            // This follows the captured-view pattern of queryCollectionState.
            val disposable = mModel.cancelCollection(deviceId, menuId)
                    .subscribe(CollectionAckCallback(v), CollectionErrorCallback(v))
            addDisposable(disposable)
        }
    }
}
