package app.pressure.listener

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.pressure.PressureAppointActivity

class AppointConfirmListener(
    @JvmField val activity: PressureAppointActivity
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        // Set before the request so the activity can recognise the reply to this start.
        activity.stateStart = true
        // Sends the shifted timeout computed by AppointTimeListener and the accepted clock time;
        // a program without a recipe (empty detailId) sends recipe 0.
        activity.mPresenter.startCook(
            UserInfo.device.mac, UserInfo.device.productId,
            activity.cooktimeSeconds, 1,
            if (activity.detailId.isEmpty()) 0 else activity.detailId.toInt(), 1, activity.isMade,
            activity.originalTime
        )
    }
}
