/*
 * Each test calls launch(), which checks that the manifest's application is MyApplication and
 * returns the built launcher activity. The agreement dialog that activity opens is then reached
 * through ShadowDialog.getLatestDialog(), and the tests agree to it, follow each of its links, or
 * decline it.
 */
package com.pelralia.lexy

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.ui.activity.LoginActivity
import com.pelralia.lexy.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** The manifest's application and launcher; the agreement on a first run. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MyApplication::class.java, app.javaClass)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launcher.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, launcher).setup().get()
    }

    @Test
    fun agreeingStoresTheChoiceAndLeadsToLogin() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.agreeTv).performClick()
        // Lets the work posted after the tap run before the started activity is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // the choice is stored: a later start shows no agreement
        launch()
        // If this launch shows no dialog, getLatestDialog still returns the first one, so the
        // check also needs Agree to have closed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theAgreementLinksOpenPagesThatTheFileHostServes() {
        Hosts.start()
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.msgTv).text as Spanned
        for (link in text.getSpans(0, text.length, ClickableSpan::class.java)) {
            link.onClick(dialog.findViewById(R.id.msgTv))
            // Each click starts one activity and nextStartedActivity removes its intent, so every
            // pass reads the URL of its own link.
            val url = shadowOf(splash).nextStartedActivity.getStringExtra(WebViewActivity.URL_KEY)!!
            val page = URL(url).openConnection() as HttpURLConnection
            // A plain HTTP request from the test JVM, so the page must actually be served and not
            // only named.
            assertEquals(200, page.responseCode)
            assertTrue(page.contentType.startsWith("text/html"))
        }
    }

    @Test
    fun decliningClosesTheApp() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.notTv).performClick()
        // Checked before idling, because finish() already ran within the click.
        assertTrue(splash.isFinishing)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Even after idling no activity is started, so declining does not go on to login.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}
