package app.presenter

import com.pelralia.lexy.mvp.model.SetPasswordModel
import app.mvp.base.BasePresenter
import app.mvp.view.ProgressView
import mqtt.client.MqttClient
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Enables progress once MQTT connects and disables it and hides loading when connecting fails.
 */
class CodePresenter : MqttClient.ConnectionCallback, BasePresenter<ProgressView>() {
    override val kodein: Kodein
            by Kodein.lazy {
                bind<SetPasswordModel>() with provider { SetPasswordModel() }
            }

    /**
     * Reconnection needs no UI change here.
     */
    override fun afterReconnected() {

    }

    override fun afterConnected() {
        rootView?.setProgressEnabled(true)
    }

    private val mSetModel by instance<SetPasswordModel>()

    override fun connectFailed() {
        rootView?.setProgressEnabled(false)
        rootView?.hideLoading()
    }
}
