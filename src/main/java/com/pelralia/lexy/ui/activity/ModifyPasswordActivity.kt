/*
 * Lets the user change their password using three fields (old, new and confirmation) that feed a
 * ModifyPasswordPresenter. The activity attaches itself to the presenter as the result view in
 * initView and detaches in onDestroy. The submit button stays disabled until all three fields have
 * text, and local length and match checks run before the presenter's modifyPassword is called. The
 * presenter answers through showCodeResult or showError and toggles the loading dialog. Each eye
 * icon flips its field between masked and plain text, with one boolean per field recording which
 * is shown. On success the user is logged out through DeviceHelper.
 */
package com.pelralia.lexy.ui.activity

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.util.UiUtils
import app.util.UiUtils.needHideKeyboard
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.CodeBean
import app.presenter.ModifyPasswordPresenter
import app.mvp.view.CodeResultView
import app.common.DeviceHelper
import app.common.ToastHelper
import kotlinx.android.synthetic.main.activity_modify_password.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ModifyPasswordActivity : BaseActivity(), View.OnClickListener, CodeResultView {

    /**
     * The binding is lazy and a singleton within this activity's own Kodein, so the presenter is
     * built the first time mPresenter is read, which is the attachView call in initView.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ModifyPasswordPresenter>() with singleton { ModifyPasswordPresenter() }
    }

    private val mPresenter: ModifyPasswordPresenter by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password
    }

    /**
     * True while the old password is shown as plain text, and the next two flags do the same for
     * the new and confirmation fields. All start false, so the first tap on each icon reveals its
     * field.
     */
    private var oldVisible = false
    private var newVisible = false
    private var sureVisible = false
    override fun initView() {
        mPresenter.attachView(this)
        // Starts disabled because the fields start out unchecked; the text watcher enables it once
        // all three have text.
        sureBt.isEnabled = false
        newPasswordEt.addTextChangedListener(textWatcher)
        oldPasswordEt.addTextChangedListener(textWatcher)
        surePasswordEt.addTextChangedListener(textWatcher)

        backIv.setOnClickListener(this)
        sureBt.setOnClickListener(this)
        mPasswordHideIv.setOnClickListener(this)
        mPasswordHideIv1.setOnClickListener(this)
        mPasswordHideIv2.setOnClickListener(this)

        mTitleTv.setText(R.string.change_password)
        DeviceHelper.instance.applyShadowBackground(22, this, newPasswordEt)
        DeviceHelper.instance.applyShadowBackground(22, this, oldPasswordEt)
        DeviceHelper.instance.applyShadowBackground(22, this, surePasswordEt)
    }

    override fun initData() {

    }

    /**
     * One watcher is shared by all three fields, so typing in any of them re-evaluates the button
     * against the current text of every field.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // For example, old and new filled with the confirmation still empty keeps the button
        // disabled.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            sureBt.isEnabled =
                (oldPasswordEt.text.length > 0) && (newPasswordEt.text.length > 0) && (surePasswordEt.text.length > 0)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.mPasswordHideIv -> {
                // The flag is flipped before the call: a shown field (flag true) becomes masked,
                // and a masked one becomes plain text.
                if (oldVisible) {
                    oldVisible = false
                    togglePasswordVisibility(true, oldPasswordEt, mPasswordHideIv)
                } else {
                    oldVisible = true
                    togglePasswordVisibility(false, oldPasswordEt, mPasswordHideIv)
                }
            }
            R.id.mPasswordHideIv1 -> {
                if (newVisible) {
                    newVisible = false
                    togglePasswordVisibility(true, newPasswordEt, mPasswordHideIv1)
                } else {
                    newVisible = true
                    togglePasswordVisibility(false, newPasswordEt, mPasswordHideIv1)
                }
            }
            R.id.mPasswordHideIv2 -> {
                if (sureVisible) {
                    sureVisible = false
                    togglePasswordVisibility(true, surePasswordEt, mPasswordHideIv2)
                } else {
                    sureVisible = true
                    togglePasswordVisibility(false, surePasswordEt, mPasswordHideIv2)
                }
            }
            R.id.sureBt -> {
                // on API 27+ with autofill support, hide the keyboard before submitting
                if (needHideKeyboard()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        if (oldPasswordEt != null) {
                            hideKeyboard(oldPasswordEt, this)
                        }
                    }
                }
                val newPassword = UiUtils.getTextString(newPasswordEt)
                val sureNewPassword = UiUtils.getTextString(surePasswordEt)
                // Bounds are inclusive and only the new and confirmation fields are checked, so a
                // 5-character new password is rejected while 6 to 20 characters pass.
                if ((newPassword.length < 6) || (newPassword.length > 20) || (sureNewPassword.length < 6) || (sureNewPassword.length > 20)) {
                    UiUtils.showMessage(this, R.string.password_format_error)
                    return
                }
                // This runs only after both lengths pass, so a too-short pair reports the format
                // error even if the two differ.
                if (newPassword != sureNewPassword) {
                    UiUtils.showMessage(this, R.string.input_unlike)
                    return
                }
                // The old password is sent as typed, with no local length check.
                val oldPassword = UiUtils.getTextString(oldPasswordEt)
                mPresenter.modifyPassword(oldPassword, newPassword)
            }
        }
    }

    /**
     * Passing true masks the text with PasswordTransformationMethod and shows the hide icon, while
     * false reveals it and shows the display icon. Callers pass the opposite of the flag's new
     * value.
     */
    private fun togglePasswordVisibility(
        visible: Boolean,
        editText: EditText,
        imageView: ImageView
    ) {
        if (visible) {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.password_hide)
        } else {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.password_display)
        }
    }

    /**
     * A successful result shows the success message and then logs out through DeviceHelper;
     * otherwise the result code goes to ToastHelper to pick the error text.
     */
    override fun showCodeResult(codeBean: CodeBean) {
        if (codeBean.success) {
            UiUtils.showMessage(this, R.string.modify_password_success)
            DeviceHelper.instance.logout(this)
        } else {
            ToastHelper.showErrorMessage(this@ModifyPasswordActivity, (codeBean.code))
        }
    }

    /**
     * Every failure shows the same net_error message, whatever msg and errorCode hold.
     */
    override fun showError(msg: String, errorCode: Int) {
        UiUtils.showMessage(this, R.string.net_error)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {

    }

    /**
     * Pairs with attachView in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
