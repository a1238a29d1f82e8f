/*
 * Routes a click to a BaseCountDownActivity by a fixed code: 0 begin, 1 finish, 2 control, 3 back.
 */
package com.pelralia.lexy.ui.activity

import android.view.View
import app.util.UiUtils.startActivity

class ClickAction(private val clickAction: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (clickAction) {
            // target must be a BaseCountDownActivity, or the cast throws ClassCastException when
            // the view is clicked.
            0 -> (target as BaseCountDownActivity).onBeginClick()
            1 -> (target as BaseCountDownActivity).onFinishClick()
            2 -> (target as BaseCountDownActivity).onControlClick()
            3 -> {
                val activity = (target as BaseCountDownActivity)
                if (activity.fromDevice) {
                    activity.startActivity(DeviceDetailActivity::class.java)
                } else {
                    activity.finish()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
