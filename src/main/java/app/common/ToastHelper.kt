/*
 * Turns a numeric error code into one toast from the string resources, shown through
 * UiUtils.showToast with the given context. Several codes share a message, code 102 shows nothing,
 * and any code without a branch falls back to net_error. show, showError, showErrorMsg, httpError
 * and stringError forward unchanged to showErrorMessage.
 */
package app.common

import android.content.Context
import app.util.UiUtils
import com.pelralia.lexy.R

object ToastHelper {

    fun showErrorMessage(context: Context, code: Int) {
        // Branch order does not matter because every label is distinct, so a new code only needs
        // its own branch before else.
        when (code) {
            100 -> {
                UiUtils.showToast(context, R.string.user_has_exist)
            }

            101 -> {
                UiUtils.showToast(context, R.string.user_name_password_error)
            }

            103 -> {
                UiUtils.showToast(context, R.string.old_password_error)
            }

            104 -> {
                UiUtils.showToast(context, R.string.login_error)
            }

            105 -> {
                UiUtils.showToast(context, R.string.bind_user)
            }

            106 -> {
                UiUtils.showToast(context, R.string.third_account_bind)
            }

            107 -> {
                UiUtils.showToast(context, R.string.device_not_exit)
            }

            108 -> {
                UiUtils.showToast(context, R.string.device_has_bind)
            }

            // 114 and 115 share menu_not_exit with 6004 below, just as 116 and 403 share
            // check_code_time_out.
            114, 115 -> {
                UiUtils.showToast(context, R.string.menu_not_exit)
            }

            116 -> {
                UiUtils.showToast(context, R.string.check_code_time_out)
            }

            117 -> {
                UiUtils.showToast(context, R.string.check_code_error)
            }

            112 -> {
                UiUtils.showToast(context, R.string.device_exist)
            }

            400 -> {
                UiUtils.showToast(context, R.string.check_code_num_error)
            }

            403 -> {
                UiUtils.showToast(context, R.string.check_code_time_out)
            }

            415 -> {
                UiUtils.showToast(context, R.string.check_code_num_hour_error)
            }

            416 -> {
                UiUtils.showToast(context, R.string.check_code_num_day_error)
            }

            // This branch is listed so that 102 shows no toast at all instead of falling through
            // to net_error.
            102 -> {
            }

            // The 6000-range codes reuse messages from the 100 range: 6002 matches 108, and 6003
            // matches 107.
            6002 -> {
                UiUtils.showToast(context, R.string.device_has_bind)
            }

            6003 -> {
                UiUtils.showToast(context, R.string.device_not_exit)
            }

            6004 -> {
                UiUtils.showToast(context, R.string.menu_not_exit)
            }

            // 6007 through 6009 map to the cloud_* strings, and 6013 through 6015 map to the
            // collection_* strings.
            6007 -> {
                UiUtils.showToast(context, R.string.cloud_exist_error)
            }

            6008 -> {
                UiUtils.showToast(context, R.string.cloud_not_exist)
            }

            6009 -> {
                UiUtils.showToast(context, R.string.cloud_num_error)
            }

            6013 -> {
                UiUtils.showToast(context, R.string.collection_exist_error)
            }

            6014 -> {
                UiUtils.showToast(context, R.string.collection_not_exist)
            }

            6015 -> {
                UiUtils.showToast(context, R.string.collection_num_error)
            }

            301 -> {
                UiUtils.showToast(context, R.string.pot_property_error)
            }


            else -> UiUtils.showToast(context, R.string.net_error)
        }
    }

    fun show(context: Context, code: Int) = showErrorMessage(context, code)

    fun showError(context: Context, code: Int) = showErrorMessage(context, code)

    fun showErrorMsg(context: Context, code: Int) = showErrorMessage(context, code)

    fun httpError(context: Context, code: Int) = showErrorMessage(context, code)

    fun stringError(context: Context, code: Int) = showErrorMessage(context, code)
}
