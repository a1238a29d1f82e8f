/*
 * Shows loading around one SystemSettingModel.checkNewPhone call, the same call
 * ChangePhonePresenter.checkNewPhone makes, and maps its outcome onto PowerView.
 */
package com.pelralia.lexy.mvp.presenter

import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import app.mvp.view.PowerView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.SystemSettingModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Checks that the new phone is free and has the code sent to it; success is setPower(true).
 */
class CheckPhonePresenter : BasePresenter<PowerView>() {

    /**
     * The model is a singleton only within this presenter's own Kodein container.
     */
    override val kodein by Kodein.lazy {
        bind<SystemSettingModel>() with singleton { SystemSettingModel() }
    }
    private val mModel: SystemSettingModel by instance()

    /**
     * Loading is hidden on both outcomes before the result is shown, and the disposable is
     * registered with addDisposable.
     */
    fun checkPhone(phone: String, result: String) {
        rootView?.showLoading()
        val disposable = mModel.checkNewPhone(phone, result).subscribe({
            rootView?.apply {
                hideLoading()
                setPower(true)
            }
        }, {
            rootView?.apply {
                hideLoading()
                // ApiException codes go out with an empty message; other errors get ErrorHandler's
                // text and -1.
                if (it is ApiException) showError("", it.code) else showError(ErrorHandler.handleError(it), -1)
            }
        })
        addDisposable(disposable)
    }
}
