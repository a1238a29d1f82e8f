/*
 * Runs a verification-code screen. Tapping the send label opens a block puzzle dialog, and its
 * result goes to the subclass through onVerifyResult. sendCode clears the field and starts a
 * 60-second resend countdown. Commit stays disabled until sendingCode is set and the field holds
 * text; it sends the typed text to onCodeEntered.
 */
package com.pelralia.lexy.ui.activity

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.input.util.InputHelper
import app.util.UiUtils.singleClick as click
import app.util.UiUtils.getTextString as getText
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.BlockPuzzleDialog

abstract class BaseCheckCodeActivity : BaseActivity(), View.OnClickListener {

    /** Views are looked up as in the platform (null when missing), without Kotlin's nullable type. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<View>(id) as T

    /**
     * Runs on every text change. It returns true only after sendCode has run and the code field is
     * non-empty, so clearing the field disables commit again.
     */
    private fun updateCommitButton(activity: BaseCheckCodeActivity) {
        activity.findViewById<Button>(R.id.commitBtn)
            .isEnabled =
            sendingCode && getText(activity.findViewById<EditText>(R.id.mCodeEt)).isNotEmpty()
    }

    /**
     * Only sendCode sets this to true. While it is false, the commit button cannot be enabled
     * whatever the field holds.
     */
    var sendingCode = false

    fun setTitleText(res: Int) {
        findViewById<TextView>(R.id.mTitleTv).setText(res)
    }

    /**
     * A res of 0 keeps the label's current text. The flag enables oneTv and picks the true or
     * false register colour for the label; setTwoText and setThreeText do the same for their rows.
     */
    fun setOneText(res: Int = 0, oneBtnEnabled: Boolean = false) {
        if (res != 0) {
            findViewById<TextView>(R.id.oneTextTv).setText(res)
        }
        findViewById<TextView>(R.id.oneTv).isEnabled = oneBtnEnabled
        findViewById<TextView>(R.id.oneTextTv).setTextColor(resources.getColor(if (oneBtnEnabled)R.color.register_text_color_true
        else R.color.register_text_color_false))
    }

    /**
     * 设置第二排文字
     */
    fun setTwoText(res: Int = 0, twoBtnEnabled: Boolean = false) {
        if (res != 0) {
            findViewById<TextView>(R.id.twoTextTv).setText(res)
        }
        findViewById<TextView>(R.id.twoTv).isEnabled = twoBtnEnabled
        findViewById<TextView>(R.id.twoTextTv).setTextColor(resources.getColor(if (twoBtnEnabled)R.color.register_text_color_true
        else R.color.register_text_color_false))
    }

    /**
     * 设置第三排文字
     */
    fun setThreeText(res: Int = 0, threeBtnEnabled: Boolean = false) {
        if (res != 0) {
            findViewById<TextView>(R.id.threeTextTv).setText(res)
        }
        findViewById<TextView>(R.id.threeTv).isEnabled = threeBtnEnabled
        findViewById<TextView>(R.id.threeTextTv).setTextColor(resources.getColor(if (threeBtnEnabled)R.color.register_text_color_true
        else R.color.register_text_color_false))
    }

    /**
     * With replace, the characters at indexes 3 to 6 become asterisks, so 13812345678 shows as
     * 138****5678. The string needs at least 7 characters or replaceRange throws.
     */
    fun showPhone(phone: String, replace: Boolean) {
        var phoneNum = phone
        if (replace) {
            // hide the middle digits of the number
            phoneNum = phone.replaceRange(3, 7, "****")
        }
        findViewById<TextView>(R.id.phoneTv).text = phoneNum
    }

    override fun getLayoutId() = R.layout.activity_base_check_code

    override fun initView() {
    }

    override fun initData() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<TextView>(R.id.sendTv).click(this)
        findViewById<Button>(R.id.commitBtn).click(this)
        // Starts disabled because no code has been sent yet and the field is empty.
        findViewById<Button>(R.id.commitBtn).isEnabled = false
        findViewById<EditText>(R.id.mCodeEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateCommitButton(this@BaseCheckCodeActivity)
            }

        })
        InputHelper.setupEditText(22, this, findViewById<EditText>(R.id.mCodeEt))
        // The puzzle result string is logged and passed unchanged to the subclass.
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                Log.e("login", result)
                onVerifyResult(result)
            }
        })

    }

    /**
     * Built on first use, after the activity exists, then reused for every tap on the send label.
     */
    private val blockPuzzleDialog by lazy { BlockPuzzleDialog(this) }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.sendTv -> {
                blockPuzzleDialog.show()
            }
            R.id.commitBtn -> {
                onCodeEntered(getText(findViewById<EditText>(R.id.mCodeEt)))
            }
        }
    }

    abstract fun onCodeEntered(code: String)

    abstract fun onVerifyResult(result: String)

    override fun onRetry() {
    }

    /**
     * Clearing the field fires the text watcher, so commit stays disabled until a new code is
     * typed. The send label stays disabled until the timer's onFinish.
     */
    fun sendCode() {
        findViewById<EditText>(R.id.mCodeEt).setText("")
        findViewById<TextView>(R.id.sendTv).isEnabled = false
        sendingCode = true
        countDownTimer.start()
    }

    /**
     * Runs for 60 seconds with one tick per second. onFinish re-enables the send label and sets it
     * to the resend string.
     */
    private val countDownTimer = object : CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            findViewById<TextView>(R.id.sendTv).isEnabled = true
            findViewById<TextView>(R.id.sendTv).setText(R.string.re_send)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59400 ms remaining shows as 59s.
            val seconds = (millisUntilFinished / 1000L).toInt()
            findViewById<TextView>(R.id.sendTv)?.text = seconds.toString() + "s"
        }

    }
}
