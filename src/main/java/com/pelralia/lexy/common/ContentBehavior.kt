package com.pelralia.lexy.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Behavior of the content panel of the device detail screens: the panel starts at the Y given by
 * [setY] and, when [setHeightInfo] says it does not fit, a vertical scroll inside it first moves
 * the panel up by the missing room (and back down to its start).
 */
class ContentBehavior<V : View> @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<V>(context, attrs) {

    private var startY = 0f
    private var scrollable = false
    private var space = 0

    fun setY(y: Float) {
        startY = y
    }

    /** [scrollable]: the panel is taller than the room below the top bar; [space]: that room left (negative then). */
    fun setHeightInfo(scrollable: Boolean, space: Int) {
        this.scrollable = scrollable
        this.space = space
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean {
        return scrollable && (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        val minY = startY + minOf(space, 0)
        // Scrolling up (dy > 0) raises the panel first; scrolling down lowers it only once the
        // list inside can scroll no further up.
        if (dy < 0 && target.canScrollVertically(-1)) return
        val newY = (child.translationY - dy).coerceIn(minY, startY)
        consumed[1] = (child.translationY - newY).toInt()
        child.translationY = newY
    }

    companion object {
        /** The ContentBehavior of a view in a CoordinatorLayout; one is set on it if it has none. */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): ContentBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            val behavior = params.behavior as? ContentBehavior<V>
            if (behavior != null) return behavior
            return ContentBehavior<V>().also { params.behavior = it }
        }
    }
}
