/*
 * When the confirm dialog's Yes is pressed, asks the cooking screen's presenter to stop the cook
 * on the current device, which is identified by the mac and productId from UserInfo.
 */
package app.pressure.listener

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.pressure.PressureCookingActivity

class CookingStopListener(
    @JvmField val activity: PressureCookingActivity
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        activity.mPresenter.stopCook(UserInfo.device.mac, UserInfo.device.productId)
    }
}
