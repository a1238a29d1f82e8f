/*
 * Final step of phone binding, where the user sets a password. initData reads phone, type and
 * account from the launching intent, and onPasswordConfirmed sends them with the password to the
 * presenter's setPassword. setEnabled handles the outcome. On success it opens
 * SystemSettingActivity when UserInfo.isBind is set, or otherwise opens MainActivity with is_sacn
 * true and finishes every other activity in the stack. On failure it shows a timeout toast and
 * logs out. setOption reports only failures, and the presenter's view is attached in initView and
 * detached in onDestroy.
 */
package com.pelralia.lexy.ui.activity

import android.widget.TextView
import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.BindPasswordPresenter
import app.mvp.view.SettingsView
import app.common.ActivityStackManager as ActivityCollector
import app.common.DeviceHelper
import app.common.ToastHelper
import app.util.UiUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BindPhoneSetPasswordActivity: BaseSetPasswordActivity(), SettingsView {

    /**
     * Built per activity instance, so the singleton presenter is not shared with other instances
     * of this screen.
     */
    override val kodein: Kodein = Kodein {
        bind<BindPasswordPresenter>() with singleton { BindPasswordPresenter() }
    }

    private val mPresenter: BindPasswordPresenter by instance()
    private var phone: String = ""
    private var type = ""
    private var account= ""


    override fun setEnabled(isSuccess: Boolean) {
        if (isSuccess) {
            if (UserInfo.isBind) {
                UiUtils.startActivity(this@BindPhoneSetPasswordActivity, SystemSettingActivity::class.java)
            } else {
                UiUtils.startActivityWithExtra(this@BindPhoneSetPasswordActivity, MainActivity::class.java, "is_sacn", true)
                // Runs after MainActivity is started, leaving MainActivity as the only activity
                // kept from the stack.
                ActivityCollector.finishAllExcept(MainActivity::class.java)
            }
        } else {
            UiUtils.showToast(this@BindPhoneSetPasswordActivity, R.string.net_timeout)
            // A failure ends the session rather than offering a retry, and onRetry does nothing.
            DeviceHelper.logout(this@BindPhoneSetPasswordActivity)
        }
    }

    override fun setOption(result: Boolean, msgId: Int) {
        // A successful result gives no feedback here. Navigation happens only through setEnabled.
        if (!result) {
            ToastHelper.showErrorMessage(this@BindPhoneSetPasswordActivity, msgId)
        }
    }

    override fun showError(msg: String,type: Int) {
        UiUtils.showToast(this@BindPhoneSetPasswordActivity,R.string.net_error)
    }

    override fun onRetry() {
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
    }

    override fun initData() {
        setOneText(enabled = true)
        setTwoText(enabled = true)
        setThreeText(enabled = true)
        val bundle = intent
        // Missing extras leave phone, type and account empty, and setPassword then receives empty
        // strings.
        bundle?.let { intent ->
            intent.extras?.let { extras ->
                phone = extras.getString("phone") ?: ""
                type = extras.getString("type") ?: ""
                account = extras.getString("account") ?: ""
            }
        }
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.bind_phone)
    }

    override fun onPasswordConfirmed(password: String) {
        mPresenter.setPassword(phone, password, type, account)
    }
}
