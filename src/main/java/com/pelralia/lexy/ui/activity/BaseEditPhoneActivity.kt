/*
 * Base screen where the user types a phone number, ticks a policy box and passes a puzzle check
 * before a subclass gets the number. The text watcher and both checkbox listeners feed
 * `updateSureButton`, which keeps the sure button enabled only while the input rules hold. A click
 * on the sure button checks the number and the visible policy box, then opens the puzzle dialog.
 * The dialog's result and the current phone text go to `onVerifyResult`. `setMessageVisible` ties
 * whether the policy is required to whether `messageLayout` is shown.
 */
package com.pelralia.lexy.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.core.view.isGone
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.BlockPuzzleDialog
import kotlinx.android.synthetic.main.activity_base_edit_phone.*
import app.util.UiUtils.isPhoneNumber as isPhoneValid
import app.util.UiUtils.setVisible
import app.util.UiUtils.showToast
import app.util.UiUtils.textString
import app.util.UiUtils.throttleClick

abstract class BaseEditPhoneActivity : BaseActivity(), View.OnClickListener {

    /** Views are looked up as in the platform (null when missing), without Kotlin's nullable type. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<View>(id) as T

    /**
     * Starts true, and `setMessageVisible` changes it. The sure button's enabled state is only
     * recomputed on the next text or checkbox change, not when this value is set.
     */
    var policyRequired = true

    /**
     * The dialog is built on first use and the same instance is reused by every later
     * `showBlockPuzzle` call.
     */
    private val blockPuzzleDialog by lazy {
        BlockPuzzleDialog(this)
    }

    override fun onRetry() {}

    override fun initView() {

        mPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // `checkBox1` counts as the policy box while `messageLayout` is gone, and `checkBox`
            // counts otherwise. The same rule is used in `onClick`, so the enabled state and the
            // click check look at the same box.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (messageLayout.visibility == View.GONE) {
                    checkBox1.apply { updateSureButton(this) }
                } else {
                    checkBox.apply { updateSureButton(this) }
                }
            }

        })

        // The index tells the shared listener class which box to re-evaluate (0 for `checkBox`, 1
        // for `checkBox1`).
        checkBox.setOnCheckedChangeListener(CheckChangeListener(0, this))
        checkBox1.setOnCheckedChangeListener(CheckChangeListener(1, this))

        backIv.throttleClick(click = this)
        sureBt.throttleClick(click = this)
        policyTv.throttleClick(click = this)
        policyTv1.throttleClick(click = this)
        privacyTv.throttleClick(click = this)
        privacyTv1.throttleClick(click = this)

    }

    override fun initData() {
        DeviceHelper.applyShadowBackground(22, this, mPhoneEt)
    }

    override fun getLayoutId() = R.layout.activity_base_edit_phone

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.sureBt -> {
                // The number is validated before the policy box. An invalid number shows only the
                // phone error, even if the box is unticked.
                if (!isPhoneValid(mPhoneEt.textString())) {
                    showToast(R.string.phone_number_error)
                    return
                }
                if (policyRequired) {
                    val view = if (messageLayout.isGone) checkBox1 else checkBox
                    if (view.isChecked) {
                        showBlockPuzzle()
                    } else {
                        showToast(R.string.check_policy_message)
                    }
                } else {
                    showBlockPuzzle()
                }
            }
            R.id.policyTv1,
            R.id.policyTv ->
                onPolicyClick()
            R.id.privacyTv1,
            R.id.privacyTv ->
                onPrivacyClick()

        }
    }

    /**
     * A new results listener is attached on each call. The phone text is read when the result
     * arrives, not when the button was pressed.
     */
    fun showBlockPuzzle() {
        blockPuzzleDialog.show()
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                Log.e("login", result)
                onVerifyResult(mPhoneEt.textString(), result)
            }
        })
    }

    abstract fun onVerifyResult(phone: String, it: String)

    open fun onPrivacyClick() {

    }

    open fun onPolicyClick() {

    }

    /**
     * Showing the message layout also makes the policy box mandatory, and hiding it drops that
     * requirement.
     */
    fun setMessageVisible(visible: Boolean) {
        policyRequired = visible
        messageLayout.setVisible(visible)
    }

    /**
     * An `etRes` of 0 keeps the current label text. `tvEnable` sets both the enabled state of
     * `twoTv` and the label colour.
     */
    fun setTwoText(etRes: Int = 0, tvEnable: Boolean = false) {
        if (etRes != 0) {
            twoTextTv.setText(etRes)
        }
        twoTv.isEnabled = tvEnable
        twoTextTv.setTextColor(
            resources.getColor(
                if (tvEnable)
                    R.color.register_text_color_true
                else
                    R.color.register_text_color_false
            )
        )
    }

    /**
     * Same rules as `setTwoText`, applied to `oneTv` and `oneTextTv`.
     */
    fun setOneText(etRes: Int = 0, tvEnable: Boolean = false) {
        if (etRes != 0) {
            oneTextTv.setText(etRes)
        }
        oneTv.isEnabled = tvEnable
        oneTextTv.setTextColor(
            resources.getColor(
                if (tvEnable)
                    R.color.register_text_color_true
                else
                    R.color.register_text_color_false
            )
        )
    }

    /**
     * Same rules as `setTwoText`, applied to `threeTv` and `threeTextTv`.
     */
    fun setThreeText(etRes: Int = 0, tvEnable: Boolean = false) {
        if (etRes != 0) {
            threeTextTv.setText(etRes)
        }
        threeTv.isEnabled = tvEnable
        threeTextTv.setTextColor(
            resources.getColor(
                if (tvEnable)
                    R.color.register_text_color_true
                else
                    R.color.register_text_color_false
            )
        )
    }

    fun setTitleText(res: Int) {
        mTitleTv.setText(res)
    }

    /**
     * Any index other than 0 or 1 leaves the sure button untouched.
     */
    class CheckChangeListener(private val index: Int, private val activity: BaseEditPhoneActivity) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (index) {
                0 -> {
                    activity.updateSureButton(activity.checkBox)
                }
                1 -> {
                    activity.updateSureButton(activity.checkBox1)
                }
            }
        }

    }

    // The sure button needs a phone number, and the policy box ticked while the policy is required
    private fun updateSureButton(buttonView: CheckBox) {
        // For example, with `policyRequired` true, the box unticked and the text "138", the button
        // is disabled. With `policyRequired` false, the same text enables it. Only emptiness is
        // checked here, and full number validation waits for the click.
        sureBt.isEnabled = ((policyRequired && buttonView.isChecked && mPhoneEt.textString().length > 0)) || (!policyRequired && mPhoneEt.textString().isNotEmpty())
    }
}
