/*
 * Presenter for the recipe category and download screen. It loads a product's categories from
 * StdDownloadMenuModel and forwards device MQTT events to StdOtherCategoryView. Online changes
 * become switch updates. Status messages with cmd "recipe" become a start result, and "property"
 * messages become progress updates. getMenuList hands successes to MenuListCallback and handles
 * errors inline.
 */
package app.cook.presenter

import android.content.Context
import app.net.ApiException
import app.presenter.MqttDevicePresenter
import app.view.standard.StdOtherCategoryView
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mvp.model.standradization.StdDownloadMenuModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DownloadMenuPresenter(context: Context): MqttDevicePresenter<StdOtherCategoryView>(context) {
    override val kodein: Kodein = Kodein.lazy {
        // The model needs no context and is built once per presenter on first use.
        bind<StdDownloadMenuModel>() with singleton {
            StdDownloadMenuModel()
        }
    }
    private val mModel: StdDownloadMenuModel by instance()


    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showSwitch(mac, online)
    }

    override fun onStart() {
        rootView?.onFinish()
    }

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.let {
            // Message types other than "recipe" and "property" are ignored.
            val gson = Gson()
            when (cmd) {
                "recipe" -> {
                    val result = gson.fromJson(message, CookStartResultBean::class.java)
                    it.showOtherCategoryStart(mac, result)
                }
                "property" -> {
                    val state = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = state.params.cookingType
                    // A negative cookingType is skipped. Any other value is shown with progress
                    // fixed at 0.
                    if (cookingType >= 0) {
                        it.showProgress(mac, cookingType, 0)
                    }
                }
            }
        }
    }

    /** Last cooking state reported by the device (5 = ready for a recipe download). */
    var deviceValue = 0

    /** Whether the device was last reported online. */
    var deviceStatus = false

    /**
     * Loads the recipe categories of the product; MenuListCallback hands them to the view.
     */
    fun getMenuList(productId: Int) {
        // With no view attached, no request is made and no loading indicator appears.
        rootView?.let { v ->
            v.showLoading()
            addDisposable(mModel.getMenuList(productId).subscribe(MenuListCallback(v), { t ->
                rootView?.apply {
                    hideLoading()
                    // Only ApiException carries a server code. Any other throwable is reported as
                    // -1.
                    showError("", if (t is ApiException) t.code else -1)
                }
            }))
        }
    }

    /**
     * Sends the recipe download command (CookStartBean JSON) to the device.
     */
    fun sendCookStart(type: String, mac: String, json: String) {
        // Sent through the base presenter's sendMessage for the given type and mac.
        sendMessage(type, mac, json)
    }

    fun onDestroy() {
        detachView()
    }
}
