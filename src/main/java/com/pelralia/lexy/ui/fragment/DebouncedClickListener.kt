/*
 * Click handler for the device fragment whose kind selects the action: kinds 0 and 1 request
 * location permission, and kind 2 switches between the list and card layouts. All three kinds
 * apply the same time gate, using a last-click time stored per target view through UiUtils.
 */
package com.pelralia.lexy.ui.fragment

import android.view.View
import android.widget.Checkable
import app.util.UiUtils

// Ignores a click that follows the previous one within debounceMillis, unless the view is checkable
class DebouncedClickListener(
    private val kind: Int,
    private val debounceMillis: Long,
    private val target: View,
    private val fragment: NewDeviceFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val currentTime = System.currentTimeMillis()
                // With debounceMillis 500 and a last click at 1000 ms, a click at 1300 gives 300,
                // which is not above 500, so it returns. A click at 1600 gives 600 and proceeds. A
                // gap of exactly 500 is also dropped, and a Checkable target passes regardless of
                // the gap.
                if (!(currentTime - UiUtils.getLastClickTime(target) > debounceMillis) && !(target is Checkable)) {
                    return
                }
                // Only accepted clicks move the stored time, so taps inside the window do not
                // extend it.
                UiUtils.setLastClickTime(target, currentTime)
                fragment.requestLocationPermission()
            }
            1 -> {
                val currentTimestamp = System.currentTimeMillis()
                if (!(currentTimestamp - UiUtils.getLastClickTime(target) > debounceMillis) && !(target is Checkable)) {
                    return
                }
                UiUtils.setLastClickTime(target, currentTimestamp)
                fragment.requestLocationPermission()
            }
            2 -> {
                val currentTime = System.currentTimeMillis()
                if (!(currentTime - UiUtils.getLastClickTime(target) > debounceMillis) && !(target is Checkable)) {
                    return
                }
                UiUtils.setLastClickTime(target, currentTime)
                // Any value other than "type_list" becomes "type_list". switchFragment must follow
                // so that the shown fragment matches the new type.
                fragment.listType = when(fragment.listType) {
                    "type_list" -> "type_card"
                    else -> "type_list"
                }
                fragment.switchFragment()
            }
            else -> throw NullPointerException()
        }
    }
}
