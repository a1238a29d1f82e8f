package com.pelralia.lexy.ui.activity

import android.content.DialogInterface

/**
 * Dismiss listener whose callback does nothing, shared as one object instance.
 */
object NoOpDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
    }
}
