/*
 * Offers two actions in a dialog. The control and clear buttons pass control_type (1) or
 * clear_type (2) to the listener and then close the dialog. The cancel button and the delete icon
 * only close it.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.util.UiUtils.singleClick
import com.pelralia.lexy.R
import kotlinx.android.synthetic.main.dialog_choose_layout.*

class ChooseDialog(var mContext:Context): Dialog(mContext,R.style.MyDialog){
    private var controlMsg:Int = 0
    private var itemClickListener:((type:Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_layout)

        cancelTv.singleClick(800) {
            dismiss()
        }

        controlTv.singleClick(800) {
            // With no listener set, the click only dismisses the dialog.
            itemClickListener?.invoke(control_type)
            dismiss()
        }

        clearTv.singleClick(800) {
            itemClickListener?.invoke(clear_type)
            dismiss()
        }

        deleteIv.singleClick(800) {
            dismiss()
        }
    }

    // msg is a string resource id; show() passes it to setText(Int).
    fun setControlTv(msg:Int){
        this.controlMsg = msg
    }

    fun setItemClickListener(listener:(Int) -> Unit){
        itemClickListener = listener
    }

    companion object{
        val control_type = 1
        val clear_type = 2
    }

    override fun show() {
        super.show()
        // Runs after super.show(), so onCreate has already inflated controlTv; it is reapplied on
        // every show.
        controlTv.setText(controlMsg)
    }
}
