/*
 * Shows one pressure operation chosen by the id extra, filling the screen from the matching
 * UserInfo.pressureList entry and wiring its back, control and time buttons. hour and minute hold
 * the chosen time: TimePickerClickListener writes them and reads them back to preselect the
 * picker, and builds the picker's columns with buildTimeItems.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import kotlinx.android.synthetic.main.activity_pressure_operation.*
import app.util.UiUtils.formatTwoDigits as formatNumber
import app.util.UiUtils.visible

class PressureOperationActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_operation
    }

    override fun onRetry() {
    }

    var hour = 0
    var minute=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        val id = intent.getIntExtra("id",0)
        // A missing or non-positive id, or an id with no match in the list, leaves the layout
        // unfilled and sets no listeners.
        if(id>0) {
            val info = UserInfo.pressureList.find { it.id == id }
            info?.run {
                imageIv.setImageResource(infoPic)
                mTitleTv.setText(name)
                stepInfoTv.setText(stepInfo)
                attentionInfoTv.setText(attentionInfo)
                timeTv.visible = isTime
                controlBt.setText(btnString)
                toolbar.setBackgroundColor(resources.getColor(R.color.main_background))
                val controlDrawable = resources.getDrawable(btnPic, null)
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                controlDrawable.setBounds(
                    0, 0, controlDrawable.minimumWidth,
                    controlDrawable.minimumHeight
                )
                controlBt.setCompoundDrawables(controlDrawable, null, null, null)
                controlRl.setOnClickListener(ControlClickListener(controlRl, 800))
                backIv.setOnClickListener(BackClickListener(backIv, 800, this@PressureOperationActivity))
                timeTv.setOnClickListener(TimePickerClickListener(timeTv, 800, this@PressureOperationActivity))
            }
        }
    }

    override fun initData() {
    }


    /**
     * An endIndex of 0 gives the single item "00"; any other value gives 0 through endIndex
     * inclusive, so 59 gives 60 items and 24 gives 25.
     */
    fun buildTimeItems(endIndex: Int): ArrayList<String> {
        return ArrayList<String>().also {  items ->
            if (endIndex == 0) {
                items.add("00")
            } else {
                (0..endIndex).forEach {
                    items.add(it.formatNumber())
                }
            }
        }
    }
}
