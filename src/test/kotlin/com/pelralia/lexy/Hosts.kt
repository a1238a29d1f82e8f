package com.pelralia.lexy

import com.hiflying.smartlink.SmartLinkedModule
import android.Manifest
import android.app.Activity
import android.view.ViewGroup
import android.widget.SeekBar
import com.pelralia.lexy.common.DragImageView
import com.pelralia.lexy.common.dialog.BlockPuzzleDialog
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import android.content.Intent
import app.common.MD5Utils
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.pelralia.lexy.ui.activity.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.hiflying.smartlink.v7.MulticastSmartLinker
import standin.DeviceStandIn
import standin.TestBroker
import stubs.backend.BackendStandIn
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.pelralia.lexy.ui.activity.AddDeviceActivity
import com.pelralia.lexy.ui.activity.ScanAllQRCodeActivity
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

/**
 * The hosts the app dials, on this machine: the backend stand-in, the MQTT broker and the cooking
 * machines' stand-ins, with the app's settings (AppSettings) pointed at them.
 */
object Hosts {
    /**
     * The lazy property starts the backend once, on first use. It puts the backend's base URL into
     * the lexy.baseUrl and lexy.fileHost system properties, so the app dials it.
     */
    val backend by lazy {
        BackendStandIn().also {
            it.start()
            System.setProperty("lexy.baseUrl", it.baseUrl())
            System.setProperty("lexy.fileHost", it.baseUrl())
        }
    }

    /**
     * Each call starts a new broker and replaces the provisioner and cookFinished hooks, so it
     * belongs at the start of every test, before the app opens.
     */
    fun start(): BackendStandIn {
        System.setProperty("lexy.brokerUri", TestBroker.start())
        // SmartLink provisioning is handed to DeviceStandIn.provision. The mac and IP it returns
        // become the linked module.
        MulticastSmartLinker.provisioner = MulticastSmartLinker.Provisioner { ssid, pwd ->
            val (mac, ip) = DeviceStandIn.provision(ssid, pwd)
            SmartLinkedModule(mac, mac, ip)
        }
        // A cook that finishes on a machine is recorded on the backend, and the cooking history
        // then shows it.
        DeviceStandIn.cookFinished = { mac, menuId -> backend.machineCooked(mac, menuId) }
        return backend
    }

