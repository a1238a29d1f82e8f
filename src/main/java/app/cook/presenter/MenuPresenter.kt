/*
 * Drives a function-area screen through StdDeviceDetailModel. Each show call first tries the
 * model's local cache and returns at once on a hit; otherwise it shows loading, subscribes to a
 * network call and hands the result or error to the view or to a consumer class. Subscriptions go
 * through addDisposable, and every view call is guarded by rootView?, so a detached view gets
 * nothing. Set commands bypass the model and go straight to MqttManager.
 */
package app.cook.presenter

import android.content.Context
import android.view.View
import app.common.MqttManager
import app.mvp.base.BasePresenter
import app.view.standard.StdFuncAreaView
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncAreaList
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdProperty
import com.pelralia.lexy.mvp.model.standradization.StdDeviceDetailModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Presenter of one page of function areas (A list) of a standardized device (StdMenuFragment):
 * the areas, their properties and recipes, and the set commands sent to the device.
 */
class MenuPresenter(private val mContext: Context) : BasePresenter<StdFuncAreaView>() {

    /**
     * The singleton is per container, and each presenter builds its own container, so each
     * presenter gets its own model.
     */
    override val kodein = Kodein {
        bind<StdDeviceDetailModel>() with singleton { StdDeviceDetailModel(mContext) }
    }

    private val mModel: StdDeviceDetailModel by instance()

    fun getModel(): StdDeviceDetailModel = mModel

    /**
     * Shows the A function areas of the product: from its cached template when there is one, else
     * from the template loaded from the server.
     */
    fun showFuncAreas(productId: Int) {
        val cached = mModel.query(productId)
        // A hit needs a first cached row whose funcAreaAList JSON is not empty; an empty string
        // falls through to the server.
        if (!cached.isNullOrEmpty() && cached[0].funcAreaAList.isNotEmpty()) {
            rootView?.showFuncAreas(Gson().fromJson(cached[0].funcAreaAList, StdFuncAreaList::class.java))
            return
        }
        rootView?.showLoading()
        addDisposable(mModel.getDeviceDetail(productId).subscribe({ resp ->
            rootView?.apply {
                hideLoading()
                // On failure, a missing message becomes "" and a missing code becomes 0. The
                // server list is shown without being written to the cache here.
                if (resp.success) {
                    showFuncAreas(StdFuncAreaList(resp.data.funcAreaAList))
                } else {
                    showError(resp.msg ?: "", resp.code ?: 0)
                }
            }
        }, MenuErrorConsumer2(this)))
    }

    /**
     * Shows a property in the tapped area: the cached one when there is one, else loaded, stored
     * and shown by PropertySaveConsumer.
     */
    fun showProductProperty(propertyId: Int, view: View, index: Int) {
        val cached = mModel.queryProperty(propertyId)
        if (!cached.isNullOrEmpty()) {
            // No loading indicator is shown on a cache hit.
            rootView?.showFuncPropertyAt(ToStdProperty(cached[0]), view, index)
            return
        }
        rootView?.showLoading()
        addDisposable(mModel.getProductProperty(propertyId)
                .subscribe(PropertySaveConsumer(this, view, index, propertyId), PropertyErrorConsumer2(this)))
    }

    /**
     * Loads one recipe; MenuResultConsumer hands it to showFuncMenu.
     */
    fun showCookPlan(menuId: String) {
        rootView?.showLoading()
        addDisposable(mModel.getMenu(menuId).subscribe(MenuResultConsumer(this), MenuErrorConsumer2(this)))
    }

    /**
     * Sends a set command to the device (type = product key, mac).
     */
    fun sendMQTTData(type: String, mac: String, bean: StdSetBean) {
        MqttManager.publishSetting(type, mac, MqttManager.toJson(bean))
    }
}
