package com.pelralia.lexy.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off (setNoScroll(true)), and whose page changes by
 * setCurrentItem can skip the scroll animation (setNoScrollAnim(true)); pages can still be changed
 * from code.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var noScroll = false

    private var noScrollAnim = false

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    /**
     * true: setCurrentItem jumps to the page without animating.
     */
    fun setNoScrollAnim(noAnim: Boolean) {
        noScrollAnim = noAnim
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, !noScrollAnim)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        if (noScroll) false else super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        if (noScroll) false else super.onTouchEvent(ev)
}
