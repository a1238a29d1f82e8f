package app.pressure.listener

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.pressure.PressureCookDetailActivity

class CookConfirmListener(
    @JvmField val activity: PressureCookDetailActivity
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        // Flag is raised before the request so the reply can be matched.
        activity.awaitingDetail = true
        activity.presenter.startCook(
            UserInfo.device.mac, UserInfo.device.productId,
            0, 1,
            activity.detailId.toInt(), 2, activity.cookMode,
            activity.startAngle * 3600 + activity.endAngle * 60
        )
    }
}
