/*
 * Collects a new password for either a password reset or a registration, driven by the extras in
 * the launching intent. initView reads phone, type, title and code, and uses the "show" extra to
 * choose the step layout visibility and button label. The overridden onPasswordConfirmed passes
 * the password to CodePresenter, and results come back through the ProgressView callbacks, which
 * show messages and rearrange the activity stack. The presenter is attached in initView and
 * detached in onDestroy, so calls to it belong between those two points.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.MainActivity
import app.mvp.view.ProgressView
import app.presenter.CodePresenter
import app.common.ActivityStackManager
import app.common.DeviceHelper
import app.common.ToastHelper

import app.util.UiUtils.startActivity as go
import app.util.UiUtils.toast as showInfo
import app.util.UiUtils.setVisible as visible

import kotlinx.android.synthetic.main.activity_set_password.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class SetPasswordActivity : BaseSetPasswordActivity() , ProgressView{
    /**
     * The provider binding builds a new CodePresenter on each retrieval; the lazy `by instance()`
     * delegate on mPresenter retrieves it once, so this activity keeps a single presenter.
     */
    override val kodein: Kodein = Kodein{
        bind<CodePresenter>() with provider { CodePresenter() }
    }

    private val mPresenter: CodePresenter by instance()

    /**
     * These default to "" and stay "" when an extra is missing or the intent has no extras.
     */
    private var phone = ""
    private var title = ""
    private var type = ""
    private var code = ""

    fun setProgressCode(i: Int) {
        ToastHelper.showErrorMessage(this, i)
    }

    /**
     * A negative code is treated as a network failure and shows the generic net_error text; zero
     * or positive codes go to ToastHelper for a code-specific message.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            this.showInfo(com.pelralia.lexy.R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
    }

    /**
     * Only success acts here: it shows the reset message and finishes every activity except
     * LoginActivity; false does nothing.
     */
    override fun setProgressMode(s: Boolean, code: Int) {
      if (s){
          this.showInfo(com.pelralia.lexy.R.string.reset_password_success)
          ActivityStackManager.finishAllExcept(LoginActivity::class.java)
      }
    }

    /**
     * true starts MainActivity and clears everything else from the stack; false shows the timeout
     * text and logs the device out.
     */
    override fun setProgressEnabled(b: Boolean) {
        if (b){
            this.go(MainActivity::class.java)
            ActivityStackManager.finishAllExcept(MainActivity::class.java)
        }else{
            val code = com.pelralia.lexy.R.string.net_timeout
            this.showInfo(code)
            DeviceHelper.logout(this)
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        intent?.extras?.let {
            phone = it.getString("phone") ?: ""
            type = it.getString("type") ?: ""
            title = it.getString("title") ?: ""
            code = it.getString("code") ?: ""
            // getString can return null; Kotlin's nullable equals then yields false, so a missing
            // "show" takes the else branch just like "false".
            val show = it.getString("show")
            if (show.equals("true")) {
                stepLayout.visible(true)
                mSureBtnTv.setText(com.pelralia.lexy.R.string.register)
            } else {
                stepLayout.visible(false)
                mSureBtnTv.setText(com.pelralia.lexy.R.string.sure)
            }
        }
        setOneText(enabled = true)
        setThreeText(enabled = true)
        setTwoText(enabled = true)
        mTitleTv.setText(title)
    }

    override fun initData() {

    }

    override fun onPasswordConfirmed(password: String) {
        // Only the exact string "1" resets the password; any other type, including the default "",
        // registers.
        if ("1".equals(type)){
            //重置密码
            mPresenter.resetPassword(phone, password, code)
        }else{
            mPresenter.register(phone, password, code)
        }
    }

    override fun onRetry() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
