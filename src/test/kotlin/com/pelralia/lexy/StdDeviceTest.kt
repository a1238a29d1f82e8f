/*
 * Exercises the X400's screens against the local backend and the machine object on the test
 * broker, checking both what the app shows and what the machine receives. Every test goes through
 * openDetail(), which logs the owner in, binds the device on the first call only, starts the
 * machine and taps its row. State that should already exist is written into machine before that
 * call, by pot() or through its properties. Checks wait through Hosts.await with blocks that give
 * null until the expected view, text or machine state appears, and the machine is stopped after
 * each test.
 */
package com.pelralia.lexy

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.pelralia.lexy.ui.activity.ConnectResultActivity
import com.pelralia.lexy.ui.activity.ConnectWifiActivity
import com.pelralia.lexy.ui.activity.DeviceConnectActivity
import com.pelralia.lexy.ui.activity.ProductHelpActivity
import com.pelralia.lexy.ui.activity.QRCodeActivity
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelralia.lexy.ui.activity.DeviceInfoActivity
import com.pelralia.lexy.ui.activity.WashControlActivity
import com.pelralia.lexy.ui.activity.standardization.StdCookActivity
import com.pelralia.lexy.ui.activity.standardization.StdCookDetailActivity2
import com.pelralia.lexy.ui.activity.standardization.StdDeviceDetailActivity
import com.pelralia.lexy.ui.activity.standardization.StdDeviceMoreActivity
import com.pelralia.lexy.ui.activity.standardization.StdMenuListActivity
import com.pelralia.lexy.ui.activity.standardization.StdMyCollectionActivity
import com.pelralia.lexy.ui.activity.standardization.StdSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.DeviceStandIn
import standin.TestBroker
import java.net.HttpURLConnection
import java.net.URL

/** The standardized twin-pot machine (X400, menuTagId 3), from its row in the device list. */
@RunWith(RobolectricTestRunner::class)
class StdDeviceTest {

    /**
     * JUnit makes a new instance for each test, so Hosts.start() runs before each one; the backend
     * it returns supplies collect()'s baseUrl and tokenOf.
     */
    private val backend = Hosts.start()
    /**
     * Made for each test but started only in openDetail, so a test can first fill its properties
     * or current_status.
     */
    private val machine = DeviceStandIn(TestBroker.start(), "A0B1C2000401", "4", "x400")

    @After
    fun stopMachine() {
        machine.stop()
        // System properties last for the whole JVM, so the scan setting is cleared before the next
        // test.
        System.clearProperty(QRCodeView.SCAN_PROPERTY)
    }

    @Test
    fun theDetailShowsAreasAndPotsAndSendsTheOperationListsText() {
        // Right pot "1" in work mode 2 with 12 of 12 minutes left on recipe 401, which the detail
        // then shows as std_left_time with 12 and as "Braised chicken".
        pot("1", 2, 12, 401)
        val detail = openDetail()

        val quick = textView(detail, "Quick cook") // a function area
        // Formatting the app's own resource keeps the check independent of the wording; the block
        // gives null until the text matches.
        Hosts.await { detail.findViewById<TextView>(R.id.tv_right_time).text.toString().takeIf { it == detail.getString(R.string.std_left_time, 12) } }
        Hosts.await { detail.findViewById<TextView>(R.id.tv_right_type).text.toString().takeIf { it == "Braised chicken" } }
        // the template's pictures: a function area's icon, an operation's, and the right pot's cooking state
        assertNotNull(((quick.parent as View).findViewById<ImageView>(R.id.iv_icon).drawable.current as BitmapDrawable).bitmap)
        assertNotNull((textView(detail, "Screen text").parent as View).findViewById<ImageView>(R.id.typePic).drawable)
        assertNotNull(detail.findViewById<ImageView>(R.id.iv_right).drawable)
        tap(textView(detail, "Screen text")) // the operation list's string property
        // The nullable cast makes the block give null until the fragment tagged "string" has been
        // added.
        val dialog = Hosts.await { detail.supportFragmentManager.findFragmentByTag("string") as DialogFragment? }
        Hosts.await { dialog.view }.findViewById<EditText>(R.id.mEdit).setText("Hello")
        dialog.requireView().findViewById<View>(R.id.tv_sure).performClick()
        // Passes once the machine holds the typed text, which proves the text was sent and not
        // only shown.
        Hosts.await { machine.status.get("screen_text")?.asString?.takeIf { it == "Hello" } }
    }

