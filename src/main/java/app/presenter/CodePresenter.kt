/*
 * Handles registration and password reset through SetPasswordModel, and also acts as the MQTT
 * connection callback that enables or disables progress on the ProgressView. Both requests show
 * loading first. Each subscription goes to addDisposable. Failures from either request go through
 * onError, which hides loading and shows an error.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.SetPasswordModel
import app.mvp.base.BasePresenter
import app.mvp.view.ProgressView
import app.error.ErrorHandler
import app.net.ApiException
import mqtt.client.MqttClient
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class CodePresenter : MqttClient.ConnectionCallback, BasePresenter<ProgressView>() {
    /**
     * Binding with provider makes Kodein build a new SetPasswordModel on each lookup, but the
     * mSetModel delegate resolves it only once, on first use.
     */
    override val kodein: Kodein
            by Kodein.lazy {
                bind<SetPasswordModel>() with provider { SetPasswordModel() }
            }

    /**
     * A reconnect leaves the view as it is; only the first connect and a failed connect change it.
     */
    override fun afterReconnected() {

    }

    override fun afterConnected() {
        rootView?.setProgressEnabled(true)
    }

    private val mSetModel by instance<SetPasswordModel>()

    /**
     * Registers the phone with the checked code; LoginSuccessConsumer stores the session and
     * connects MQTT, whose callbacks above finish the screen.
     */
    fun register(phone: String, password: String, code: String) {
        rootView?.showLoading()
        val disposable = mSetModel.setPassword(phone, password, code)
                .subscribe(LoginSuccessConsumer(this, phone, password), { onError(it) })
        addDisposable(disposable)
    }

    fun resetPassword(phone: String, password: String, code: String) {
        rootView?.showLoading()
        // On success it hides loading and calls setProgressMode(true, 0); the result value itself
        // is not read.
        val disposable = mSetModel.reSetPassword(phone, password, code).subscribe({
            rootView?.apply {
                hideLoading()
                setProgressMode(true, 0)
            }
        }, { onError(it) })
        addDisposable(disposable)
    }

    private fun onError(t: Throwable) {
        rootView?.apply {
            hideLoading()
            // An ApiException shows its own code with an empty message. Any other error takes both
            // its message and code from ErrorHandler, and errorCode is read only after
            // handleError(t) has run, because Kotlin evaluates arguments left to right.
            if (t is ApiException) showError("", t.code) else showError(ErrorHandler.handleError(t), ErrorHandler.errorCode)
        }
    }

    /**
     * Turns progress off and clears the loading that register started, so a failed MQTT connect
     * does not leave the spinner showing.
     */
    override fun connectFailed() {
        rootView?.setProgressEnabled(false)
        rootView?.hideLoading()
    }
}
