/*
 * Drives the About screen against the backend started by Hosts. publish changes the app version
 * the backend seeds, a tap on the version row checks it, and the dialog's confirm button starts
 * the download. Both tests end by reading the installer intent's content URI back through the
 * content resolver, which proves the FileProvider authority resolves to the downloaded file.
 */
package com.pelralia.lexy

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.pelralia.lexy.common.dialog.RemindLeftDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonLeftDialog
import com.pelralia.lexy.ui.activity.AboutActivity
import com.pelralia.lexy.ui.activity.SplashActivity
import com.pelralia.lexy.utils.UpdateService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** About shows the version; a newer one on the backend is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    private val backend = Hosts.start()

    @After
    fun backToTheSeedVersion() {
        // Restores the version that the second test expects to see first.
        publish("1.1", false)
        // FileProvider caches its roots in a static map, and each test has its own storage directories
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun anOfferedUpdateIsDownloadedByTheUpdateServiceAndInstalled() {
        val about = openAbout()
        publish("1.2", false)
        // Lets the shadow package manager report that the app may request package installs.
        shadowOf(about.packageManager).setCanRequestPackageInstalls(true)

        about.findViewById<View>(R.id.appVersionMv).performClick()
        Hosts.await { ShadowDialog.getLatestDialog() as? RemindTwoButtonLeftDialog }.findViewById<View>(R.id.sureTv).performClick()
        // Robolectric records the bind and does not create the service: it is built from the bound intent
        val bound = Hosts.await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        // The service is built from the recorded intent, so onBind receives its "url" extra and
        // the download begins.
        Robolectric.buildService(UpdateService::class.java, bound).create().bind()

        assertInstalls("stand-in package 1.2")
    }

    @Test
    fun aForcedUpdateIsDownloadedInstalledAndTheAppStartsAgain() {
        val about = openAbout()
        assertEquals("1.1", about.findViewById<TextView>(R.id.appVersionTv).text.toString())
        publish("1.3", true)

        about.findViewById<View>(R.id.appVersionMv).performClick()
        // A forced update shows a RemindLeftDialog, while the optional one shows a
        // RemindTwoButtonLeftDialog.
        Hosts.await { ShadowDialog.getLatestDialog() as? RemindLeftDialog }.findViewById<View>(R.id.sureTv).performClick()

        assertInstalls("stand-in package 1.3")
        val restart = Hosts.await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        // After the forced install, the app starts over at SplashActivity.
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
    }

    /**
     * Creates a new account, opens the My tab, then the About row; Hosts.next returns the screen
     * that the row opens.
     */
    private fun openAbout(): AboutActivity = Hosts.next(Hosts.openMine(Hosts.newAccount()).get(), R.id.mAboutTv)

    /** The backend now serves app version [version]. */
    private fun publish(version: String, force: Boolean) {
        backend.seed.getAsJsonObject("appVersion").addProperty("version", version)
        backend.seed.getAsJsonObject("appVersion").addProperty("force", force)
    }

    /** Waits until the installer is started with the downloaded package, whose text is [content]. */
    private fun assertInstalls(content: String) {
        val app = RuntimeEnvironment.getApplication()
        // Started activities that aren't ACTION_VIEW are skipped until the install intent appears.
        val install = Hosts.await { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.pelralia.lexy.fileProvider", install.data!!.authority)
        assertEquals(content, app.contentResolver.openInputStream(install.data!!)!!.reader().readText())
    }
}
