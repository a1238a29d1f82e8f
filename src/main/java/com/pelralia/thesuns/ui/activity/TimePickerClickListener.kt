/*
 * Opens a wheel picker for hours and minutes when timeTv is tapped, debounced like the other
 * listeners. The chosen indices go straight into the activity's hour and minute and are shown on
 * timeTv. The picker is rebuilt on every accepted tap and preselects the stored values, so it
 * reopens at the last choice.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.pelralia.lexy.R
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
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
            val pickerView = OptionsPickerView<String>(com.bigkoo.pickerview.configure.PickerOptions(1).apply {
                context=activity
                optionsSelectListener = object : OnOptionsSelectListener {
                    // The wheels start at 0, so each index equals its value: the ninth hour and
                    // the thirty-first minute give hour 8 and minute 30.
                    override fun onOptionsSelect(hour: Int, min: Int, options3: Int, v: View?) {
                        activity.hour = hour
                        activity.minute = min
                        activity.timeTv.text = "${hour.formatNumber()}时${min.formatNumber()}分"
                    }
                }
                textContentCancel = activity.getString(R.string.cancel)
                bgColorWheel=-1
                bgColorTitle=-1
                textColorCancel=activity.resources.getColor(R.color.btn_bg)
                textContentConfirm=activity.getString(R.string.sure)
                textColorConfirm=activity.resources.getColor(R.color.btn_bg)
                textColorTitle=activity.resources.getColor(R.color.base_text_color)
                textSizeContent=22
                itemsVisibleCount=11
                textColorCenter=activity.resources.getColor(R.color.btn_bg)
                textColorOut=activity.resources.getColor(R.color.base_text_color)
                // The picker is placed inside the activity's content view.
                decorView = activity.window.decorView.findViewById(android.R.id.content)
                label1 = ""
                label2 = ""
                label3 = ""
                isCenterLabel = true
                // With cancelable false, touches outside do not dismiss the picker; with cyclic
                // false, the wheels do not wrap around.
                cancelable=false
                cyclic1=false
                cyclic2=false
                cyclic3=false
            })
            // Hours 0 to 24 make 25 entries, and each gets the 60 minutes except the last, at
            // index 24, which gets only "00", so hour 24 can pair only with minute 00.
            val items1 = activity.buildTimeItems(24)
            val items2 =
                ArrayList<List<String>>().also { list ->
                    for (i in 0 until items1.size) {
                        list.add(
                            if (i == items1.size - 1) activity.buildTimeItems(
                                0
                            ) else activity.buildTimeItems(59)
                        )
                    }
                }
            pickerView.setPicker(items1, items2, null)
            // Before any selection both values are 0, so the wheels open at their first entries.
            pickerView.setSelectOptions(activity.hour, activity.minute)
            pickerView.show()
        }
    }
}
