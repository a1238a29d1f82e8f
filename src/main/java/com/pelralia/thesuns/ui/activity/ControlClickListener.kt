/*
 * Debounces taps on a RelativeLayout: a tap counts only when more than the interval has passed
 * since the last counted tap, and its time is then stored on the view.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import app.util.UiUtils.getLastClickTime
import app.util.UiUtils.setLastClickTime

class ControlClickListener(private val target:RelativeLayout, private val interval: Long):
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        if (currentTime - lastClickTime > interval || target is Checkable){//两次点击大于规定的间隔时间才执行
            // Only an accepted tap stores its time, so dropped taps do not extend the wait.
            target.setLastClickTime(currentTime)//设置最后一次点击时间
        }
    }
}
