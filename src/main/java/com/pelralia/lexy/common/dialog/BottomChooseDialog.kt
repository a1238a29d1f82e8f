/*
 * The dialog is configured through chained setters before it is shown, and onCreateDialog then
 * builds a bottom-anchored, full-width dialog from those fields. Each item row dismisses the
 * dialog and reports its text together with the stored id. The cancel row only dismisses.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.pelralia.lexy.R
import kotlinx.android.synthetic.main.dialog_bottom_choose.view.*

/**
 * Bottom sheet with two choices and a cancel row. A chosen item's text and the id given to
 * [setItemClickListener] go to [OnDialogItemClick.dialogItemClick].
 */
class BottomChooseDialog : DialogFragment() {
    private var item1: String = ""
    private var item2: String = ""
    private var textCenter = false
    private var textColor: Int? = null
    private var itemClick: OnDialogItemClick? = null
    // Passed back unchanged with every item click, so one listener can tell several of these
    // dialogs apart.
    private var itemId = 0

    fun setItem1(text: String): BottomChooseDialog {
        item1 = text
        return this
    }

    fun setItem2(text: String): BottomChooseDialog {
        item2 = text
        return this
    }

    fun setTextCenter(center: Boolean): BottomChooseDialog {
        textCenter = center
        return this
    }

    fun setDialogTextColor(color: Int): BottomChooseDialog {
        textColor = color
        return this
    }

    fun setItemClickListener(listener: OnDialogItemClick, id: Int): BottomChooseDialog {
        itemClick = listener
        itemId = id
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.MyDialog)
        val view = View.inflate(requireContext(), R.layout.dialog_bottom_choose, null)
        dialog.setContentView(view)
        val item1Tv = view.item1Tv
        val item2Tv = view.item2Tv
        item1Tv.text = item1
        item2Tv.text = item2
        // An empty second item hides its row, which leaves a single choice.
        item2Tv.visibility = if (item2.isEmpty()) View.GONE else View.VISIBLE
        listOf(item1Tv, item2Tv).forEach { tv ->
            tv.gravity = if (textCenter) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
            // Without setDialogTextColor the text colour from the layout stays.
            textColor?.let { tv.setTextColor(it) }
            tv.setOnClickListener {
                // The dialog is dismissed before the listener runs, and it is dismissed even when
                // no listener was set.
                dismiss()
                itemClick?.dialogItemClick(tv.text.toString(), itemId)
            }
        }
        view.cancelTv.setOnClickListener { dismiss() }
        // Window gravity and size are set after setContentView, so the sheet sits at the bottom
        // edge and spans the full width.
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    interface OnDialogItemClick {
        fun dialogItemClick(item: String?, id: Int)
    }
}
