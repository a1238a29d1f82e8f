package com.pelralia.lexy.common

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose page changes by setCurrentItem can skip the scroll animation.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var noScrollAnim = false

    /**
     * true: setCurrentItem jumps to the page without animating.
     */
    fun setNoScrollAnim(noAnim: Boolean) {
        noScrollAnim = noAnim
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, !noScrollAnim)
    }
}
