/*
 * Runs the pressure cooker's screens end to end. Each test makes a new account, starts a
 * DeviceStandIn machine on a TestBroker, binds it, and opens its detail from the device list, then
 * works the recipe, booking, shortcut, favourites or more screens. Commands the app sends change
 * the machine's current_status, which machineStatus reads back under the machine's lock. The tests
 * advance the machine's time with elapse, because init switches clocksRunning off. Views are found
 * by their shown text through tap and shown, and started reads the start queue to build the next
 * screen while skipping repeated detail starts.
 */
package com.pelralia.lexy

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.presenter.ContextPresenter
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.ProductHelpActivity
import com.pelralia.lexy.ui.activity.QRCodeActivity
import com.pelralia.lexy.ui.activity.WebViewActivity
import com.pelralia.lexy.ui.activity.pressure.PressureAppointActivity
import com.pelralia.lexy.ui.activity.pressure.PressureCollectionActivity
import com.pelralia.lexy.ui.activity.pressure.PressureCookDetailActivity
import com.pelralia.lexy.ui.activity.pressure.PressureCookingActivity
import com.pelralia.lexy.ui.activity.pressure.PressureDetailActivity
import com.pelralia.lexy.ui.activity.pressure.PressureOperationCookingActivity
import com.pelralia.lexy.ui.activity.pressure.PressureSearchActivity
import com.pelralia.lexy.ui.activity.pressure.PressureShortcutActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceInfoActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceMoreActivity
import com.pelralia.thesuns.ui.activity.PressureMenuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.DeviceStandIn
import standin.TestBroker

