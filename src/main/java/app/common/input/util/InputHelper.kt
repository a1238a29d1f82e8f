/*
 * Sets up a text field for immediate typing in the given activity's window.
 */
package app.common.input.util

import android.app.Activity
import android.text.InputFilter
import android.view.WindowManager
import android.widget.EditText

/**
 * 输入框设置
 */
object InputHelper {

    /**
     * Limits the field to maxLength characters, focuses it and asks for the soft keyboard.
     */
    fun setupEditText(maxLength: Int, activity: Activity, editText: EditText) {
        // Assigning filters replaces any filters the field already had, not only an earlier length
        // limit.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        editText.requestFocus()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }
}
