/*
 * Drives a password change by sending the old and new passwords through a ModifyPasswordModel
 * singleton from the presenter's own Kodein container. It reports the outcome to a CodeResultView.
 */
package app.presenter

import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import app.net.ApiException
import com.pelralia.lexy.mvp.model.bean.CodeBean
import app.mvp.view.CodeResultView
import com.pelralia.lexy.mvp.model.ModifyPasswordModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ModifyPasswordPresenter : BasePresenter<CodeResultView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<ModifyPasswordModel>() with singleton { ModifyPasswordModel() }
    }

    //依赖注入
    private val mModifyModel: ModifyPasswordModel by instance()

    /**
     * A refused change (wrong old password) reaches the view as a failed CodeBean with the
     * server's code.
     */
    fun modifyPassword(oldPassword: String, newPassword: String) {
        rootView?.showLoading()
        // Both callbacks hide loading before reporting, and a result that arrives after the view
        // detaches is dropped by rootView?.
        val disposable = mModifyModel.modifyPassword(oldPassword, newPassword).subscribe({
            rootView?.apply {
                hideLoading()
                showCodeResult(it)
            }
        }, {
            rootView?.apply {
                hideLoading()
                // Any other failure, such as a network error, goes to showError with
                // ErrorHandler's message and code instead.
                if (it is ApiException) showCodeResult(CodeBean(false, it.code, null, false))
                else showError(ErrorHandler.handleError(it), ErrorHandler.errorCode)
            }
        })
        addDisposable(disposable)
    }
}
