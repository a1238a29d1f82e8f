/*
 * Drives a ProductDetailView from two sources: device messages that arrive through the
 * MqttDevicePresenter callbacks, and REST calls made through a SingleDeviceMoreModel supplied by
 * Kodein. Status messages are routed by their cmd string. One property message can update the
 * cooking progress, the MCU version and the DTU version, each parsed from the same JSON. Every
 * view call goes through rootView?, so nothing is shown once the view is gone.
 */
package app.device.presenter

import android.content.Context
import app.presenter.MqttDevicePresenter
import app.view.cook.ProductDetailView
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DtuBean
import com.pelralia.lexy.mqtt.model.McuBean
import com.pelralia.lexy.mvp.model.single.SingleDeviceMoreModel
import com.google.gson.Gson
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class SingleDeviceMorePresenter2(context: Context) : MqttDevicePresenter<ProductDetailView>(context) {

    override val kodein: Kodein = Kodein.lazy {
        // provider builds a new model on each lookup, but mModel is a lazy delegate, so it
        // resolves only once, on first use.
        bind<SingleDeviceMoreModel>() with provider {
            SingleDeviceMoreModel(context)
        }
    }
    private val mModel: SingleDeviceMoreModel by instance()

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        rootView?.apply {
            showSwitch(mac, isOnline)
        }
    }

    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.apply { 
            val gson = Gson()
            when(cmd) {
                "relayOta" -> {
                    hideLoading()
                    // The relay OTA reply decides whether the product entry stays enabled for this
                    // mac.
                    setProductEnabled(mac, isResultOk(message))
                }

                "property" -> {
                    gson.fromJson(message, DeviceCookState::class.java).let {
                        val mode = it.params.cookingType
                        // A negative cookingType means there is no mode to show, so progress is
                        // updated only for values of 0 or above.
                        if (mode >= 0) {
                            showProgress(mac, mode, -1)
                        }
                    }
                    val params = parseParamKeys(message)
                    // The message is parsed again for each version field, and only when its params
                    // carry that key, so a property report without versions leaves both texts
                    // unchanged.
                    if (containsAnyParam(params, "mcuVersion")) {
                        gson.fromJson(message, McuBean::class.java).let {
                            showProductSubtext(mac, it.params.mcuVersion)
                        }
                    }
                    if (containsAnyParam(params, "dtuVersion")) {
                        gson.fromJson(message, DtuBean::class.java).let {
                            showProductText(mac, it.params.dtuVersion)
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        // Starting this presenter only tells the view to finish.
        rootView?.onFinish()
    }

    /**
     * 更多列表：the buttons of the "more" screen of this product.
     */
    fun getProductInfo(productId: String) {
        rootView?.showLoading()
        addDisposable(mModel.getMoreInfo(productId).subscribe({
            rootView?.hideLoading()
            rootView?.showProductButtons(it.data.btnList)
        }, {
            rootView?.hideLoading()
            // An ApiException supplies the server's code; any other throwable is shown as -1.
            rootView?.showError("", if (it is app.net.ApiException) it.code else -1)
        }))
    }

    /**
     * 产品详情：network way and other product data used when the device is set up again.
     */
    fun getDeviceDetail(productId: String) {
        // Unlike getProductInfo, this call neither shows nor hides a loading indicator.
        addDisposable(mModel.getDeviceDetail(productId).subscribe({
            rootView?.showProductDetail(it)
        }, {
            rootView?.showError("", if (it is app.net.ApiException) it.code else -1)
        }))
    }

}