    /**
     * Runs the main looper until [value] gives non-null (replies come on other threads), at most [seconds]; with
     * [looper] false the main looper is not run, so nothing posted to it is handed on yet.
     */
    fun <T> await(seconds: Int = 15, looper: Boolean = true, value: () -> T?): T {
        // Waits at most seconds × 1000 ms. It checks the deadline after each try, so one try
        // always runs, even with seconds 0.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            if (looper) ShadowLooper.idleMainLooper()
            // The first non-null value ends the wait and is returned.
            value()?.let { return it }
            // After the deadline, check throws IllegalStateException with "nothing came in N s".
            check(System.currentTimeMillis() < end) { "nothing came in $seconds s" }
            Thread.sleep(50)
        }
    }

    /** Waits until the toast [text] has been shown (replies come on other threads). */
    fun awaitToast(text: String) = await { ShadowToast.showedToast(text).takeIf { it } }

    const val PASSWORD = "secret1"

    /** Types [phone] and [password] on a new LoginActivity, ticks the policy box and taps log in. */
    fun typeAndLogIn(phone: String, password: String = PASSWORD): LoginActivity {
        // The permissions are granted before the screen opens, so the login tap's permission
        // request succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        login.findViewById<EditText>(R.id.mPasswordEt).setText(password)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<View>(R.id.mLoginBt).performClick() // asks for the permissions, granted
        Thread.sleep(900) // the button takes one tap in 800 ms
        login.findViewById<View>(R.id.mLoginBt).performClick()
        return login
    }

    /** A new account on the backend stand-in with [PASSWORD]; returns its phone number. */
    fun newAccount(): String {
        // The number is "139" followed by eight random digits, from 10000000 to 99999998.
        val phone = "139" + (10000000 + Random().nextInt(89999999))
        // The backend keeps the password as its MD5Utils.getMD5String hash.
        backend.addUser(phone, MD5Utils.getMD5String(PASSWORD))
        return phone
    }

    /** Binds the machine [sn] to [phone]'s account on the backend, as the add-device screens do. */
    fun bind(phone: String, sn: String, name: String) {
        val url = URL(backend.baseUrl() + "lexy/api/app/device/device?deviceSN=$sn&deviceName=$name")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("token", backend.tokenOf(phone))
        // check throws unless the reply contains "success":true.
        check(connection.inputStream.reader().readText().contains("\"success\":true"))
    }

    /** A phone number that no account has yet. */
    fun freePhone() = "137" + (10000000 + Random().nextInt(89999999))

    /** Logs [phone] in through LoginActivity; returns the intent of the screen it opens (MainActivity). */
    fun logIn(phone: String): Intent {
        val login = typeAndLogIn(phone)
        // Returns the first intent the login screen starts.
        return await { shadowOf(login).nextStartedActivity }
    }

    /** Logs [phone] in and opens the "My" tab (tab 1) of MainActivity; returns its controller. */
    fun openMine(phone: String): org.robolectric.android.controller.ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java, logIn(phone)).setup()
        // The second child of tab_layout is the "My" tab. The looper is run so that its page is
        // built before it is returned.
        main.get().findViewById<ViewGroup>(R.id.tab_layout).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        return main
    }

    /** [view] and every view under it. */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Slides the piece of the captcha dialog now showing to the offset the backend issued, lets go, and waits until it closes. */
    fun passCaptcha() {
        val dialog = ShadowDialog.getLatestDialog() as BlockPuzzleDialog
        // Waits until the dialog holds a captcha token, then asks the backend for that token's
        // offset.
        val offset = await { dialog.token.takeIf { it.isNotEmpty() }?.let { backend.captchaOffset(it) } }
        val seekBar = dialog.findViewById<DragImageView>(R.id.dragView).getChildAt(1) as SeekBar
        // Scales the pixel offset to the seek bar's range: progress = offset × max / (IMG_W −
        // PIECE), rounded. For example, with a track of 240 and a max of 100, offset 60 gives 25.
        seekBar.progress = Math.round(offset * seekBar.max / (BackendStandIn.IMG_W - BackendStandIn.PIECE)).toInt()
        // The listener's stop-tracking callback is called directly, as if the user had let go.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        // Each try moves the looper clock on by 1 s, so the dialog's delayed close comes due.
        await { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); if (dialog.isShowing) null else true } // closes 2 s after a pass
    }

    /** Types [code] into a code screen and commits it. */
    fun enterCode(screen: Activity, code: String): Activity {
        screen.findViewById<EditText>(R.id.mCodeEt).setText(code)
        screen.findViewById<View>(R.id.commitBtn).performClick()
        return screen
    }

    /**
     * Taps [view] on [from] (or takes what it already started) and builds the screen it opened, which must be a [T].
     * A start of [from]'s own screen is skipped: a screen that finished stays alive under Robolectric and may start it twice.
     */
    inline fun <reified T : Activity> next(from: Activity, view: Int = 0): T {
        // With the default view 0 nothing is tapped, and only what from has already started is
        // used.
        if (view != 0) from.findViewById<View>(view).performClick()
        val intent: Intent = await { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component!!.className != from.javaClass.name } }
        // The assertion fails when the screen that was started is not a T.
        assertEquals(T::class.java.name, intent.component!!.className)
        // setup takes the new screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The phone is on Wi-Fi [ssid], with location on and the camera allowed, as adding a device needs. */
    fun onWifi(ssid: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Location mode is set to high accuracy, as adding a device needs location on.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The connectivity shadow reports a connected Wi-Fi network, and the Wi-Fi manager reports
        // [ssid].
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) }
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
    }

    /** [phone] logs in, taps `+` on the device list and the scanner there reads [text] (a share code or an SN). */
    fun scan(phone: String, text: String): ScanAllQRCodeActivity {
        onWifi("Kitchen")
        val main = Robolectric.buildActivity(MainActivity::class.java, logIn(phone)).setup().get()
        main.findViewById<View>(R.id.addIv).performClick()
        val add = next<AddDeviceActivity>(main)
        // The scanner in ScanAllQRCodeActivity reads [text] from QRCodeView.SCAN_PROPERTY.
        System.setProperty(QRCodeView.SCAN_PROPERTY, text)
        // T is taken from the return type, so the scan button must open ScanAllQRCodeActivity.
        return next(add, R.id.scanIv)
    }
}
