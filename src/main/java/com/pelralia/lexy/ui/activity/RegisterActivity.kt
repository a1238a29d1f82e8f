/*
 * First registration screen, built on BaseEditPhoneActivity. onVerifyResult keeps the phone number
 * and sends it with the result string to RegisterPresenter.register. The answer arrives in
 * setWebMode, which either opens RegisterCodeActivity with that number or shows the message for
 * the status code. The agreement and privacy links open WebViewActivity only when their URL is
 * set.
 */
package com.pelralia.lexy.ui.activity

import app.common.ToastHelper
import app.mvp.view.WebPageView
import app.presenter.RegisterPresenter
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Register step one: the phone number and the slider captcha; once the code is sent the number
 * goes on to RegisterCodeActivity.
 */
class RegisterActivity : BaseEditPhoneActivity(), WebPageView {

    /**
     * A plain Kodein container, not a lazy one, created with the activity, with one presenter per
     * screen.
     */
    override val kodein: Kodein = Kodein {
        bind<RegisterPresenter>() with singleton { RegisterPresenter() }
    }

    private val mPresenter: RegisterPresenter by instance()
    private var phone = ""

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        setTitleText(R.string.register)
        setOneText(0, true)
    }

    override fun onVerifyResult(phone: String, it: String) {
        // Stored because setWebMode, which opens the next screen, receives only a flag and a
        // status, not the number.
        this.phone = phone
        mPresenter.register(phone, it)
    }

    override fun setWebMode(state: Boolean, status: Int) {
        if (state) {
            UiUtils.startActivity(this, RegisterCodeActivity::class.java, "phone", phone)
        } else {
            ToastHelper.showErrorMessage(this, status)
        }
    }

    /**
     * This screen does not use the other WebPageView callbacks.
     */
    override fun setWebState(state: Boolean, status: Int) {
    }

    override fun showWebPage(web: WebInfoBean) {
    }

    override fun onPolicyClick() {
        openWeb(UserInfo.userAgreement, R.string.policy)
    }

    override fun onPrivacyClick() {
        openWeb(UserInfo.privacyPolicy, R.string.privacy)
    }

    private fun openWeb(url: String, title: Int) {
        // With an empty URL the tap does nothing.
        if (url.isNotEmpty()) {
            UiUtils.startActivity(this, WebViewActivity::class.java,
                    mapOf(WebViewActivity.URL_KEY to url, WebViewActivity.TITLE_KEY to getString(title)))
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(message: String, code: Int) {
        UiUtils.showToast(this, R.string.net_error)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
