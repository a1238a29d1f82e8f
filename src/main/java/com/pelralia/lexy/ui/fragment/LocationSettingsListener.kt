/*
 * Confirm-button handler that sends the user to the system location settings screen, started from
 * the activity passed in.
 */
package com.pelralia.lexy.ui.fragment

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog

class LocationSettingsListener(
    private val activity: FragmentActivity,
    private val fragment: NewDeviceFragment
) : RemindTwoButtonDialog.onDialogButtonClickListener {
    override fun onYesButtonClick() {
        // The action string is the value behind Settings.ACTION_LOCATION_SOURCE_SETTINGS.
        activity.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
    }
}
