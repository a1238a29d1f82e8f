/*
 * Extends NestedScrollView to take over touch streams that move clearly more vertically than
 * horizontally. The point stored on ACTION_DOWN is compared with each ACTION_MOVE, and every other
 * case falls through to the parent's own interception.
 */
package com.pelralia.lexy.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

/**
 *  描述: 竖向的滑动
 */
class VerticalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NestedScrollView(context, attrs, defStyleAttr) {
    /**
     * 记录触摸时的坐标
     */
    var mDownPosX = 0f
    var mDownPosY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.apply {
            val x = this.x
            val y = this.y

            when (this.action) {
                MotionEvent.ACTION_DOWN -> {
                    mDownPosX = x
                    mDownPosY = y
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = x - mDownPosX
                    val deltaY = y - mDownPosY

                    // Intercepts only when horizontal travel is more than 15 px short of vertical
                    // travel; for example, dx=10 and dy=30 gives 10 < 15, so it returns true,
                    // while dx=20 and dy=30 defers to super.
                    if (Math.abs(deltaX) < Math.abs(deltaY) - 15) return true
                }
            }
        }

        // Also reached for a null event and for moves that fail the test above.
        return super.onInterceptTouchEvent(ev)
    }
}
