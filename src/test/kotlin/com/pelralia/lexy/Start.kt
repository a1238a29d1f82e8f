/*
 * Boots the app under Robolectric for a person to inspect, asserting nothing. start() takes the
 * launcher from the manifest, taps Agree when the agreement is up, then follows started activities
 * for up to five rounds. show() lays a view tree out at a fixed size, prints what texts() collects
 * depth first and draws the tree into a PNG. The Agree tap has to come before the loop, because
 * the next screen is started from that tap.
 */
package com.pelralia.lexy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The README's start command: starts the hosts the app dials on this machine (Hosts), then runs the
 * app as Android would, the manifest's application and then
 * its launcher activity, under Robolectric. On a first run it shows the agreement, taps Agree and
 * follows the app to the screen it opens next. It prints the texts of each screen it reaches and
 * saves a PNG of it in target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        Hosts.start()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest has no launcher activity: SplashActivity is not in the build yet")
        // Resolving the launch intent's class keeps this in step with the manifest; asSubclass
        // throws if the class is not an Activity.
        val launcherClass = Class.forName(launcher.component!!.className).asSubclass(Activity::class.java)
        println("application: ${app.javaClass.name}, launcher: ${launcherClass.name}")
        var activity: Activity = Robolectric.buildActivity(launcherClass, launcher).setup().get()
        // Runs what the launcher posted to the main looper, so a dialog shown from there exists
        // before it is looked up.
        ShadowLooper.idleMainLooper()

        val agreement = ShadowDialog.getLatestDialog()
        // getLatestDialog is null when no dialog was ever shown, and on a later run the agreement
        // is not shown, so this block is skipped.
        if (agreement != null && agreement.isShowing) {
            show("agreement", agreement.window!!.decorView)
            agreement.findViewById<View>(R.id.agreeTv).performClick()
        }
        repeat(5) {
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
            // nextStartedActivity removes the intent it returns; null skips only this round, so a
            // late start is still caught, with up to 10 s of looper time over the five rounds.
            val next: Intent = shadowOf(activity).nextStartedActivity ?: return@repeat
            val nextClass = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(nextClass, next).setup().get()
        }
        ShadowLooper.idleMainLooper()
        show(activity.javaClass.simpleName, activity.window.decorView)
    }

    private fun show(name: String, root: View) {
        println("== $name ==")
        texts(root).forEach { println("  $it") }
        val width = 1080
        val height = 1920
        // Exact specs give a 1080×1920 picture whatever display Robolectric reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        // createBitmap rejects a zero width or height, hence the floor of 1.
        val bitmap = Bitmap.createBitmap(maxOf(root.measuredWidth, 1), maxOf(root.measuredHeight, 1),
            Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (picture: ${file.path})")
    }

    /**
     * A gone or invisible view yields nothing, and neither does its subtree; a TextView with blank
     * text gives its hint in brackets, so an empty EditText hinted Phone prints [Phone].
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(
            view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.let { "[$it]" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
