/*
 * Base screen for entering a phone number and an SMS code. Verification and sending are left to
 * subclasses. `requestCode` picks the number, validates it, calls `sendCode`, then disables the
 * resend view and starts a 60-second countdown that re-enables it. The sure button passes the
 * current field texts to `verifyCode`.
 */
package com.pelralia.lexy.ui.activity

import android.os.CountDownTimer
import android.view.View
import app.common.StatusBarUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import kotlinx.android.synthetic.main.activity_base_phone_edit.*
import org.kodein.di.Kodein
import app.util.UiUtils.isPhoneNumber as isPhoneValid
import app.util.UiUtils.showToast
import app.util.UiUtils.textString
import app.util.UiUtils.throttleClick
import app.util.UiUtils.setViewEnabled

abstract class BasePhoneEditActivity : BaseActivity(), View.OnClickListener {
    override val kodein = Kodein {

    }

    override fun onRetry() {

    }

    /**
     * Holds the number last used for `requestCode`, so a resend still works after the field is
     * cleared.
     */
    var phoneNumber = ""

    /**
     * Runs 60 seconds with 1-second ticks. The remaining milliseconds are shown in whole seconds,
     * for example 59400 ms becomes "59s".
     */
    private val mCountDownTimer = object : CountDownTimer(60 * 1000L, 1000) {
        override fun onFinish() {
            mResendTv.setViewEnabled(true)
            mResendTv?.setText(R.string.re_send)
        }

        override fun onTick(p1: Long) {
            mResendTv?.text = "${(p1 / 1000).toInt()}s"
        }

    }

    override fun initView() {

        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setToolbarPadding(this, toolbar)

        titleRightTv.throttleClick(click = this)

        mSureBtnTv.throttleClick(click = this)
        mResendTv.throttleClick(click = this)
        mGetCodeTv.throttleClick(click = this)
    }

    override fun initData() {

    }

    override fun getLayoutId() = R.layout.activity_base_phone_edit

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleRightTv -> finish()
            R.id.mSureBtnTv -> {
                // This reads the phone field directly, not the stored `phoneNumber`.
                verifyCode(mPhoneEt.textString(), mCodeEt.textString())
            }
            R.id.mResendTv, R.id.mGetCodeTv -> {
                requestCode()
            }
        }
    }

    abstract fun verifyCode(phone: String, code: String)

    abstract fun sendCode(phone: String)

    /**
     * Example: a first request with "13800000000" stores it. If the field is later empty, the
     * stored number is reused. Any non-empty field text replaces it.
     */
    fun requestCode() {
        if (phoneNumber.isEmpty()) {
            phoneNumber = mPhoneEt.textString()
        } else {
            if (mPhoneEt.textString().length > 0) {
                phoneNumber = mPhoneEt.textString()
            }
        }

        if (!isPhoneValid(phoneNumber)) {
            showToast(R.string.phone_error_msg)
            return
        }

        sendCode(phoneNumber)
        // The resend view is disabled only after `sendCode` is called, and only the timer's
        // `onFinish` enables it again.
        mResendTv.setViewEnabled(false)
        mCountDownTimer.start()

    }

}
