/*
 * Closes the given PressureOperationActivity when the back image is tapped, but ignores repeat
 * taps that come within the interval of the last accepted tap.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import app.util.UiUtils.getLastClickTime
import app.util.UiUtils.setLastClickTime

class BackClickListener(private val target:ImageView, private val interval: Long,private val activity: PressureOperationActivity):
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        // The comparison is strict, so with 800 ms a tap exactly 800 ms after the last accepted
        // one is dropped; Checkable targets skip the check.
        if (currentTime - lastClickTime > interval || target is Checkable){//两次点击大于规定的间隔时间才执行
            target.setLastClickTime(currentTime)//设置最后一次点击时间
            activity.finish()
        }
    }
}
