/*
 * Runs the two network steps of password recovery: findPassword1 checks the SMS code and reports
 * through setSwitchState, and findPassword2 submits the phone with a result and reports through
 * setModeState. Each shows loading, hides it on either outcome and registers its subscription with
 * addDisposable. API errors reach the state callback as false plus the error code; other errors go
 * through ErrorHandler to showError.
 */
package app.presenter

import android.annotation.SuppressLint
import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import app.mvp.view.SwitchStateView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.FindPasswordModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class FindPasswordPresenter : BasePresenter<SwitchStateView>() {

    /**
     * FindPasswordModel is a singleton within this presenter's own container, created on first use
     * of mFindModel.
     */
    override val kodein by Kodein.lazy {
        bind<FindPasswordModel>() with singleton { FindPasswordModel() }
    }
    private val mFindModel: FindPasswordModel by instance()

    @SuppressLint("CheckResult")
    fun findPassword2(phone: String, result: String) {

        rootView?.apply {
            showLoading()
        }
        val subscribe = mFindModel.findPassword(phone, result).subscribe({
            rootView?.apply {
                hideLoading()
            }
            rootView?.apply {
                setModeState(true, 0)
            }

        }, {
            rootView?.apply {
                hideLoading()
                if (it is ApiException) {
                    setModeState(false, it.code)
                } else {
                    showError(ErrorHandler.handleError(it), ErrorHandler.errorCode)
                }
            }
        })

        subscribe?.apply { addDisposable(subscribe) }

    }

    /**
     * Checks the SMS code; success moves on through setSwitchState.
     */
    fun findPassword1(phone: String, code: String) {
        // rootView is read again inside each callback rather than captured, so the callbacks act
        // on whatever view is attached when they run.
        rootView?.showLoading()
        val subscribe = mFindModel.checkCode(phone, code).subscribe({
            rootView?.apply {
                hideLoading()
                setSwitchState(true, 0)
            }
        }, {
            rootView?.apply {
                hideLoading()
                if (it is ApiException) {
                    setSwitchState(false, it.code)
                } else {
                    showError(ErrorHandler.handleError(it), ErrorHandler.errorCode)
                }
            }
        })
        addDisposable(subscribe)
    }
}
