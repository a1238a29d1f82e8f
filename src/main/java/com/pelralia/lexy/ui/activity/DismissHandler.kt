/*
 * Dialog dismiss listener that sets the status bar colour to black on the activity held in target,
 * passing the inverse of isDarkMode.
 */
package com.pelralia.lexy.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import app.common.StatusBarUtils

class DismissHandler(private val kind: Int, private val target: Any) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // Kinds 0 through 4 all make the same call; any other kind throws NullPointerException,
        // and a target that is not a CookingCustomActivity fails the cast.
        when (kind) {
            0-> StatusBarUtils.setStatusBarColor(target as CookingCustomActivity, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
            1-> StatusBarUtils.setStatusBarColor(target as CookingCustomActivity, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
            2-> StatusBarUtils.setStatusBarColor(target as CookingCustomActivity, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
            3-> StatusBarUtils.setStatusBarColor(target as CookingCustomActivity, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
            4-> StatusBarUtils.setStatusBarColor(target as CookingCustomActivity, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
            else -> throw NullPointerException()
        }
    }
}
