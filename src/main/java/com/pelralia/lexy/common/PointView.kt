package com.pelralia.lexy.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Page indicator: one dot per page, the selected page's dot highlighted.
 */
class PointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val radius = 3 * resources.displayMetrics.density
    private val gap = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var pointSize = 0
    private var selectedIndex = 0

    fun setPointSize(size: Int) {
        pointSize = size
        invalidate()
    }

    /**
     * Highlights the dot at index; an index outside 0 until the point size highlights none.
     */
    fun setSelected(index: Int) {
        selectedIndex = index
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (pointSize * 2 * radius + (pointSize - 1).coerceAtLeast(0) * gap).toInt() + paddingLeft + paddingRight
        val h = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = pointSize * 2 * radius + (pointSize - 1).coerceAtLeast(0) * gap
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until pointSize) {
            paint.color = if (i == selectedIndex) Color.parseColor("#E8641B") else Color.parseColor("#CCCCCC")
            canvas.drawCircle(x, y, radius, paint)
            x += 2 * radius + gap
        }
    }
}
