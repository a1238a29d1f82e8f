/*
 * Shows AgreeDialog over a WebViewActivity host and checks that its message carries exactly two
 * ClickableSpans. It follows the first one, builds the WebViewActivity that was started and checks
 * that its title reads the policy string and its WebView loaded the intent's URL_KEY extra.
 * Agreeing then reports 1 to the listener and dismisses the dialog.
 */
package com.pelralia.lexy

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.pelralia.lexy.common.dialog.AgreeDialog
import com.pelralia.lexy.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The agreement's links open their page in WebViewActivity, which shows it under its title. */
@RunWith(RobolectricTestRunner::class)
class AgreementTest {

    @Test
    fun termsLinkOpensItsPageInTheWebView() {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        // Stays 0 unless the dialog calls the listener.
        var choice = 0
        val dialog = AgreeDialog(host).apply { setOnClickListener { choice = it } }
        dialog.show()
        val text = dialog.findViewById<TextView>(R.id.msgTv).text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(2, links.size)
        // The first span is the policy link, as the title check below shows.
        links[0].onClick(dialog.findViewById(R.id.msgTv))

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(host.getString(R.string.policy), page.findViewById<TextView>(R.id.mTitleTv).text.toString())
        // The loaded URL is compared with the one the intent carries, not with a fixed address.
        assertEquals(intent.getStringExtra(WebViewActivity.URL_KEY),
            shadowOf(page.findViewById<WebView>(R.id.myWebView)).lastLoadedUrl)

        dialog.findViewById<TextView>(R.id.agreeTv).performClick()
        assertEquals(1, choice)
        assertFalse(dialog.isShowing)
    }
}