    @Test
    fun theStateShortcutOpensTheRunningWash() {
        // Set before openDetail starts the machine, so the machine's first report already carries
        // this state.
        machine.properties.addProperty("cookingType", 9)
        machine.properties.addProperty("cookingTime", 300)
        val detail = openDetail()

        Hosts.await { detail.findViewById<TextView>(R.id.stateTv).text.toString().takeIf { it == detail.getString(R.string.washing_type) } }
        detail.findViewById<View>(R.id.stateTv).performClick()
        val intent = Hosts.await { shadowOf(detail).nextStartedActivity }
        assertEquals(WashControlActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun anIdleMachineHasNoRunningScreen() {
        val detail = openDetail()

        // An empty state text is the standby case; tapping it then shows not_cook_msg instead of
        // starting a screen.
        Hosts.await { detail.findViewById<TextView>(R.id.stateTv).text.toString().takeIf { it.isEmpty() } } // standby
        detail.findViewById<View>(R.id.stateTv).performClick()
        Hosts.awaitToast(detail.getString(R.string.not_cook_msg))
    }

    @Test
    fun aQuickCookStartsOnTheChosenPotAndCountsDown() {
        // A machine minute lasts one second here, so the countdown reaches the 18 minutes awaited
        // below within the test.
        machine.minuteMillis = 1000
        // With the left pot busy on recipe 402, the cook has to go to the right pot, key "1",
        // which the check after Start expects.
        pot("0", 1, 0, 402) // the left pot keeps a braise warm
        val detail = openDetail()

        tap(textView(detail, "Quick cook"))
        val cook = Hosts.next<StdCookActivity>(detail)
        textView(cook, "Braised chicken") // the recipe the template's quick cook names
        Hosts.await { cook.findViewById<View>(R.id.cl_right) }.performClick()
        // Counted just before Start, so the final comparison covers only toasts shown from
        // starting onward, including any caused by the machine's reports.
        val toasts = ShadowToast.shownToastCount() // (a reply to the last test's screens may come in before this)
        cook.findViewById<View>(R.id.cl_second).performClick() // start
        Hosts.await { current().takeIf { it.getAsJsonObject("pot").get("key").asString == "1" && it.getAsJsonObject("work_mode").get("key").asInt == 2 } }
        Hosts.await { true.takeIf { cook.isFinishing } }
        // the machine counts down and the detail shows the right pot's time left
        Hosts.await { detail.findViewById<TextView>(R.id.tv_right_time).text.toString().takeIf { it == detail.getString(R.string.std_left_time, 18) } }
        detail.findViewById<View>(R.id.iv_right).performClick()
        val state = Hosts.next<StdCookActivity>(detail)
        Hosts.await { Hosts.views(state.window.decorView).firstOrNull { it.id == R.id.tv_txt && (it as TextView).text.toString() == state.getString(R.string.std_estimated_complete) } }
        assertEquals(toasts, ShadowToast.shownToastCount()) // no "Menu not exit" on the machine's reports
    }

    @Test
    fun theRightPotsProgramIsStoppedFromItsStatePage() {
        pot("1", 2, 12, 401)
        val detail = openDetail()

        // iv_right is awaited until it is shown, since it appears only once the right pot's
        // running state has come in.
        Hosts.await { detail.findViewById<View>(R.id.iv_right).takeIf { it.isShown } }.performClick()
        val state = Hosts.next<StdCookActivity>(detail)
        tap(textView(state, "Stop"))
        Hosts.await { current().takeIf { it.getAsJsonObject("pot").get("key").asString == "1" && it.getAsJsonObject("work_mode").get("key").asInt == 0 } }
    }

    @Test
    fun aRecipeFoundBySearchStartsOnTheMachine() {
        val detail = openDetail()

        tap(textView(detail, "Recipes"))
        val list = Hosts.next<StdMenuListActivity>(detail)
        textView(list, "Braised chicken")
        val search = Hosts.next<StdSearchActivity>(list, R.id.searchTv)
        search.findViewById<EditText>(R.id.searchView).setText("beans")
        tap(textView(search, "Braised beans"))
        val recipe = Hosts.next<StdCookDetailActivity2>(search)
        Hosts.await { recipe.findViewById<TextView>(R.id.titleTv).text.toString().takeIf { it == "Braised beans" } }
        startCooking(recipe)
        val cook = Hosts.next<StdCookActivity>(recipe)
        Hosts.await { cook.findViewById<View>(R.id.cl_second) }.performClick()
        // Recipe 402 is the one picked by search, so this proves that the search result was sent,
        // not the list's first recipe.
        Hosts.await { current().takeIf { it.get("cookbook_id").asInt == 402 && it.getAsJsonObject("work_mode").get("key").asInt == 2 } }
    }

    @Test
    fun aRecipeIsNotStartedWhileTheMachineIsDownloading() {
        // Set before the machine starts so that its first report carries this state, under which
        // the recipe must refuse to start.
        machine.properties.addProperty("cookingType", 6)
        val detail = openDetail()
        tap(textView(detail, "Recipes"))
        val list = Hosts.next<StdMenuListActivity>(detail)
        tap(textView(list, "Braised chicken"))
        val recipe = Hosts.next<StdCookDetailActivity2>(list)

        Hosts.await { recipe.findViewById<TextView>(R.id.titleTv).text.toString().takeIf { it == "Braised chicken" } }
        // The click is repeated inside the wait because it may do nothing until the machine's
        // state is in. takeIf turns a false from showedToast into null, so the wait ends only once
        // download_msg has been shown.
        Hosts.await {
            recipe.findViewById<View>(R.id.cl_second).performClick()
            ShadowToast.showedToast(recipe.getString(R.string.download_msg)).takeIf { it }
        }
    }

    @Test
    fun aFavouriteOpensItsRecipe() {
        val detail = openDetail()
        // Made on the backend after login and before the favourites screen opens, so that list has
        // to come from the backend.
        collect("401")

        tap(textView(detail, "Favourites"))
        val favourites = Hosts.next<StdMyCollectionActivity>(detail)
        tap(textView(favourites, "Braised chicken"))
        val recipe = Hosts.next<StdCookDetailActivity2>(favourites)
        Hosts.await { recipe.findViewById<TextView>(R.id.titleTv).text.toString().takeIf { it == "Braised chicken" } }
    }

    @Test
    fun moreShowsTheVersionsAndTheDeviceInfo() {
        val detail = openDetail()

        val more = Hosts.next<StdDeviceMoreActivity>(detail, R.id.rightIv)
        Hosts.await { more.findViewById<TextView>(R.id.mcuVersionTv).text.toString().takeIf { it.contains("1.0") } }
        tap(textView(more, "Device info"))
        val info = Hosts.next<DeviceInfoActivity>(more)
        assertEquals("LX-X400", info.findViewById<TextView>(R.id.typeTv).text.toString())
        assertEquals("X400SN0001", info.findViewById<TextView>(R.id.snTv).text.toString())
    }

    @Test
    fun moreSharesTheMachineByItsQrCode() {
        val more = Hosts.next<StdDeviceMoreActivity>(openDetail(), R.id.rightIv)

        val qr = Hosts.next<QRCodeActivity>(more, R.id.deviceShareMv)
        // as? gives null while the view holds no bitmap, including when it has no drawable at all.
        val bitmap = Hosts.await { (qr.findViewById<ImageView>(R.id.qrCodeIv).drawable as? BitmapDrawable)?.bitmap }
        // The shown QR picture is decoded back to text and scanned by a new account, so sharing
        // must work from what the picture encodes.
        val scan = Hosts.scan(Hosts.newAccount(), ZXingView(qr, null).processBitmapData(bitmap))
        Hosts.awaitToast(scan.getString(R.string.share_received))
    }

    @Test
    fun moresResetRowShowsTheHelpAndJoinsTheMachineToTheWifiAgain() {
        Hosts.onWifi("Kitchen")
        val more = Hosts.next<StdDeviceMoreActivity>(openDetail(), R.id.rightIv)
        val rows = more.findViewById<RecyclerView>(R.id.listRv)

        val last = rows.adapter!!.itemCount - 1 // the app's own row, after the template's
        // A RecyclerView binds only laid-out positions, and findViewHolderForAdapterPosition gives
        // null for the others, so the last row is scrolled into view and then awaited.
        rows.scrollToPosition(last)
        Hosts.await { rows.findViewHolderForAdapterPosition(last) }.itemView.performClick()
        val help = Hosts.next<ProductHelpActivity>(more)
        assertEquals(help.getString(R.string.reset_wifi), help.findViewById<TextView>(R.id.mTitleTv).text.toString())
        Hosts.await { shadowOf(help.findViewById<WebView>(R.id.productWebView)).lastLoadedUrl }
        // The machine must be ready for provisioning before Next starts handing it the Wi-Fi.
        DeviceStandIn.awaitProvisioning(machine)
        help.findViewById<View>(R.id.nextBt).performClick()
        val wifi = Hosts.next<ConnectWifiActivity>(help)
        wifi.findViewById<EditText>(R.id.mPasswordEt).setText("wifi-pass")
        val connect = Hosts.next<DeviceConnectActivity>(wifi, R.id.nextTv)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // SmartLink hands the Wi-Fi to the machine
        val result = Hosts.next<ConnectResultActivity>(connect)
        assertEquals(result.getString(R.string.reset_success), result.findViewById<TextView>(R.id.successTv).text.toString())
    }

    @Test
    fun aSecondVisitShowsTheStoredTemplate() {
        textView(openDetail(), "Quick cook")
        // A second detail built with an intent that names only the class has to rebuild the same
        // areas and operations from what the first visit stored.
        val again = Robolectric.buildActivity(StdDeviceDetailActivity::class.java).setup().get()
        textView(again, "Quick cook")
        textView(again, "Screen text")
    }

    /** Starts the machine, logs the X400's owner in and taps its row in the device list. */
    private fun openDetail(): StdDeviceDetailActivity {
        val main = Hosts.logIn(phone)
        // Binds only while bound is false, so later tests in the class reuse the backend's binding
        // instead of binding the serial again.
        if (!bound) Hosts.bind(phone, "X400SN0001", "Twin")
        bound = true
        machine.start()
        val list = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // Hosts.await gets 20 here instead of its default, because the device list must first
        // arrive from the backend.
        tap(Hosts.await(20) { shown(list, "Twin") })
        return Hosts.next(list)
    }

    /** The shown text view that reads [text] on [activity], once there is one. */
    private fun textView(activity: Activity, text: String): View = Hosts.await { shown(activity, text) }

    /** Taps [view], or the row or card it is on when it takes no taps itself. */
    private fun tap(view: View) {
        var target = view
        // Climbs until a view has a click listener; the root, whose parent is not a View, is
        // clicked even without one.
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
    }

    private fun shown(activity: Activity, text: String): View? =
        Hosts.views(activity.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    /** Taps "Start cooking" on a recipe once the machine's state came in, and confirms. */
    private fun startCooking(recipe: StdCookDetailActivity2) {
        Hosts.await {
            // Clicked again on each try until a dialog shows, because the button does nothing
            // before the machine's state has come in.
            recipe.findViewById<View>(R.id.cl_second).performClick()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        }.findViewById<View>(R.id.sureTv).performClick()
    }

    /** The machine's current_status. */
    private fun current(): JsonObject = synchronized(machine) { JsonParser().parse(machine.status.getAsJsonObject("current_status").toString()).asJsonObject }

    /** The machine is running a program on [pot] already (started on the machine itself). */
    private fun pot(pot: String, workMode: Int, restMinutes: Int, cookbook: Int) {
        val current = machine.status.getAsJsonObject("current_status")
        // Writes straight into the machine's status, and is called before openDetail, so the state
        // is in place when the machine starts; the pot's key and value are the same string.
        current.add("pot", JsonObject().apply { addProperty("key", pot); addProperty("value", pot) })
        current.add("work_mode", JsonObject().apply { addProperty("key", workMode); addProperty("value", "$workMode") })
        current.addProperty("rest_time_m", restMinutes)
        current.addProperty("cook_time_m", restMinutes)
        current.addProperty("cookbook_id", cookbook)
    }

    companion object {
        /** The account that owns the X400 (bound once: the backend keeps it for the whole run). */
        val phone: String by lazy { Hosts.newAccount() }
        var bound = false
    }

    /** Collects recipe [menuId] for the X400 on the backend, as a favourite made on another phone. */
    private fun collect(menuId: String) {
        val url = URL(backend.baseUrl() + "lexy/api/app/collect/menuDevice?deviceId=X400SN0001&menuId=$menuId")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.setRequestProperty("token", backend.tokenOf(phone))
        // HttpURLConnection throws when the body of an error status is read, and check throws if
        // the reply lacks "success":true.
        check(connection.inputStream.reader().readText().contains("\"success\":true"))
    }
}
