/*
 * Checks the main device list: online and offline states, the state names of the standard
 * products, deletion by long press, and opening a running cook from its state. Each test makes a
 * new account, logs in, and binds machines by serial number straight on the backend. It then
 * builds MainActivity from the intent that the login started. DeviceStandIn machines are started
 * on their own TestBroker before MainActivity, so their state is there to be reported. The state
 * texts arrive asynchronously, so they are polled for up to 20 s. Cards are found by the device
 * name shown on them.
 */
package com.pelralia.lexy

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.pelralia.lexy.ui.activity.CustomCookActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.DeviceStandIn
import standin.TestBroker

/** The device list shows the user's devices from the backend with their state from the machines, and deletes one. */
@RunWith(RobolectricTestRunner::class)
class DeviceListTest {

    /**
     * JUnit builds one instance per test, so each test calls Hosts.start, which points the app at
     * a new broker and returns the shared backend.
     */
    private val backend = Hosts.start()

    @Test
    fun theListShowsEachDeviceOnlineOrOffline() {
        val phone = Hosts.newAccount()
        val main = Hosts.logIn(phone)
        // Only one machine is started. The test expects Kitchen to reach type_standby, and Cellar
        // to show on_line.
        DeviceStandIn(TestBroker.start(), "A0B1C2000001", "1", "84713B40FD8F").start()
        Hosts.bind(phone, "C100SN0001", "Kitchen")
        Hosts.bind(phone, "C100SN0002", "Cellar")
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()

        Hosts.await(20) { stateOf(activity, "Kitchen")?.takeIf { it == activity.getString(R.string.type_standby) } }
        assertEquals(activity.getString(R.string.on_line), stateOf(activity, "Cellar"))
    }

    @Test
    fun theCardsOfThePressureAndSingleProductsShowTheirMachinesState() {
        val phone = Hosts.newAccount()
        val main = Hosts.logIn(phone)
        // These machines run with standard = true. The second also carries a work_mode status with
        // key 1 and value "1".
        DeviceStandIn(TestBroker.start(), "A0B1C2110201", "3").apply { standard = true }.start()
        val cooking = JsonObject().apply { addProperty("key", 1); addProperty("value", "1") }
        DeviceStandIn(TestBroker.start(), "A0B1C2110101", "2").apply { standard = true; status.add("work_mode", cooking) }.start()
        Hosts.bind(phone, "P300SN1101", "Stove")
        Hosts.bind(phone, "S200SN1101", "Counter")
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()

        Hosts.await(20) { stateOf(activity, "Stove")?.takeIf { it == "Standby" } } // the names of the products' work_mode property
        // The running machine's card reads "Recipe".
        Hosts.await(20) { stateOf(activity, "Counter")?.takeIf { it == "Recipe" } }
    }

    @Test
    fun aLongPressOnACardDeletesTheDevice() {
        val phone = Hosts.newAccount()
        val main = Hosts.logIn(phone)
        Hosts.bind(phone, "P300SN0001", "Pantry")
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()

        // The card is the parent of the name text, and a long press on it asks whether to delete
        // the device.
        Hosts.await(20) { cardOf(activity, "Pantry") }.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()
        Hosts.awaitToast(activity.getString(R.string.delete_success1))
        Hosts.await { true.takeIf { activity.findViewById<View>(R.id.nullRl).isShown } } // the list, fetched again, is empty
    }

    @Test
    fun inTheListTheStateOfARunningCookOpensItsScreen() {
        val phone = Hosts.newAccount()
        val main = Hosts.logIn(phone)
        // The machine reports cookingType 2 with switch 1 and cookingTime 600 before the list
        // opens.
        DeviceStandIn(TestBroker.start(), "A0B1C2000012", "1", "84713B40FD8F").apply {
            properties.addProperty("cookingType", 2); properties.addProperty("switch", 1); properties.addProperty("cookingTime", 600)
        }.start()
        Hosts.bind(phone, "C100SN0012", "Oven")
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        activity.findViewById<View>(R.id.menuTypeIv).performClick() // one row a device

        val custom = activity.getString(R.string.custom_type)
        Hosts.await(20) {
            // Only a shown state text reading custom_type is taken, so a hidden copy of the view
            // is never tapped.
            Hosts.views(activity.window.decorView).firstOrNull { it.id == R.id.cookingStateTv && it.isShown && (it as TextView).text.toString() == custom }
        }.performClick()
        // Tapping that state starts CustomCookActivity.
        assertEquals(CustomCookActivity::class.java.name, Hosts.await { shadowOf(activity).nextStartedActivity }.component!!.className)
    }

    /** The card of the device named [name], or null while it is not shown. */
    private fun cardOf(activity: Activity, name: String): View? =
        Hosts.views(activity.window.decorView).firstOrNull { it.id == R.id.deviceNameTv && (it as TextView).text.toString() == name }?.parent as View?

    /** The state text on the card of the device named [name], or null while it is not shown. */
    private fun stateOf(activity: Activity, name: String): String? =
        cardOf(activity, name)?.findViewById<TextView>(R.id.cookingStateTv)?.text?.toString()
}
