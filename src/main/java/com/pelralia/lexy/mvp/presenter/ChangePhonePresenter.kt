/*
 * Runs the three phone change calls through one helper. The helper shows loading, subscribes, and
 * on success hides loading and calls a ModeView setter with true and 0, or on failure shows an
 * error.
 */
package com.pelralia.lexy.mvp.presenter

import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import app.mvp.view.ModeView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.SystemSettingModel
import io.reactivex.Observable
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Last step of the phone change: resends the code to the new phone (setFanSpeed), checks it
 * (setLight) and changes the account's phone (setHeat).
 */
class ChangePhonePresenter : BasePresenter<ModeView>() {

    /**
     * The model is a singleton only within this presenter's own Kodein container.
     */
    override val kodein by Kodein.lazy {
        bind<SystemSettingModel>() with singleton { SystemSettingModel() }
    }
    private val mModel: SystemSettingModel by instance()

    fun checkNewPhone(phone: String, result: String) =
        request(mModel.checkNewPhone(phone, result)) { setFanSpeed(true, 0) }

    fun checkCode(phone: String, code: String) =
        request(mModel.checkCode(phone, code)) { setLight(true, 0) }

    fun changePhone(phone: String) =
        request(mModel.changeNewPhone(phone)) { setHeat(true, 0) }

    /**
     * Loading is hidden before either outcome reaches the view, and the disposable is registered
     * with addDisposable.
     */
    private fun <T> request(call: Observable<T>, onSuccess: ModeView.() -> Unit) {
        rootView?.showLoading()
        val disposable = call.subscribe({
            rootView?.apply {
                hideLoading()
                onSuccess()
            }
        }, {
            rootView?.apply {
                hideLoading()
                // An ApiException passes its code with an empty message; any other error gets
                // ErrorHandler's text and code -1.
                if (it is ApiException) showError("", it.code) else showError(ErrorHandler.handleError(it), -1)
            }
        })
        addDisposable(disposable)
    }
}
