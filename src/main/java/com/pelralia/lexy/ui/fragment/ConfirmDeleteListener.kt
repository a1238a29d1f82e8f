/*
 * Handles the confirm button of a two-button reminder dialog for the device fragment. It reads the
 * fragment's state when the button is pressed to choose the action.
 */
package com.pelralia.lexy.ui.fragment

import app.presenter.DevicePresenter
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.BindPhoneActivity
import app.util.UiUtils

// Kind 0 deletes the current device or share, kind 1 opens phone binding
class ConfirmDeleteListener(
    private val kind: Int,
    private val fragment: NewDeviceFragment
) : RemindTwoButtonDialog.onDialogButtonClickListener {
    override fun onYesButtonClick() {
        when (kind) {
            0 -> {
                // A menuTagId of 0 routes to deletShare or deletDeivce, and any other value routes
                // to deleteStdShare or deleteSingle. In each pair, isShare picks the share call,
                // and all four calls take the fragment's current deviceId.
                if (fragment.menuTagId == 0) {
                    if (fragment.isShare) {
                        fragment.presenter.deletShare(fragment.deviceId)
                    } else {
                        fragment.presenter.deletDeivce(fragment.deviceId)
                    }
                } else {
                    if (fragment.isShare) {
                        fragment.presenter.deleteStdShare(fragment.deviceId)
                    } else {
                        fragment.presenter.deleteSingle(fragment.deviceId)
                    }
                }
            }
            // Opens BindPhoneActivity with two extras taken from UserInfo.bindInfo at click time:
            // the bound account's type, converted to a string, and its name.
            1 -> UiUtils.startActivity(fragment, BindPhoneActivity::class.java, hashMapOf(
                Pair("type", UserInfo.bindInfo.type.toString()),
                Pair("account", UserInfo.bindInfo.name)
            ))
            else -> throw NullPointerException()
        }
    }
}
