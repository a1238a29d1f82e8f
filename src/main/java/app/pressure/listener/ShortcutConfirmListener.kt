/*
 * On Yes, sets pendingNavigation and starts a shortcut cook with the picked hour and minute sent
 * as seconds; an empty detailId is sent as recipe 0.
 */
package app.pressure.listener

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.pressure.PressureShortcutActivity

class ShortcutConfirmListener(
    @JvmField val activity: PressureShortcutActivity
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        activity.pendingNavigation = true
        activity.mPresenter.startCook(
            UserInfo.device.mac, UserInfo.device.productId,
            0, 1,
            if (activity.detailId.isEmpty()) 0 else activity.detailId.toInt(),
            when (activity.functionSelect) {
                4 -> 3
                2 -> 4
                else -> 2
            }, activity.cookMode, activity.hour * 3600 + activity.minute * 60
        )
    }
}
