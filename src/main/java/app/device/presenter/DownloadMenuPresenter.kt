/*
 * Serves the recipe start screen: it loads the recipe list for a category over the network and
 * routes MQTT messages from the device to the CookStartView. "property" messages report the
 * cooking type as progress. "recipe" messages report the result of a recipe download, which
 * sendCookData starts through the base class's sendMessage. A call to onStart finishes the view
 * immediately.
 */
package app.device.presenter

import android.content.Context
import app.presenter.MqttDevicePresenter
import app.view.cook.CookStartView
import app.util.UiUtils
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mvp.model.single.SingleDownloadMenuModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class DownloadMenuPresenter(context: Context) :
        MqttDevicePresenter<CookStartView>(context) {

    /**
     * A provider binding, so a new model is built each time one is retrieved; mModel resolves from
     * it.
     */
    override val kodein = Kodein {
        bind<SingleDownloadMenuModel>() with provider {
            SingleDownloadMenuModel()
        }
    }

    val mModel: SingleDownloadMenuModel by instance()

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showSwitch(mac, online)
    }

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        val rv = rootView ?: return
        val gson = Gson()
        // A negative cookingType is skipped; otherwise progress is shown with -1 as its third
        // argument.
        if ("property" == cmd) {
            val state = gson.fromJson(message, DeviceCookState::class.java)
            val type = state.params.cookingType
            if(type >= 0) {
                rv.showProgress(mac, type, -1)
            }
        } else if ("recipe" == cmd) {
            val bean = gson.fromJson(message, CookStartResultBean::class.java)
            rv.showCookStartResult(mac, bean)
        }
    }

    /**
     * Ends the view as soon as the presenter starts.
     */
    override fun onStart() {
        rootView?.onFinish()
    }

    /**
     * 菜谱列表：the recipes of a recipe type ([id]) with their categories. [isCategory] is handed
     * back to the view: true when a recipe is listed under each of its categories.
     */
    fun getMenuList(id: String, isCategory: Boolean) {
        // The request carries the current device's productId and the category id; the response
        // list goes to showSingleMenu along with isCategory.
        val map = HashMap<String, String>()
        map["productId"] = com.pelralia.lexy.mvp.model.bean.UserInfo.device.productId
        map["categoryId"] = id
        rootView?.showLoading()
        addDisposable(mModel.getMenuList(map).subscribe({
            rootView?.hideLoading()
            rootView?.showSingleMenu(it, isCategory)
        }, {
            rootView?.hideLoading()
            // Errors other than ApiException are shown with code -1.
            rootView?.showError("", if (it is app.net.ApiException) it.code else -1)
        }))
    }

    /** Whether the device is online. */
    val isOnline: Boolean
        get() = online

    /** Sends the recipe download command ([json], a "recipe" message) to the device. */
    fun sendCookData(type: String, mac: String, json: String) {
        sendMessage(type, mac, json)
    }
}
