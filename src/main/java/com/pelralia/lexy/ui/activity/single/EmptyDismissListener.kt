/*
 * Dialog dismiss listener with an empty body, so dismissing triggers nothing extra.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.DialogInterface

object EmptyDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(@Suppress("UNUSED_PARAMETER") dialogInterface: DialogInterface?) {

    }
}
