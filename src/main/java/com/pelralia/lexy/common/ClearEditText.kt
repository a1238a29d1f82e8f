package com.pelralia.lexy.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit text with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties it. Focus changes are also passed to the [OnFocusListener].
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val clearDrawable: Drawable? =
        compoundDrawablesRelative[2] ?: context.resources.getDrawable(android.R.drawable.ic_menu_close_clear_cancel)
    private var mFocusListener: OnFocusListener? = null

    init {
        clearDrawable?.setBounds(0, 0, clearDrawable.intrinsicWidth, clearDrawable.intrinsicHeight)
        setClearIconVisible(false)
        setOnFocusChangeListener { _, hasFocus ->
            setClearIconVisible(hasFocus && length() > 0)
            mFocusListener?.onFocus(hasFocus)
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (hasFocus()) {
                    setClearIconVisible(!s.isNullOrEmpty())
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun setmFocusListener(listener: OnFocusListener) {
        mFocusListener = listener
    }

    private fun setClearIconVisible(visible: Boolean) {
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (visible) clearDrawable else null, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && compoundDrawablesRelative[2] != null) {
            val iconStart = width - totalPaddingEnd
            if (event.x > iconStart && event.x < width - paddingEnd) {
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    interface OnFocusListener {
        fun onFocus(hasFocus: Boolean)
    }
}