/**
 * The pressure cooker (device list row menuTagId 1): its detail screen, recipes cooked now or
 * booked, shortcut programs, favourites and the device's "more" screen, against the backend stand-in
 * and the machine's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for every row of the screens
class PressureCookerTest {

    /**
     * JUnit makes a new instance for each test, so each test has its own backend.
     */
    private val backend = Hosts.start()
    /**
     * The step text of the Beef stew recipe as its screen shows it; it is used to check that the
     * recipe opened.
     */
    private val stewSteps = "Brown the beef.\nPressure cook with the carrots."
    /**
     * Set by openCooker, so a test that fails earlier leaves it uninitialized, which stopMachine
     * allows for.
     */
    private lateinit var machine: DeviceStandIn

    init {
        // Set in init, so it holds before any test's machine starts.
        DeviceStandIn.clocksRunning = false // the tests move the machine's time with elapse
    }

    @After
    fun stopMachine() {
        // The machine is skipped when it is not online: one test stops it itself, and the machine
        // of an offline cooker is never started.
        if (::machine.isInitialized && machine.isOnline) runCatching { machine.stop() } // a late broker answer is no failure
        // Restored so that machines in other test classes keep running clocks.
        DeviceStandIn.clocksRunning = true
    }

    @Test
    fun theDetailScreenShowsTheFunctions() {
        val detail = openCooker(1)
        Hosts.await { shown(detail, "Beef stew") }
        for (text in listOf("Rice", "Favourites", "Recipes", "Recipes for this cooker")) Hosts.await { shown(detail, text) }
        // The second page of infoVp holds the Air out program, and shown counts only views that
        // are on screen.
        detail.findViewById<ViewPager2>(R.id.infoVp).currentItem = 1
        Hosts.await { shown(detail, "Air out") }
    }

    @Test
    fun aRecipeFromTheCategoriesCooksWithTheChosenTasteUntilStopped() {
        val detail = openCooker(2)
        tap(detail, "Recipes")
        val recipe = openRecipe(Hosts.next<PressureMenuActivity>(detail))
        recipe.findViewById<View>(R.id.tasteTv).performClick()
        // The taste list is a popup window, found through the application's latest popup and not
        // under the activity's window.
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Tender")
        // Without the wait, the make button would meet an offline machine and show mqtt_net_error,
        // as in the offline test.
        awaitOnline(recipe.mPresenter)
        recipe.findViewById<View>(R.id.makeBtn).performClick()
        pickTime() // the taste's time, 1 h 30
        confirm()
        val running = started<PressureDetailActivity>()
        // cook_time_m is in seconds: 1 h 30 is 90 × 60 = 5400.
        assertEquals(5400, machineStatus("cook_time_m"))
        assertEquals(106, machineStatus("cookbook_id"))
        Hosts.await { "01:30".takeIf { it == timeOf(running) } }

        operateCell(running).performClick() // the cell the screen adds while the cooker runs
        val cooking = started<PressureCookingActivity>()
        // 60 seconds take 01:30 down to 01:29, because the display shows hours and minutes.
        machine.elapse(60)
        Hosts.await { shown(cooking, "01:29") }
        awaitOnline(cooking.mPresenter)
        cooking.findViewById<View>(R.id.cancelBt).performClick()
        confirm()
        Hosts.await { true.takeIf { cooking.isFinishing } } // the machine stopped: run mode 0
        assertEquals(0, machineStatus("rest_time_m"))
    }

    @Test
    fun aBookedRecipeBeginsAndEndsOnTime() {
        val recipe = openRecipe(openCooker(3))
        awaitOnline(recipe.mPresenter)
        val appoint = Hosts.next<PressureAppointActivity>(recipe, R.id.appointmentTv)
        awaitOnline(appoint.mPresenter)
        appoint.findViewById<View>(R.id.buttonLl).performClick()
        confirm()
        val booked = started<PressureDetailActivity>()
        // The booking makes the meal ready in two hours, 7200 s.
        Hosts.await { "02:00".takeIf { it == timeOf(booked) } } // ready in two hours

        // After 3000 s, the remaining 4200 s are exactly the 1 h 10 cook, so the machine starts
        // cooking (run mode 2).
        machine.elapse(3000) // the 1 h 10 cook begins
        Hosts.await { 2.takeIf { machineStatus("run_mode") == it } }
        Hosts.await { "01:10".takeIf { it == timeOf(booked) } }
        // Another 4200 s end the cook, and the screen shows dashes in standby.
        machine.elapse(4200)
        Hosts.await { "----".takeIf { it == timeOf(booked) } } // done, back in standby
    }

    @Test
    fun theSearchFindsARecipe() {
        val recipe = searchRecipe(openCooker(4), "stew", "Beef stew")
        Hosts.await { shown(recipe, stewSteps) }
    }

    @Test
    fun aShortcutProgramRunsForTheChosenTime() {
        val detail = openCooker(5)
        tap(detail, "Rice")
        val shortcut = Hosts.next<PressureShortcutActivity>(detail)
        // 1200 s is the recipe's 20 minutes, and the Rice program has functionSelect 1.
        Hosts.await { shortcut.totalSeconds.takeIf { it == 1200 && shortcut.functionSelect == 1 } } // the recipe's 20 min
        awaitOnline(shortcut.mPresenter)
        shortcut.findViewById<View>(R.id.controlRl).performClick()
        // Only the minute wheel is turned, to 30, so the program runs 30 × 60 = 1800 s.
        pickTime(minute = 30)
        confirm()
        val running = started<PressureDetailActivity>()
        assertEquals(1800, machineStatus("cook_time_m"))
        Hosts.await { "00:30".takeIf { it == timeOf(running) } }
        // 600 s take 30 minutes down to 20.
        machine.elapse(600)
        Hosts.await { "00:20".takeIf { it == timeOf(running) } }
        machine.stop() // offline: the screen shows no time left
        Hosts.await { "00:00".takeIf { it == timeOf(running) } }
    }

    @Test
    fun aRecipeAddedToTheFavouritesIsListedAndOpens() {
        val detail = openCooker(6)
        tap(detail, "Favourites")
        val empty = Hosts.next<PressureCollectionActivity>(detail)
        // isShown is true only when the empty layout and its parents are visible.
        Hosts.await { true.takeIf { empty.findViewById<View>(R.id.dataNullLayout).isShown } }
        Hosts.next<PressureMenuActivity>(empty, R.id.collectionTv) // the link to this cooker's recipes

        // The recipe is opened from the detail's own list, with Beef stew as the default name.
        val recipe = openRecipe(detail)
        recipe.findViewById<View>(R.id.likeIv).performClick()
        // The toast after the like tap confirms that the recipe was added to the favourites.
        Hosts.awaitToast(recipe.getString(R.string.connection_success))
        tap(detail, "Favourites")
        // A second visit to the favourites now lists the recipe and opens it.
        val opened = openRecipe(Hosts.next<PressureCollectionActivity>(detail))
        Hosts.await { shown(opened, stewSteps) }
    }

    @Test
    fun theMoreScreenOpensInfoHelpShareAndTheLink() {
        val detail = openCooker(7)
        val more = Hosts.next<SingleDeviceMoreActivity>(detail, R.id.rightIv)
        tap(more, "Device info")
        val info = Hosts.next<SingleDeviceInfoActivity>(more)
        Hosts.await { shown(info, "P300SN0007") }
        // Opening the device info brings the product's network way into UserInfo.addDeviceInfo,
        // with addType 3.
        Hosts.await { UserInfo.addDeviceInfo.addType.takeIf { it == 3 } } // the product's network way came
        tap(more, "Help")
        val help = Hosts.next<ProductHelpActivity>(more)
        Hosts.await { shadowOf(help.findViewById<WebView>(R.id.productWebView)).lastLoadedUrl?.takeIf { it.endsWith("course_c4.html") } }
        tap(more, "Share")
        val share = Hosts.next<QRCodeActivity>(more)
        Hosts.await { true.takeIf { share.findViewById<View>(R.id.saveBt).isEnabled } } // the QR code of a sharing code
        tap(more, "Spare parts")
        val link = Hosts.next<WebViewActivity>(more)
        // The spare-parts link is passed to the web screen as a relative url.
        assertEquals("files/parts.html", link.intent.getStringExtra("url"))
    }

    @Test
    fun aMachineThatDoesNotAnswerIsNotStarted() {
        // The machine is never started, so no answer comes back to the make command.
        val recipe = openRecipe(openCooker(8, online = false))
        recipe.findViewById<View>(R.id.makeBtn).performClick()
        Hosts.awaitToast(recipe.getString(R.string.mqtt_net_error))
    }

    @Test
    fun aTimeShorterThanTheRecipeIsRefused() {
        val recipe = openRecipe(openCooker(9))
        awaitOnline(recipe.mPresenter)
        recipe.findViewById<View>(R.id.makeBtn).performClick()
        // Hour 0 with no minute change is shorter than the recipe's 1 h 10, so the time is refused
        // and the machine stays in run mode 0.
        pickTime(hour = 0)
        Hosts.awaitToast(recipe.getString(R.string.set_time_msg))
        assertEquals(0, machineStatus("run_mode"))

        val appoint = Hosts.next<PressureAppointActivity>(recipe, R.id.appointmentTv) // a booking keeps the recipe's time
        awaitOnline(appoint.mPresenter)
        appoint.findViewById<View>(R.id.buttonLl).performClick()
        confirm()
        started<PressureDetailActivity>()
        // 1 h 10 is 70 × 60 = 4200 s, the recipe's own time, not the refused one.
        assertEquals(4200, machineStatus("cook_time_m")) // 1 h 10
    }

    @Test
    fun aRecipeThatCannotBeBookedSaysSo() {
        val recipe = searchRecipe(openCooker(10), "rice", "Pressure rice")
        awaitOnline(recipe.mPresenter)
        recipe.findViewById<View>(R.id.appointmentTv).performClick()
        // The dialog is matched by its appointment_msg text, under the latest dialog's window.
        Hosts.await { shown(ShadowDialog.getLatestDialog().window!!.decorView, recipe.getString(R.string.appointment_msg)) }
    }

    @Test
    fun aProgramWithoutARecipeCanBeBooked() {
        val detail = openCooker(11)
        detail.findViewById<ViewPager2>(R.id.infoVp).currentItem = 1
        tap(detail, "Air out")
        val shortcut = Hosts.next<PressureShortcutActivity>(detail)
        // The Air out program has functionSelect 2.
        Hosts.await { shortcut.functionSelect.takeIf { it == 2 } }
        // On the shortcut screen the booking screen is opened from timeTv.
        val appoint = Hosts.next<PressureAppointActivity>(shortcut, R.id.timeTv)
        awaitOnline(appoint.mPresenter)
        appoint.findViewById<View>(R.id.buttonLl).performClick()
        confirm()
        val booked = started<PressureDetailActivity>()
        // Booking puts the machine in run mode 1, and a program has no recipe, so cookbook_id is
        // 0.
        assertEquals(1, machineStatus("run_mode"))
        assertEquals(0, machineStatus("cookbook_id"))

        operateCell(booked).performClick()
        val running = started<PressureOperationCookingActivity>() // the screen of a program without a recipe
        awaitOnline(running.mPresenter)
        running.findViewById<View>(R.id.cancelBt).performClick()
        confirm()
        // Cancelling returns the machine to run mode 0.
        Hosts.await { 0.takeIf { machineStatus("run_mode") == it } } // stopped
    }

    /** Binds the cooker P300SN00[number] to a new account (its machine online unless [online] is false),
     * logs in and opens it from its row in the device list. */
    private fun openCooker(number: Int, online: Boolean = true): PressureDetailActivity {
        val phone = Hosts.newAccount()
        val main = Hosts.logIn(phone)
        // The machine's name comes from the cooker number, so each test has its own: number 1
        // gives "A0B1C2000" + "201" = "A0B1C2000201".
        machine = DeviceStandIn(TestBroker.start(), "A0B1C2000%03d".format(200 + number), "3", "p300")
        if (online) machine.start()
        // The serial is padded to four digits: number 7 gives "P300SN0007", the text the device
        // info test expects.
        Hosts.bind(phone, "P300SN%04d".format(number), "Pot$number")
        // MainActivity is built from the intent that logIn returned, so it opens as the logged-in
        // account.
        val list = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        tap(list, "Pot$number")
        // The type of the next screen is inferred from the return type, PressureDetailActivity.
        return Hosts.next(list)
    }

    /** Opens the recipe [name] listed on [from] and waits for its detail. */
    private fun openRecipe(from: Activity, name: String = "Beef stew"): PressureCookDetailActivity {
        tap(from, name)
        val recipe = Hosts.next<PressureCookDetailActivity>(from)
        // The recipe counts as open only once its name is shown, that is, once its data has
        // loaded.
        Hosts.await { shown(recipe, name) }
        return recipe
    }

    /** Searches the cooker's recipes for [word] from the detail screen and opens the suggestion [name]. */
    private fun searchRecipe(detail: PressureDetailActivity, word: String, name: String): PressureCookDetailActivity {
        tap(detail, "Recipes")
        // The search screen is opened from the recipe menu's searchTv, which is opened from the
        // detail's Recipes card.
        val search = Hosts.next<PressureSearchActivity>(Hosts.next<PressureMenuActivity>(detail), R.id.searchTv)
        search.findViewById<EditText>(R.id.searchView).apply { requestFocus(); setText(word) }
        return openRecipe(search, name)
    }

    /** Waits until the screen of [presenter] knows the machine is online. */
    private fun awaitOnline(presenter: ContextPresenter<*>) = Hosts.await { presenter.online.takeIf { it } }

    /** The next screen of type [T] that was started, built; screens still open below start the
     * running cooker's detail again on each report, and those starts are passed over. */
    private inline fun <reified T : Activity> started(): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val intent = Hosts.await {
            // generateSequence drains the start queue until an intent for T appears; intents for
            // other screens are taken and dropped, and when the queue is empty the sequence ends,
            // so await tries again.
            generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == T::class.java.name }
        }
        // setup takes the screen through create, start and resume, so its views and presenter are
        // ready.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The view under [root] that shows [text], or null while there is none. */
    private fun shown(root: View, text: String): View? =
        Hosts.views(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }

    private fun shown(activity: Activity, text: String) = shown(activity.window.decorView, text)

    /** Taps the row (or card) that shows [text], once it is shown. */
    private fun tap(root: View, text: String) {
        var view = Hosts.await { shown(root, text) }
        // Climbs from the text view to the first parent with a click listener; for example, a
        // label inside a card makes the card take the tap.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** The remaining time on the detail screen. */
    private fun timeOf(detail: PressureDetailActivity) = detail.findViewById<TextView>(R.id.cookTimeTv).text.toString()

    /** The third cell of the detail screen's first page, which is there while the cooker runs. */
    private fun operateCell(detail: PressureDetailActivity): View = Hosts.await {
        // The last RecyclerView that shows Beef stew is the first page's list, and it counts only
        // once it has three cells, the third being the one added while the cooker runs.
        Hosts.views(detail.window.decorView).filterIsInstance<RecyclerView>()
            .lastOrNull { list -> shown(list, "Beef stew") != null }?.takeIf { it.childCount == 3 }?.getChildAt(2)
    }

    /** Turns the time picker now showing to [hour] and [minute] (where given) and confirms it. */
    private fun pickTime(hour: Int? = null, minute: Int? = null) {
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // The wheels are taken in view order, hour then minute, which matches the index into
        // listOf(hour, minute).
        val wheels = Hosts.views(picker).filterIsInstance<NumberPicker>()
        listOf(hour, minute).forEachIndexed { i, value ->
            if (value != null) shadowOf(wheels[i]).onValueChangeListener.onValueChange(wheels[i], wheels[i].value, value)
        }
        // The submit button is found by its tag "submit", not by an id.
        Hosts.views(picker).first { it.tag == "submit" }.performClick()
    }

    /** Taps the sure button of the confirm dialog now showing. */
    private fun confirm() {
        // Waits until the latest dialog has a sureTv button, because the confirm dialog may appear
        // after the tap that asks for it.
        Hosts.await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.sureTv) }.performClick()
    }

    /** A value of the machine's current_status (an enum by its key). */
    private fun machineStatus(name: String): Int = synchronized(machine) {
        // Read under the machine's lock, the same lock the call takes on the machine object.
        val value = machine.status.getAsJsonObject("current_status").get(name)
        // Enum entries are objects, so {"key": 2} gives 2, while plain numbers are read as they
        // are.
        if (value.isJsonObject) value.asJsonObject.get("key").asInt else value.asInt
    }
}
