/*
 * Handles a wheel pick for SingleCustomActivity. The picked position indexes one of the activity's
 * int lists, and the value found there is stored on the activity. updateMaxTime is then called
 * with the chosen item's id and that value.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.mvp.model.bean.ChooseInfoData

/**
 * Stores the chosen grade (task 0) or temperature (task 1) and refreshes the maximum time.
 */
class ChooseItemSelectListener<T>(private val task: Int,
                                  private val chooseInfo: Any?,
                                  private val owner: Any) : WheelView.OnItemSelectedListener {
    override fun onItemSelected(@Suppress("UNUSED_PARAMETER") view: WheelView, @Suppress("UNUSED_PARAMETER") item: Any?, position: Int) {
        // The position must lie inside the chosen list. Owner must be a SingleCustomActivity and
        // chooseInfo must be non-null, or the cast or !! throws; any task other than 0 or 1
        // throws.
        when (task) {
            0 -> {
                (owner as SingleCustomActivity).motorMode = (owner as SingleCustomActivity).motorModeIntList.get(position)
                (owner as SingleCustomActivity).updateMaxTime((chooseInfo as ChooseInfoData?)!!.id, (owner as SingleCustomActivity).motorMode)
            }
            1 -> {
                (owner as SingleCustomActivity).cookTempEnum = (owner as SingleCustomActivity).cookTempIntList.get(position)
                (owner as SingleCustomActivity).updateMaxTime((chooseInfo as ChooseInfoData?)!!.id, (owner as SingleCustomActivity).cookTempEnum)
            }
            else -> throw NullPointerException()
        }
    }
}
