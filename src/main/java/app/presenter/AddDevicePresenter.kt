package app.presenter

import android.content.Context
import app.common.MqttManager
import app.mvp.view.InputView
import app.net.ApiException
import com.pelralia.lexy.mqtt.model.ConnectBean
import com.pelralia.lexy.mqtt.model.SingleConnectBean
import com.pelralia.lexy.mvp.model.AddDeviceModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddDevicePresenter(context: Context): ContextPresenter<InputView>(context) {

    override val kodein = Kodein {
        bind<AddDeviceModel>() with singleton { AddDeviceModel() }
    }
    private val mModel: AddDeviceModel by instance()

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.apply {
            val gson = Gson()
            when (cmd) {
                "netConfig" -> {
                    // The netConfig reply carries the MAC under data, while the resetWifi reply
                    // below carries it under params, so they need different beans.
                    val bean = gson.fromJson<SingleConnectBean>(message, SingleConnectBean::class.java)
                    showInput(bean.data.mac)
                }
                /**
                 * 重置wifi
                 */
                "resetWifi" -> {
                    val bean = gson.fromJson<ConnectBean>(message, ConnectBean::class.java)
                    showInput(bean.params.mac)
                }
            }
        }
    }

    /**
     * 绑定设备
     */
    override fun addDevice2(sn: String) {
        rootView?.apply {
            showLoading()
            val disposable = mModel.addDevice(sn).subscribe(
                    {
                        hideLoading()
                        // On success the view is cleared instead of shown a result; failures pass
                        // the ApiException code, or -1 for any other error.
                        onClear()
                    },
                    {
                        hideLoading()
                        if (it is ApiException) {
                            // An empty message makes the view pick the text from the code alone.
                            showError("", it.code)
                        } else {
                            showError("", -1)
                        }
                    }
            )
            addDisposable(disposable)
        }
    }

    /**
     * 订阅配网结果主题
     */
    override fun sendNetConfig(ssid: String) {
        // The topic puts the product id and SSID into the path, so only the reply for this device
        // and network is delivered to this presenter.
        val topic = String.format("/laike/%1s/%2s/DEV/APP/netConfig", UserInfo.addDeviceInfo.productId, ssid)
        MqttManager.subscribe2(topic, this)
    }

}
