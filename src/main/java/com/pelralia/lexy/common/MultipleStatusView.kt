package com.pelralia.lexy.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.pelralia.lexy.R

/**
 * A frame that shows either its content (the children given in the layout) or an empty notice.
 * A click on the empty notice calls the retry listener.
 */
class MultipleStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var emptyView: TextView? = null
    private var retryListener: OnClickListener? = null

    fun setOnRetryClickListener(listener: OnClickListener) {
        retryListener = listener
        emptyView?.setOnClickListener(listener)
    }

    fun showContent() {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.visibility = if (child == emptyView) View.GONE else View.VISIBLE
        }
    }

    fun showEmpth() {
        val empty = emptyView ?: TextView(context).also {
            it.gravity = Gravity.CENTER
            it.setText(R.string.status_empty)
            retryListener?.let { listener -> it.setOnClickListener(listener) }
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            emptyView = it
        }
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.visibility = if (child == empty) View.VISIBLE else View.GONE
        }
    }
}
