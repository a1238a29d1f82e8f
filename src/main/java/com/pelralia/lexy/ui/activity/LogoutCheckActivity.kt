/*
 * Code-entry screen for confirming logout, built on BaseCheckCodeActivity. initData hides the step
 * layout, shows the stored phone, sets button and title texts, and requests a code. A verify
 * result requests a code again and rechecks the phone, while an entered code is sent to logout2. A
 * true setThirdAccountState shows remindDialog, whose click performs the device-level logout.
 */
package com.pelralia.lexy.ui.activity

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.common.DeviceHelper
import app.common.ToastHelper
import app.presenter.AccountPresenter
import app.mvp.view.ThirdAccountView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mvp.model.bean.ThirdAccountInfo
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.util.UiUtils

class LogoutCheckActivity : BaseCheckCodeActivity(), ThirdAccountView {

    private val mPresenter by lazy { AccountPresenter() }

    override fun showThirdAccount(result: ThirdAccountInfo) {

    }

    override fun setThirdAccountState(isCheck: Boolean, status: Int) {
        // The dialog is shown only when the presenter reports success.
        if (isCheck) {
            remindDialog.show()
        }
    }

    override fun setThirdAccountOption(isCheck: Boolean, option: Int) {

    }

    override fun setThirdAccountMode(isCheck: Boolean, mode: Int) {

    }

    override fun showError(msg: String, resultCode: Int) {
        if (resultCode < 0) {
            UiUtils.showToast(this, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code = resultCode)
        }
    }

    override fun setThirdAccountEnabled(isEnabled: Boolean) {

    }

    override fun setThirdAccountVisible(isVisible: Boolean) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    private val remindDialog by lazy {
        RemindDialog(this, getString(R.string.logout_alert_msg), getString(R.string.logout_success), true)
    }

    override fun onVerifyResult(result: String) {
        // A fresh code is requested before the phone check is sent with the verification result.
        sendCode()
        mPresenter.checkOldPhone2(UserInfo.userName, result)
    }

    override fun onCodeEntered(code: String) {
        // The entered code goes straight to the logout request; success comes back through
        // setThirdAccountState.
        mPresenter.logout2(code)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun initData() {
        // super.initData runs first, so the base screen is set up before its views are adjusted
        // here.
        super.initData()
        UiUtils.setVisible(findViewById<LinearLayout>(R.id.stepLayout), false)
        showPhone(UserInfo.userName, true)
        findViewById<Button>(R.id.commitBtn).setText(R.string.logout_bt)
        setTitleText(R.string.logout_title)
        UiUtils.setVisible(findViewById<TextView>(R.id.infoTv), true)
        remindDialog.setSure(getString(R.string.ok))
        // A code is requested as soon as the screen opens.
        sendCode()
        remindDialog.setmClickListener {
            DeviceHelper.instance.logout(this)
        }
    }
}
