/*
 * Starts a pressure cook when the confirm dialog's Yes is pressed, setting isAppoints first and
 * sending a duration rebuilt from itemSize hours and selectSize minutes, so 1 h 30 min gives 5400
 * seconds.
 */
package app.pressure.listener

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.pressure.PressureCookDetailActivity

class CookConfirmListener(
    @JvmField val activity: PressureCookDetailActivity
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        activity.isAppoints = true
        activity.mPresenter.startCook(
            UserInfo.device.mac, UserInfo.device.productId,
            0, 1,
            activity.detailId.toInt(), 2, activity.innerAuth,
            activity.itemSize * 3600 + activity.selectSize * 60
        )
    }
}
