/*
 * Handles one debounced click for PressureMenuActivity by type: 0 starts PressureSearchActivity
 * and 1 finishes the activity. target must be a View and activity a PressureMenuActivity, or the
 * casts throw.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.lexy.ui.activity.pressure.PressureSearchActivity
import app.util.UiUtils.getLastClickTime
import app.util.UiUtils.setLastClickTime
import app.util.UiUtils.startActivity

class  PressureMenuClickListener(private val type:Int, private val interval: Long, private val target:Any, private val activity:Any):
    View.OnClickListener {
    override fun onClick(v: View?) {
        when(type){
            0->{
                val currentTime = System.currentTimeMillis()
                val lastClickTime = (target as View).getLastClickTime()
                // A tap is accepted only when more than interval ms have passed since the last
                // accepted tap, or when the target is Checkable; the time is stored only on
                // acceptance.
                if (currentTime - lastClickTime > interval || target is Checkable){//两次点击大于规定的间隔时间才执行
                    target.setLastClickTime(currentTime)//设置最后一次点击时间
                    val textView = target as TextView
                    (activity as PressureMenuActivity).startActivity<PressureSearchActivity>()
                }
            }
            // Any type other than 0 or 1 falls to the throwing else branch.
            1->{
                val currentTime = System.currentTimeMillis()
                val lastClickTime = (target as View).getLastClickTime()
                if (currentTime - lastClickTime > interval || target is Checkable){//两次点击大于规定的间隔时间才执行
                    target.setLastClickTime(currentTime)//设置最后一次点击时间
                    val imageView = target as ImageView
                    (activity as PressureMenuActivity).finish()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
