package com.pelralia.lexy.common

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 *  描述: 可监听滑动的 WebView
 *  The listener gets whether the page moved further down since the last call, and the vertical
 *  scroll offset in pixels.
 */
class ScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WebView(context, attrs, defStyleAttr) {

    private var onScrollListener: ((Boolean, Int) -> Unit)? = null

    fun setOnScrollListener(listener: (Boolean, Int) -> Unit) {
        onScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.invoke(t > oldt, t)
    }
}
