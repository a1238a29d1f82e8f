/*
 * Second registration screen. It shows the number received as "phone" and checks the entered SMS
 * code through RegisterPresenter.checkCode. On success it opens SetPasswordActivity. Resending
 * goes through the same register call as the first screen, and a successful answer in setWebMode
 * calls sendCode again. phone and code are kept as fields because the success callbacks get only a
 * flag and a status.
 */
package com.pelralia.lexy.ui.activity

import app.common.ToastHelper
import app.mvp.view.WebPageView
import app.presenter.RegisterPresenter
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Register step two: the SMS code (resent through the captcha); a checked code opens
 * SetPasswordActivity in register mode.
 */
class RegisterCodeActivity : BaseCheckCodeActivity(), WebPageView {

    override val kodein: Kodein = Kodein {
        bind<RegisterPresenter>() with singleton { RegisterPresenter() }
    }

    private val mPresenter: RegisterPresenter by instance()
    private var phone = ""
    private var code = ""

    override fun initView() {
        mPresenter.attachView(this)
        // A missing extra leaves phone as "", and every later request then carries that value.
        phone = intent?.getStringExtra("phone") ?: ""
        showPhone(phone, false)
        setTitleText(R.string.register)
        setOneText(0, true)
        setTwoText(0, true)
        // The first code was sent by RegisterActivity.
        sendCode()
    }

    override fun onVerifyResult(result: String) {
        mPresenter.register(phone, result)
    }

    override fun onCodeEntered(code: String) {
        // Kept so the password screen receives the checked code.
        this.code = code
        mPresenter.checkCode(phone, code)
    }

    override fun setWebMode(state: Boolean, status: Int) {
        if (state) {
            sendCode()
        } else {
            ToastHelper.showErrorMessage(this, status)
        }
    }

    override fun setWebState(state: Boolean, status: Int) {
        if (state) {
            // Every value is a String, so type 0 and show true travel as "0" and "true". The title
            // is the register title text.
            val map = HashMap<String, String>()
            map["phone"] = phone
            map["type"] = "0"
            map["title"] = getString(R.string.register)
            map["show"] = "true"
            map["code"] = code
            UiUtils.startActivity(this, SetPasswordActivity::class.java, map)
        } else {
            ToastHelper.showErrorMessage(this, status)
        }
    }

    override fun showWebPage(web: WebInfoBean) {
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
