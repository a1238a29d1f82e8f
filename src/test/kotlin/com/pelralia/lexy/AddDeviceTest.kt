/*
 * Robolectric tests that walk through adding a device. Each test logs in a fresh account on a
 * given Wi-Fi, opens the add screen from the main list, and picks a product from the list, by code
 * scan or by Bluetooth search. It then goes through the scanner, Wi-Fi and connect screens. The
 * scanner's result comes from the QRCodeView.SCAN_PROPERTY system property and search results from
 * BluetoothClient.devices; clearScanner empties both after each test so input does not carry over.
 * Successful adds are checked on the result screen and on the device's bound user; the failure
 * cases check an error view or toast and that no further screen opens.
 */
package com.pelralia.lexy

import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.hiflying.smartlink.SmartLinkedModule
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.search.SearchResult
import com.hiflying.smartlink.v7.MulticastSmartLinker
import com.pelralia.lexy.ui.activity.AddDeviceActivity
import com.pelralia.lexy.ui.activity.ConnectResultActivity
import com.pelralia.lexy.ui.activity.ConnectWifiActivity
import com.pelralia.lexy.ui.activity.DeviceConnectActivity
import com.pelralia.lexy.ui.activity.DistributionExplainActivity
import com.pelralia.lexy.ui.activity.ProductHelpActivity
import com.pelralia.lexy.ui.activity.ScanAllQRCodeActivity
import com.pelralia.lexy.ui.activity.ScanQRCodeActivity
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.DeviceStandIn
import standin.TestBroker
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

