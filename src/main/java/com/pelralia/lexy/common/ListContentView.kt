package com.pelralia.lexy.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A settings row: the label given in the layout followed by the value chosen for it, e.g.
 * "Temperature   100".
 */
class ListContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val label: CharSequence = text ?: ""

    fun setListContent(content: String) {
        text = if (label.isEmpty()) content else "$label   $content"
    }
}
