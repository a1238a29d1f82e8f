/*
 * Resets the status bar when a dialog is dismissed. StatusBarUtils is told to color it black for
 * the target activity, passing the inverse of isDarkMode().
 */
package com.pelralia.lexy.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import app.common.StatusBarUtils

class DismissListener(
        val kind: Int,
        val target: Any
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // Kinds 0 to 4 all do the same thing. The target must be a CookingFriedActivity, or the
        // cast throws ClassCastException. Any other kind throws NullPointerException.
        when(kind) {
            0 -> StatusBarUtils.apply {
                setStatusBarColor(target as CookingFriedActivity, Color.BLACK, 0.0f, !isDarkMode())
            }
            1 -> StatusBarUtils.apply {
                setStatusBarColor(target as CookingFriedActivity, Color.BLACK, 0.0f, !isDarkMode())
            }
            2 -> StatusBarUtils.apply {
                setStatusBarColor(target as CookingFriedActivity, Color.BLACK, 0.0f, !isDarkMode())
            }
            3 -> StatusBarUtils.apply {
                setStatusBarColor(target as CookingFriedActivity, Color.BLACK, 0.0f, !isDarkMode())
            }
            4 -> StatusBarUtils.apply {
                setStatusBarColor(target as CookingFriedActivity, Color.BLACK, 0.0f, !isDarkMode())
            }
            else -> throw NullPointerException()
        }
    }
}
