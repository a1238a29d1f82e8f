/*
 * Checks a phone verification code through SystemSettingModel, showing loading while the request
 * runs and reporting the outcome to the attached view.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.ModeView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.SystemSettingModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CheckCodePresenter : BasePresenter<ModeView>() {

    override val kodein by Kodein.lazy {
        bind<SystemSettingModel>() with singleton { SystemSettingModel() }
    }
    val mCheckModel: SystemSettingModel by instance()

    fun checkCode(phone: String, code: String) {
        rootView?.apply {
            showLoading()
        }
        // Success signals the view through setLight(true, 0); failure reports the ApiException
        // code, or -1 for other errors, and both paths hide loading first.
        val subscribe = mCheckModel.checkCode(phone, code).subscribe({
            rootView?.apply {
                hideLoading()
                setLight(true, 0)
            }
        }, {
            rootView?.apply {
                hideLoading()
                if (it is ApiException) {
                    showError("", it.code)
                } else {
                    showError("", -1)
                }
            }
        })
        subscribe?.apply { addDisposable(subscribe) }

    }
}
