/*
 * A bottom-anchored text input built as a DialogFragment. The arguments bundle supplies the length
 * cap under "Length" and the title under "Name". The confirm button dismisses and passes the typed
 * text to the OnCallback, and the close button dismisses with no result. onResume pins the window
 * to the bottom at full width over a half-dimmed background.
 */
package com.pelralia.lexy.common.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelralia.lexy.R

/**
 * 标准的底部输入对话框
 */
class StdInputBottomDialog : DialogFragment() {

    interface OnCallback {

        fun onResult(text: String)
    }

    /**
     * Held only by this instance, so a fragment the system recreates has no callback and onResult
     * is skipped.
     */
    private var onCallback: OnCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the fragment builds its dialog, or it is not applied.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0.5f)

        val view = inflater.inflate(R.layout.std_input_bottom_dialog, container, false)
        // The cap of 10 applies only when no arguments are set; with a bundle that lacks "Length",
        // Bundle.getInt returns 0.
        view?.findViewById<EditText>(R.id.mEdit)?.filters = arrayOf(InputFilter.LengthFilter(this.arguments?.getInt("Length") ?: 10))
        view?.findViewById<TextView>(R.id.tv_remarks_name)?.text = this.arguments?.getString("Name", "")
        view?.findViewById<TextView>(R.id.tv_sure)?.setOnClickListener {
            dismiss()
            onCallback?.run {
                onResult(view?.findViewById<EditText>(R.id.mEdit)?.text.toString())
            }
        }
        view?.findViewById<TextView>(R.id.tv_close_add_remarks)?.setOnClickListener {
            dismiss()
        }
        return view

    }

    override fun onResume() {
        super.onResume()
        val window: Window? = dialog?.window
        // Reassigning these attributes is what applies the new gravity and size to the window.
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.run {
            gravity = Gravity.BOTTOM
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window?.attributes = lp
    }

    public fun setCallback(callback: OnCallback) {

        onCallback = callback
    }
}
