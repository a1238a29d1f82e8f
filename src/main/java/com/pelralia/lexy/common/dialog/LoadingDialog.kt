/*
 * Shows a loading dialog with an optional tip, which is hidden when no message was set.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.pelralia.lexy.R
import kotlinx.android.synthetic.main.dialog_loading.*

class LoadingDialog(context: Context, themeResId: Int = R.style.MyDialog): Dialog(context,R.style.MyDialog) {
    private var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // The message is read only here, when the dialog is first created, so setMessage must be
        // called before the first show.
        if(message.isNotEmpty()){
            tipTextView.text = message
        }else{
            tipTextView.visibility = View.GONE
        }

    }

    fun setMessage(msg: String){
        message = msg
    }
}
