/*
 * Shows a dialog that cannot be cancelled. Its message has two clickable ranges, each opening
 * WebViewActivity with a page URL and a title. Two buttons pass a code to the caller's listener
 * and then close the dialog. The span offsets are fixed character positions, so the text of
 * R.string.agree_msg in every locale must be at least 85 characters long, or setSpan throws.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.pelralia.lexy.R
import com.pelralia.lexy.ui.activity.WebViewActivity

/**
 *  描述: 服务条款与隐私政策确认对话框
 */
class AgreeDialog(var mContext: Context) : Dialog(mContext, R.style.MyDialog) {

    /** Views are looked up as in the platform (null when missing), without Kotlin's nullable type. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<View>(id) as T

    /**
     * Receives 1 from the agree button and 2 from the other button; while this is null, taps only
     * dismiss.
     */
    var listener: ((Int) -> Unit)? = null

    //点击事件监听
    fun setOnClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agree)

        val msgTv = findViewById<TextView>(R.id.msgTv)
        val msg = mContext.getString(R.string.agree_msg)
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it, the spans
        // are drawn but do not respond.
        msgTv.movementMethod = LinkMovementMethod.getInstance()
        val msgSpan = SpannableStringBuilder(msg)

        //《服务条款》
        msgSpan.setSpan(object : ClickableSpan() {
            // Covers characters 67 to 74 (the end at 75 is exclusive); EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge out of the link.
            override fun onClick(widget: View) {
                val intent = Intent(mContext, WebViewActivity::class.java)
                WebViewActivity.URL_KEY
                // The page address is fileHost followed by a fixed path, sent with the localized
                // title as string extras.
                intent.putExtra("url", "${app.net.AppSettings.fileHost}files/protocol.html")
                intent.putExtra("title", mContext.getString(R.string.policy))
                mContext.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mContext.resources.getColor(R.color.btn_bg)
                // Overrides the link color and drops the underline that the base class applies.
                ds.isUnderlineText = false
            }
        }, 67, 75, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //《隐私政策》
        msgSpan.setSpan(object : ClickableSpan() {
            // Covers characters 77 to 84 and opens the privacy page the same way.
            override fun onClick(widget: View) {
                val intent = Intent(mContext, WebViewActivity::class.java)
                WebViewActivity.URL_KEY
                intent.putExtra("url", "${app.net.AppSettings.fileHost}files/mager.html")
                intent.putExtra("title", mContext.getString(R.string.privacy))
                mContext.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mContext.resources.getColor(R.color.btn_bg)
                ds.isUnderlineText = false
            }
        }, 77, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        msgTv.text = msgSpan

        // Back presses and outside touches cannot close it, so only the two buttons can.
        setCancelable(false)

        findViewById<TextView>(R.id.agreeTv).setOnClickListener(
        object :View.OnClickListener{
            override fun onClick(view:View ){
                // The listener runs before dismiss, while the dialog is still showing.
                listener?.invoke(1)
                dismiss()
            }
        })
        findViewById<TextView>(R.id.notTv).setOnClickListener(
        object :View.OnClickListener{
            override fun onClick(view:View ){
                listener?.invoke(2)
                dismiss()
            }
        })
    }

}
