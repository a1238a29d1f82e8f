package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.pelralia.lexy.R
import j.d.a.c.d
import j.d.a.d.e
import kotlinx.android.synthetic.main.activity_pressure_operation.*
import app.util.UiUtils.formatTwoDigits as formatNumber
import app.util.UiUtils.getLastClickTime
import app.util.UiUtils.setLastClickTime

class TimePickerClickListener(private val target:TextView, private val interval: Long,private val activity: PressureOperationActivity):
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        if (currentTime - lastClickTime > interval || target is Checkable){//两次点击大于规定的间隔时间才执行
            target.setLastClickTime(currentTime)//设置最后一次点击时间
            val pickerView = e<String>(j.d.a.b.a(1).apply {
                t=activity
                a = object : d {
                    override fun a(hour: Int, min: Int, options3: Int, v: View?) {
                        activity.hour = hour
                        activity.minute = min
                        activity.timeTv.text = "${hour.formatNumber()}时${min.formatNumber()}分"
                    }
                }
                v = activity.getString(R.string.cancel)
                A=-1
                B=-1
                y=activity.resources.getColor(R.color.btn_bg)
                u=activity.getString(R.string.sure)
                x=activity.resources.getColor(R.color.btn_bg)
                z=activity.resources.getColor(R.color.base_text_color)
                E=22
                P=11
                G=activity.resources.getColor(R.color.btn_bg)
                F=activity.resources.getColor(R.color.base_text_color)
                s = activity.window.decorView.findViewById(android.R.id.content)
                e = ""
                f = ""
                g = ""
                M = true
                L=false
                n=false
                o=false
                p=false
            })
            val items1 = activity.buildTimeItems(24)
            val items2 =
                ArrayList<ArrayList<String>>().also { list ->
                    for (i in 0 until items1.size) {
                        list.add(
                            if (i == items1.size - 1) activity.buildTimeItems(
                                0
                            ) else activity.buildTimeItems(59)
                        )
                    }
                }
            pickerView.a(items1, items2, null)
            pickerView.a(activity.hour, activity.minute)
            pickerView.d()
        }
    }
}
