/*
 * Helpers for the classic cooker's tests. Classic.machines is shared state: openDetail adds each
 * machine it starts, and ClassicTestBase stops them all and empties the list after each test, so
 * `machine` (the last one added) is always one of this test's machines. openDetail prepares an
 * account with its machine bound and online, and opens the detail screen. openRow, nextInFrames
 * and tapRow then move from screen to screen. nextInFrames pauses ShadowChoreographer for the rest
 * of the test.
 */
package com.pelralia.lexy

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelralia.lexy.ui.activity.DeviceDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import standin.DeviceStandIn
import standin.TestBroker
import java.util.concurrent.TimeUnit

/** Shared steps of the classic cooker's tests. */
object Classic {

    /** The machines the running test brought online. */
    val machines = ArrayList<DeviceStandIn>()

    /** The classic product's device key in the backend's seed (the type the app addresses it by). */
    val key: String
        get() = keyOf("1")

    /** The device key of the seed's product [id]. */
    fun keyOf(id: String): String =
        Hosts.backend.seed.getAsJsonArray("products").map { it.asJsonObject }.first { it.get("id").asString == id }.get("key").asString

    /**
     * A new account logged in with the classic machine [sn] bound, the machine (its stand-in, started
     * with [mac], of the seed's [product], its pot [pot]) online, and its row in the device list tapped once it
     * shows the machine in standby: the DeviceDetailActivity that the row opens, with the machine and the account's phone.
     */
    fun openDetail(sn: String, mac: String, product: String = "1", pot: Int = 0): Opened {
        // Each call makes its own account, so every machine has its own owner.
        val phone = Hosts.newAccount()
        val main = Hosts.logIn(phone)
        // The device key comes from the seed, so the machine listens on the key the app addresses.
        val machine = DeviceStandIn(TestBroker.start(), mac, product, keyOf(product))
            .apply { properties.addProperty("potState", pot) }.start().also { machines.add(it) }
        // Bound after the machine is online, so the list can show its state from the start.
        Hosts.bind(phone, sn, "Cooker")
        val list = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // Waiting for the standby text, and not only for the name, makes sure the machine's state
        // has reached the list before the tap.
        val name = Hosts.await(20) {
            Hosts.views(list.window.decorView).firstOrNull { it.id == R.id.deviceNameTv && (it as TextView).text.toString() == "Cooker" }
                ?.takeIf { (it.parent as View).findViewById<TextView>(R.id.cookingStateTv).text.toString() == list.getString(R.string.type_standby) }
        }
        (name.parent as View).performClick()
        // The detail screen is returned together with the machine and the phone, for checks and
        // later logins.
        return Opened(Hosts.next<DeviceDetailActivity>(list), machine, phone)
    }

    class Opened(val detail: DeviceDetailActivity, val machine: DeviceStandIn, val phone: String)

    /** Taps the detail screen's row of function [type] (DeviceDetailActivity's grid types) and builds the screen it opens. */
    inline fun <reified T : Activity> openRow(detail: DeviceDetailActivity, type: Int): T {
        /**
         * Calls the adapter's listener directly with no adapter or view, at the position of the
         * first item of [type].
         */
        detail.mOperationAdapter.onItemClickListener!!.onItemClick(null, 0, detail.mOperationAdapter.data.indexOfFirst { it.type == type })
        return Hosts.next<T>(detail)
    }

    /**
     * The screen that [from] starts, built once the machine's replies have come with the clock moved on a frame at a
     * time: a running screen's ring turns for ever, so a frame that moves the clock on by itself never lets the main
     * looper idle; frames are paused from here on (ShadowChoreographer) and come only when the clock moves.
     */
    inline fun <reified T : Activity> nextInFrames(from: Activity): T {
        ShadowChoreographer.setPaused(true)
        val intent: Intent = Hosts.await {
            // Each attempt moves the clock by one 16 ms frame, which lets the machine's replies be
            // handled a little at a time.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            // Drains the started intents and skips any that start [from]'s own class again; null
            // keeps the wait going.
            generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component!!.className != from.javaClass.name }
        }
        assertEquals(T::class.java.name, intent.component!!.className)
        // The class is asserted before the screen is built, so a wrong screen fails here.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Waits for the list row of [activity] whose view [id] shows [text] and taps it (the row's nearest
     * view that takes clicks), after the app's one-second click guard. */
    fun tapRow(activity: Activity, id: Int, text: String) {
        Hosts.await { textView(activity, id, text) }
        // A real sleep passes the guard instead of moving the looper clock; the idle then runs
        // whatever was posted meanwhile.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        // Looked up again because the list may have rebound its rows during the idle.
        var row = textView(activity, id, text)!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    /** The first view under [activity] with [id] that shows [text], or null. */
    fun textView(activity: Activity, id: Int, text: String): View? =
        Hosts.views(activity.window.decorView).firstOrNull { it.id == id && it is TextView && it.text.toString() == text }
}

/** Base of the classic cooker's test classes: the hosts started, and each test's machines stopped after it. */
abstract class ClassicTestBase {

    /**
     * The hosts are started for each test instance, before any openDetail.
     */
    protected val backend = Hosts.start()

    /** The machine the test brought online last. */
    protected val machine: DeviceStandIn
        get() = Classic.machines.last()

    /**
     * Runs even when a test fails, so its machines never stay connected into the next test.
     */
    @After
    fun stopMachines() {
        Classic.machines.forEach { it.stop() }
        Classic.machines.clear()
    }
}
