/*
 * Links a phone number to the current user. initView reads type and account from the launching
 * intent. When the base class reports a verified phone through onVerifyResult, the number is
 * stored and passed to the presenter's bindPhone2. setTimerMode handles the outcome: on success it
 * opens CheckBindCodeActivity with phone, account and type, and on failure it shows an error
 * toast. The presenter is attached in initView and detached in onDestroy.
 */
package com.pelralia.lexy.ui.activity

import android.widget.CheckBox
import android.widget.LinearLayout
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.BindPhonePresenter
import app.mvp.view.TimerView
import app.common.ToastHelper
import app.util.UiUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BindPhoneActivity: BaseEditPhoneActivity(), TimerView {

    /**
     * The container is built per activity instance, so the singleton binding gives each instance
     * of this activity its own presenter.
     */
    override val kodein: Kodein = Kodein {
        bind<BindPhonePresenter>() with singleton { BindPhonePresenter() }
    }

    private val mPresenter: BindPhonePresenter by instance()
    /**
     * Set only in onVerifyResult and empty until then, so a success reported to setTimerMode
     * before that forwards an empty phone.
     */
    private var phone: String = ""
    private var type = ""
    private var account = ""

    override fun setTimerMode(info: Boolean, msgId: Int) {
        if (info) {
            val data = HashMap<String, String>()
            data["phone"] = phone
            data["account"] = account
            data["type"] = type
            UiUtils.startActivityWithMap(this@BindPhoneActivity, CheckBindCodeActivity::class.java,data)
        } else {
            ToastHelper.showErrorMessage(this@BindPhoneActivity, msgId)
        }
    }

    override fun setTimer(isFirst: Boolean, time: Int) {

    }

    /**
     * Both msg and type are ignored, so every error shows the same net_error toast.
     */
    override fun showError(msg: String,type: Int) {
        UiUtils.showToast(this@BindPhoneActivity,R.string.net_error)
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
        // Missing extras or missing keys leave type and account as empty strings, never null.
        intent.extras?.let {
            type = it.getString("type") ?: ""
            account = it.getString("account") ?: ""
        }
    }

    override fun initData() {
        super.initData()
        setMessageVisible(true)
        setTitleText(R.string.bind_phone)
        UiUtils.setVisible(findViewById<LinearLayout>(R.id.messageLayout), false)
        UiUtils.setVisible(findViewById<LinearLayout>(R.id.messageLayout1), true)
        findViewById<CheckBox>(R.id.checkBox1).isChecked = true
        setTwoText(tvEnable = false)
        setOneText(0, false)
    }

    override fun onPrivacyClick() {
        // When the URL is empty the click does nothing, and no page is opened.
        if (UserInfo.userAgreement.isNotEmpty()) {
            val data = HashMap<String, String>()
            data[WebViewActivity.URL_KEY] = UserInfo.userAgreement
            data["title"] = getString(R.string.policy)
            UiUtils.startActivityWithMap(this@BindPhoneActivity, WebViewActivity::class.java, data)
        }
    }

    override fun onPolicyClick() {
        if (UserInfo.privacyPolicy.isNotEmpty()) {
            val data = HashMap<String, String>()
            data[WebViewActivity.URL_KEY] = UserInfo.privacyPolicy
            data["title"] = getString(R.string.privacy)
            UiUtils.startActivityWithMap(this@BindPhoneActivity, WebViewActivity::class.java, data)
        }
    }

    override fun onVerifyResult(phone: String, result: String) {
        // The number is stored before bindPhone2 so that setTimerMode can later forward the same
        // value.
        this@BindPhoneActivity.phone = phone
        mPresenter.bindPhone2(phone, result)
    }

}
