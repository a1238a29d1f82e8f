/*
 * Shows the account-logout screen, with a time seven days ahead and the masked phone number or the
 * nickname. When a phone number exists, the exit button opens a block-puzzle check. Its result
 * goes to checkOldPhone2, and the presenter answers through setThirdAccountMode, which opens
 * LogoutCheckActivity with the mode under "code". Without a phone number, logout2 is called
 * directly. A true setThirdAccountState shows remindDialog, whose click performs the device-level
 * logout.
 */
package com.pelralia.lexy.ui.activity

import android.widget.Checkable
import app.common.DeviceHelper
import app.common.ToastHelper
import app.presenter.AccountPresenter
import app.mvp.view.ThirdAccountView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.BlockPuzzleDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mvp.model.bean.ThirdAccountInfo
import com.pelralia.lexy.mvp.model.bean.UserInfo
import kotlinx.android.synthetic.main.activity_logout.*
import app.util.UiUtils
import java.text.SimpleDateFormat
import java.util.Date

class LogoutActivity: BaseActivity(), ThirdAccountView {

    /**
     * Set in initData from whether a phone number exists; the exit handler uses it to pick the
     * puzzle path or the direct logout2 call.
     */
    private var hasUserName = true
    private val mPresenter by lazy { AccountPresenter() }

    override fun showThirdAccount(result: ThirdAccountInfo) {

    }

    override fun setThirdAccountState(isCheck: Boolean, status: Int) {
        if (isCheck) {
            remindDialog.show()
        }
    }

    override fun setThirdAccountOption(isCheck: Boolean, option: Int) {

    }

    override fun setThirdAccountMode(isCheck: Boolean, mode: Int) {
        if (isCheck) {
            UiUtils.startActivity(this, LogoutCheckActivity::class.java, "code", mode)
        }
    }

    override fun showError(msg: String, resultCode: Int) {
        // Negative codes get the generic net_error toast, and other codes get the code-specific
        // message.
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

    override fun onRetry() {

    }

    override fun getLayoutId() = R.layout.activity_logout

    private val remindDialog by lazy {
        // Created lazily on first use, which happens in initData or in a presenter callback.
        RemindDialog(this, getString(R.string.logout_alert_msg), getString(R.string.logout_success), true)
    }

    private val blockPuzzleDialog by lazy {
        BlockPuzzleDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initView() {
        mPresenter.attachView(this)
        // The puzzle result is sent together with the stored user name for the server-side check.
        blockPuzzleDialog.setOnResultsListener {
            mPresenter.checkOldPhone2(UserInfo.userName, it)
        }
    }

    override fun initData() {
        val date = Date()
        // Date normalises overflowing days, so the 28th of a 30-day month plus 7 becomes the 5th
        // of the next month.
        date.date = date.date + 7
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        timeTv.text = simpleDateFormat.format(date)
        UserInfo.userName.let { phone ->
            var userName = UserInfo.nickName
            if (!phone.isNullOrEmpty()) {
                hasUserName = true
                // mask the middle digits of the phone number
                phone.let {
                    // This keeps the first three characters and everything from index 7, e.g.
                    // "12345678901" becomes "123****8901".
                    userName = it.substring(0, 3) + "****" + it.substring(7, it.length)
                }
            } else {
                hasUserName = false
            }
            logoutMsgTv.text = getString(R.string.logout_msg, userName)
        }

        mTitleTv.text = getString(R.string.logout_user)
        // ignore repeated clicks within 800 ms
        exit_login_tv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Clicks less than 800 ms after the last recorded one are dropped; Checkable views
            // always pass.
            if (currentTimeMillis - UiUtils.getLastClickTime(exit_login_tv) > 800L || exit_login_tv is Checkable) {
                UiUtils.setLastClickTime(exit_login_tv, currentTimeMillis)
                if (hasUserName) {
                    blockPuzzleDialog.show()
                } else {
                    // Without a phone number, the verification step is skipped and an empty code
                    // is sent.
                    mPresenter.logout2("")
                }
            }
        }

        backIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - UiUtils.getLastClickTime(backIv) > 800L || backIv is Checkable) {
                UiUtils.setLastClickTime(backIv, currentTimeMillis)
                finish()
            }
        }

        remindDialog.setmClickListener {
            DeviceHelper.instance.logout(this)
        }

        remindDialog.setSure(getString(R.string.ok))
    }
}