/** Adding a device (product list or scan, Wi-Fi provisioning, binding over MQTT and on the backend). */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {

    /**
     * Hosts.start runs when each test instance is built, before its test method.
     */
    private val backend = Hosts.start()

    @After
    fun clearScanner() {
        System.clearProperty(QRCodeView.SCAN_PROPERTY)
        BluetoothClient.devices.clear()
    }

    @Test
    fun aProductFromTheListIsProvisionedBoundAndThenListed() {
        val phone = Hosts.newAccount()
        val (main, add) = openAddDevice(phone, "Kitchen")
        val device = DeviceStandIn(TestBroker.start(), "A0B1C2000101", "2")
        DeviceStandIn.awaitProvisioning(device)

        // The product tile is found by its name text, and the click goes to that text view's
        // parent row.
        val tile = Hosts.await { Hosts.views(add.window.decorView).firstOrNull { it.id == R.id.deviceNameTv && (it as TextView).text.toString() == "LX-S200" } }
        (tile.parent as View).performClick()
        val help = Hosts.next<ProductHelpActivity>(add)
        // Set before Next is tapped, so the value is in place ahead of the scanner screen opening.
        System.setProperty(QRCodeView.SCAN_PROPERTY, "LX-S200SN0001")
        help.findViewById<View>(R.id.nextBt).performClick()
        connectsAndBinds(joinWifi(Hosts.next<ScanAllQRCodeActivity>(help)), device, phone)
        // MainActivity is rebuilt from the same login intent, so the new list has to show the
        // bound device under its listed name.
        val list = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        Hosts.await { Hosts.views(list.window.decorView).firstOrNull { it.id == R.id.deviceNameTv && (it as TextView).text.toString() == "Soup maker S200" } }
    }

    @Test
    fun aSecondDeviceOfTheSameProductIsAddedInTheSameSession() {
        val phone = Hosts.newAccount()
        val add = openAddDevice(phone, "Larder").second
        // Both devices go through the same add screen, each with its own serial and MAC.
        for ((sn, mac) in listOf("S200SN1102" to "A0B1C2110102", "S200SN1103" to "A0B1C2110103")) {
            val device = DeviceStandIn(TestBroker.start(), mac, "2")
            DeviceStandIn.awaitProvisioning(device)
            System.setProperty(QRCodeView.SCAN_PROPERTY, sn)
            add.findViewById<View>(R.id.scanIv).performClick()
            connectsAndBinds(joinWifi(Hosts.next<ScanAllQRCodeActivity>(add)), device, phone)
        }
    }

    @Test
    fun aClassicCookerIsBoundOnItsOwnTopic() {
        val phone = Hosts.newAccount()
        val add = openAddDevice(phone, "Pantry").second
        val device = DeviceStandIn(TestBroker.start(), "A0B1C2000001", "1")
        DeviceStandIn.awaitProvisioning(device)
        System.setProperty(QRCodeView.SCAN_PROPERTY, "C100SN0001")
        add.findViewById<View>(R.id.scanIv).performClick()
        connectsAndBinds(joinWifi(Hosts.next<ScanAllQRCodeActivity>(add)), device, phone)
    }

    @Test
    fun aDeviceFoundOverBluetoothIsProvisionedOverBleAndBound() {
        val phone = Hosts.newAccount()
        val add = openAddDevice(phone, "Kitchen").second
        // Bluetooth is enabled on Robolectric's shadow adapter, and one search result is queued
        // for the search to find.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BluetoothClient.devices.add(SearchResult("S-P300", "02:00:00:11:02:02"))
        val device = DeviceStandIn(TestBroker.start(), "A0B1C2110202", "3").apply { standard = true }
        DeviceStandIn.awaitProvisioning(device)

        add.findViewById<View>(R.id.bluSearch).performClick()
        val found = Hosts.await { Hosts.views(add.window.decorView).firstOrNull { it.id == R.id.bluNameTv && (it as TextView).text.toString() == "S-P300" } }
        // The found row also leads to the scanner, so its code is set before the tap.
        System.setProperty(QRCodeView.SCAN_PROPERTY, "P300SN1102")
        (found.parent as View).performClick()
        connectsAndBinds(joinWifi(Hosts.next<ScanAllQRCodeActivity>(add)), device, phone)
    }

    @Test
    fun aBindThatNoMachineAnswersTimesOut() {
        val add = openAddDevice(Hosts.newAccount(), "Attic").second
        // Built before the flow, so its provisioner is in place when the connect screen hands over
        // Wi-Fi.
        val binds = moduleWithoutMachine("A0B1C2000102")

        System.setProperty(QRCodeView.SCAN_PROPERTY, "S200SN0002")
        add.findViewById<View>(R.id.scanIv).performClick()
        val connect = joinWifi(Hosts.next<ScanAllQRCodeActivity>(add))
        // One second lets provisioning run; await then waits until the module has received a
        // message from the app. After that, 61 seconds of main-looper time are run, past the point
        // where the connect screen is expected to give up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Hosts.await { binds.peek() }
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)

        assertEquals(View.VISIBLE, connect.findViewById<View>(R.id.errorLayout).visibility)
        assertEquals(connect.getString(R.string.distribution_network_error), connect.findViewById<TextView>(R.id.failedNumTv).text.toString())
        // No activity was started, so the result screen never opened.
        assertNull(shadowOf(connect).nextStartedActivity)
    }

    @Test
    fun aDeviceCodeOnTheScanScreenIsCheckedAndOpensTheNetworkGuide() {
        Hosts.logIn(Hosts.newAccount())
        // A code with this prefix on the single-code scan screen is checked and leads to the
        // network guide.
        System.setProperty(QRCodeView.SCAN_PROPERTY, "Devices-S200SN1101")
        val scan = Robolectric.buildActivity(ScanQRCodeActivity::class.java).setup().get()
        assertEquals(DistributionExplainActivity::class.java.name, Hosts.await { shadowOf(scan).nextStartedActivity }.component!!.className)
    }

    @Test
    fun anUnknownSnIsRefused() {
        val add = openAddDevice(Hosts.newAccount(), "Kitchen").second
        System.setProperty(QRCodeView.SCAN_PROPERTY, "LX-NOSUCHSN01")
        add.findViewById<View>(R.id.scanIv).performClick()
        val scan = Hosts.next<ScanAllQRCodeActivity>(add)

        val refused = scan.getString(R.string.distribution_network_error)
        // A refused serial shows the error toast and the scanner does not move on.
        Hosts.awaitToast(refused)
        assertNull(shadowOf(scan).nextStartedActivity)
    }

    /** Logs [phone] in with the phone on Wi-Fi [ssid] and taps `+` on the device list; returns MainActivity's intent and AddDeviceActivity. */
    private fun openAddDevice(phone: String, ssid: String): Pair<android.content.Intent, AddDeviceActivity> {
        // The Wi-Fi name is set before login and before any screen is built.
        Hosts.onWifi(ssid)
        val intent = Hosts.logIn(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        main.findViewById<View>(R.id.addIv).performClick()
        // The intent is returned so a test can rebuild MainActivity later under the same login.
        return intent to Hosts.next<AddDeviceActivity>(main)
    }

    /** The scanner checks the SN in view; on the Wi-Fi screen the password is typed and Next tapped. */
    private fun joinWifi(scan: ScanAllQRCodeActivity): DeviceConnectActivity {
        val wifi = Hosts.next<ConnectWifiActivity>(scan)
        wifi.findViewById<EditText>(R.id.mPasswordEt).setText("wifi-pass")
        wifi.findViewById<View>(R.id.nextTv).performClick()
        return Hosts.next<DeviceConnectActivity>(wifi)
    }

    /** The machine joins the Wi-Fi that [connect] hands it, is bound to [phone] and the add ends in success. */
    private fun connectsAndBinds(connect: DeviceConnectActivity, device: DeviceStandIn, phone: String) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // SmartLink or BLE hands the Wi-Fi to the machine
        // The connect screen opens the result screen by itself once the bind succeeds.
        val result = Hosts.next<ConnectResultActivity>(connect)
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.successLayout).visibility)
        // The phone stored as the device's bound user shows the bind reached the machine's side.
        assertEquals(phone, device.boundUser)
    }

    /** A Wi-Fi module [mac] that joins through SmartLink and announces itself, with no machine behind it
     * to answer; returns the messages the app sends it. */
    private fun moduleWithoutMachine(mac: String): ConcurrentLinkedQueue<String> {
        // A concurrent queue, because the MQTT client calls back on its own thread while the test
        // reads on its thread.
        val received = ConcurrentLinkedQueue<String>()
        val client = MqttClient(TestBroker.start(), "MODULE_$mac", MemoryPersistence())
        client.connect(MqttConnectOptions().apply {
            // init(null, null, null) gives the TLS context the platform's default key and trust
            // managers.
            socketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory
        })
        // The single-level wildcard "+" in the topic matches any one path segment there.
        client.subscribe("/laike/+/$mac/json/APP/SER") { _, message -> received.add(String(message.payload)) }
        // Replaces the SmartLink step. When the app hands over Wi-Fi, this publishes the module's
        // announcement at QoS 1 as a retained message, so later subscribers still get it. It then
        // reports a linked module at the loopback address.
        MulticastSmartLinker.provisioner = MulticastSmartLinker.Provisioner { ssid, _ ->
            client.publish("/laike/2/$ssid/DEV/APP/netConfig", """{"cmd":"netConfig","data":{"mac":"$mac"}}""".toByteArray(), 1, true)
            SmartLinkedModule(mac, mac, "127.0.0.1")
        }
        return received
    }
}
