/*
 * Maps the recipe screen's failure cases to toasts: a device status code, an offline device, a
 * failed request without a code, or a backend error code that ToastHelper turns into its message.
 */
package com.pelralia.lexy.utils

import android.content.Context
import app.common.ToastHelper
import app.util.UiUtils
import com.pelralia.lexy.R

/**
 * Toasts of the recipe detail screen when a recipe can't be started or a request fails.
 */
object StatusHelper {

    /** Why the device can't start a recipe now: 6 downloading, 7 updating, anything else busy. */
    fun showDeviceStatus(context: Context, status: Int) {
        // Status 6 shows download_msg, 7 shows update_error, and 3 or any other value shows
        // cook_error.
        when (status) {
            6 -> UiUtils.showToast(context, R.string.download_msg)
            7 -> UiUtils.showToast(context, R.string.update_error)
            else -> UiUtils.showToast(context, R.string.cook_error)
        }
    }

    /** The device is offline. */
    fun showDisconnected(context: Context) {
        UiUtils.showToast(context, R.string.mqtt_net_error)
    }

    /** A request failed without an error code from the backend. */
    fun showRequestFailed(context: Context) {
        UiUtils.showToast(context, R.string.net_error)
    }

    /** The backend's message for [code]. */
    fun showErrorCode(context: Context, code: Int) {
        // The lookup from code to text belongs to ToastHelper.
        ToastHelper.showErrorMessage(context, code)
    }
}
