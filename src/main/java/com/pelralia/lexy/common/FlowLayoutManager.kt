package com.pelralia.lexy.common

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out left to right and starts a new row when the next one does not fit (chips).
 * [autoMeasure] lets a wrap_content RecyclerView take the height of the rows.
 */
class FlowLayoutManager(private val context: Context, private val autoMeasure: Boolean) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = autoMeasure

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val maxRight = width - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var rowHeight = 0
        for (position in 0 until itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
            if (left + w > maxRight && left > paddingLeft) {
                left = paddingLeft
                top += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(view, left, top, left + w, top + h)
            left += w
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
