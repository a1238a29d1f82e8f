/*
 * Base screen where a user enters a new password twice, with separate show/hide toggles for the
 * two fields. A shared text watcher keeps the confirm button enabled only while both fields hold
 * text. Clicking confirm checks the first password's length and then checks that both entries
 * match, each failure raising a toast. A subclass receives only a password that passes both
 * checks, through onPasswordConfirmed. The setOneText, setTwoText and setThreeText helpers let
 * subclasses set the labels and enabled state of three indicator views.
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
import android.widget.TextView
import app.util.UiUtils.textString as getStr
import app.util.UiUtils.needHideKeyboard
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.ClearEditText
import app.common.DeviceHelper

abstract class BaseSetPasswordActivity : BaseActivity(), View.OnClickListener {

    /** Views are looked up as in the platform (null when missing), without Kotlin's nullable type. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<View>(id) as T

    /**
     * These track whether each field shows plain text; they start false, matching the masked
     * default.
     */
    private var passwordVisible = false
    private var confirmPasswordVisible = false

    /**
     * Shared by both fields, so an edit in either one re-checks whether the confirm button is
     * enabled.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSureButton()
        }
        override fun afterTextChanged(s: Editable) {
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
    }

    override fun initView() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        // The button starts disabled, since both fields are empty before any text change.
        findViewById<TextView>(R.id.mSureBtnTv).run { isEnabled = false }
        findViewById<ClearEditText>(R.id.mPasswordEt).addTextChangedListener(textWatcher)
        findViewById<ClearEditText>(R.id.mPasswordEt1).addTextChangedListener(textWatcher)
        findViewById<ImageView>(R.id.mPasswordHideIv).onClick(this)
        findViewById<ImageView>(R.id.mPasswordHideIv1).onClick(this)
        findViewById<TextView>(R.id.mSureBtnTv).onClick(this)
        DeviceHelper.instance.applyShadowBackground(22,this,findViewById<ClearEditText>(R.id.mPasswordEt))
        DeviceHelper.instance.applyShadowBackground(22,this,findViewById<ClearEditText>(R.id.mPasswordEt1))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()

            // Toggles between masking and plain text and swaps the eye icon to match; the confirm
            // field's toggle below works the same way, independently.
            R.id.mPasswordHideIv -> {
                if (passwordVisible) {
                    passwordVisible = false
                    findViewById<EditText>(R.id.mPasswordEt).run {
                        transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    findViewById<ImageView>(R.id.mPasswordHideIv).run { setImageResource(R.drawable.password_hide) }
                } else {
                    passwordVisible = true
                    findViewById<EditText>(R.id.mPasswordEt).run {
                        transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                    findViewById<ImageView>(R.id.mPasswordHideIv).run { setImageResource(R.drawable.password_display) }
                }
            }

            R.id.mPasswordHideIv1 -> {
                if (confirmPasswordVisible) {
                    confirmPasswordVisible = false
                    findViewById<EditText>(R.id.mPasswordEt1).run {
                        transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    findViewById<ImageView>(R.id.mPasswordHideIv1).run { setImageResource(R.drawable.password_hide) }
                } else {
                    confirmPasswordVisible = true
                    findViewById<EditText>(R.id.mPasswordEt1).run {
                        transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                    findViewById<ImageView>(R.id.mPasswordHideIv1).run { setImageResource(R.drawable.password_display) }
                }
            }

            R.id.mSureBtnTv -> {
                // Hiding the keyboard needs all three conditions; the null check relies on the
                // findViewById override, which can return null.
                if (needHideKeyboard() && Build.VERSION.SDK_INT >= 27 && findViewById<ClearEditText>(R.id.mPasswordEt) != null) hideKeyboard(findViewById<ClearEditText>(R.id.mPasswordEt), this)
                val mNewPwd = findViewById<ClearEditText>(R.id.mPasswordEt).getStr()
                val mNewPwd1 = findViewById<ClearEditText>(R.id.mPasswordEt1).getStr()
                // Only the first entry is length-checked (6 to 20 characters inclusive) and length
                // is checked first, so "abc" against "abcdef" shows the length error, not the
                // mismatch one.
                if (mNewPwd.length < 6 || mNewPwd.length > 20) {
                    showToast(R.string.passwore_error)
                    return
                }
                if (mNewPwd != mNewPwd1) {
                    showToast(R.string.input_unlike)
                    return
                }

                // Reached only when the length is valid and both entries are equal.
                onPasswordConfirmed(mNewPwd)
            }
        }
    }

    abstract fun onPasswordConfirmed(password: String)

    override fun getLayoutId(): Int = R.layout.activity_base_set_password

    private fun updateSureButton() {
        val mSureBtnTv = findViewById<TextView>(R.id.mSureBtnTv)
        val mPasswordEt = findViewById<ClearEditText>(R.id.mPasswordEt)
        val mPasswordEt1 = findViewById<ClearEditText>(R.id.mPasswordEt1)
        var enabled = false
        // Both fields must be non-empty; matching and length are checked only on click.
        if(mPasswordEt.length() > 0 && mPasswordEt1.length() > 0) enabled = true
        mSureBtnTv.run { isEnabled = enabled }
    }

    /**
     * A resId of 0 leaves the label unchanged, and enabled defaults to false, so a bare
     * setThreeText() disables the indicator; the two setters below follow the same rule.
     */
    fun setThreeText(resId: Int = 0, enabled: Boolean = false) {
        if (resId != 0) findViewById<TextView>(R.id.threeTextTv).setText(resId)
        findViewById<TextView>(R.id.threeTv).run { isEnabled = enabled }
    }

    fun setTwoText(resId: Int = 0, enabled: Boolean = false) {
        if (resId != 0) findViewById<TextView>(R.id.twoTextTv).setText(resId)
        findViewById<TextView>(R.id.twoTv).run { isEnabled = enabled }
    }

    fun setOneText(resId: Int = 0, enabled: Boolean = false) {
        if (resId != 0) findViewById<TextView>(R.id.oneTextTv).setText(resId)
        findViewById<TextView>(R.id.oneTv).run { isEnabled = enabled }
    }
}
