/*
 * Runs the single device's screens under Robolectric against a shared backend and a test broker,
 * with a DeviceStandIn machine reporting over that broker. Most tests start the machine with
 * machine(), then open the detail screen through openDetail. openDetail logs in the shared owner
 * and binds the device only once per class, through the bound flag. row and tap find text by
 * scrolling lists and turning pagers until it shows, then tap its nearest clickable ancestor.
 * nextOnceReady and sure retry taps until the app has the machine's state, and stopMachines stops
 * every machine and restores secondMillis after each test.
 */
package com.pelralia.lexy

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import com.google.gson.JsonObject
import com.pelralia.lexy.ui.activity.ProductHelpActivity
import com.pelralia.lexy.ui.activity.QRCodeActivity
import com.pelralia.lexy.ui.activity.WebViewActivity
import com.pelralia.lexy.ui.activity.single.SingleCloudActivity
import com.pelralia.lexy.ui.activity.single.SingleCollectionActivity
import com.pelralia.lexy.ui.activity.single.SingleCookDetailActivity
import com.pelralia.lexy.ui.activity.single.SingleCookHistoryActivity
import com.pelralia.lexy.ui.activity.single.SingleCookingActivity
import com.pelralia.lexy.ui.activity.single.SingleCustomActivity
import com.pelralia.lexy.ui.activity.single.SingleCustomCookActivity
import com.pelralia.lexy.ui.activity.single.SingleCustomSureActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceDetailActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceInfoActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceMoreActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceNameActivity
import com.pelralia.lexy.ui.activity.single.SingleMenuInfoActivity
import com.pelralia.lexy.ui.activity.single.SingleMenuListActivity
import com.pelralia.lexy.ui.activity.single.SingleMenuTypeActivity
import com.pelralia.lexy.ui.activity.single.SinglePrepareActivity
import com.pelralia.lexy.ui.activity.single.SingleSearchActivity
import com.pelralia.lexy.ui.activity.single.SingleTimeChooseActivity
import com.pelralia.lexy.ui.activity.single.SingleTimeConcolActivity
import com.pelralia.lexy.ui.activity.single.SingleTimeSureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import android.content.Intent
import standin.DeviceStandIn
import standin.TestBroker

/**
 * A 'single' device (the S200, row menuTagId 2): its detail screen, recipes, timer and
 * custom cooking, favourites, cloud recipes, history and "more", against the backend, the broker and the machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SingleDeviceTest {

    /**
     * The backend the tests read and seed, through favourites and machineCooked.
     */
    private val backend = Hosts.start()

    @After
    fun stopMachines() {
        DeviceStandIn.stopAll()
        DeviceStandIn.secondMillis = 1000L
    }

    @Test
    fun theDetailListsItsFunctionsAndTheStateChipReopensARunningCook() {
        val machine = machine()
        val detail = openDetail()
        // Each named row must be found on the detail, scrolling or paging to it if needed.
        listOf("Custom", "Timer", "Recipes", "Favourites", "History", "Cloud recipes", "Tips", "Rice congee").forEach { row(detail, it) }
        // With the machine reporting a running program, the chip must read Timer, and tapping it
        // must reopen the timer's control screen.
        machine.panel(JsonObject().apply { addProperty("cook_mode", 4); addProperty("cook_time_s", 3000); addProperty("start_pause", 1) })
        val chip = detail.findViewById<TextView>(R.id.stateTv)
        Hosts.await { chip.takeIf { it.text.toString() == "Timer" } }.performClick()
        Hosts.next<SingleTimeConcolActivity>(detail)
    }

    @Test
    fun recipesAreBrowsedByCategoryAndFoundBySearch() {
        machine()
        val detail = openDetail()
        tap(detail, "Recipes")
        val types = Hosts.next<SingleMenuTypeActivity>(detail)
        // the category's cell in the grid (its name also stands on the pager's tab)
        Hosts.await { Hosts.views(types.window.decorView).filterIsInstance<RecyclerView>().firstOrNull()?.getChildAt(0) }.performClick()
        val list = Hosts.next<SingleMenuListActivity>(types)
        tap(list, "Oat porridge")
        Hosts.next<SingleCookDetailActivity>(list)
        // The search bar is on the categories screen, so the search is started from that screen,
        // not from the list.
        val search = Hosts.next<SingleSearchActivity>(types, R.id.searchTv)
        // The text is only typed, with no editor action, and the matching row is then waited for.
        search.findViewById<EditText>(R.id.searchView).setText("congee")
        tap(search, "Rice congee")
        val found = Hosts.next<SingleCookDetailActivity>(search)
        Hosts.await { found.findViewById<TextView>(R.id.dishNameTv).takeIf { it.text.toString() == "Rice congee" } }
    }

    @Test
    fun aRecipesNutritionOpensFromItsPreparationMenu() {
        machine()
        // Make is tapped until it starts the preparation screen.
        val prepare = nextOnceReady<SinglePrepareActivity>(openRecipe(openDetail()), R.id.makeBtn)
        prepare.findViewById<View>(R.id.moreIv).performClick()
        // More opens a popup window, and valueTv inside it opens the nutrition screen.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.valueTv).performClick()
        val info = Hosts.next<SingleMenuInfoActivity>(prepare)
        assertEquals("Light and easy to digest", info.findViewById<TextView>(R.id.contentTv).text.toString())
    }

    @Test
    fun aRecipeIsPreparedCookedAndFinished() {
        machine()
        val prepare = nextOnceReady<SinglePrepareActivity>(openRecipe(openDetail()), R.id.makeBtn)
        // the machine answers the recipe's load first; Next starts the first step once it is idle
        val cooking = nextOnceReady<SingleCookingActivity>(prepare, R.id.nextBt)
        // Finish asks for confirmation. The screen must then close and start the device detail.
        sure(cooking, R.id.finishBtn)
        Hosts.await { cooking.takeIf { it.isFinishing } }
        Hosts.await { shadowOf(cooking).nextStartedActivity?.takeIf { it.component!!.className == SingleDeviceDetailActivity::class.java.name } }
    }

    @Test
    fun aTimerCookCountsDownOnTheMachineAndEnds() {
        machine()
        // At 50 ms per machine second the timer runs down quickly. openDetail leaves this value
        // alone because it is no longer 1000.
        DeviceStandIn.secondMillis = 50L
        val detail = openDetail()
        tap(detail, "Timer")
        val choose = Hosts.next<SingleTimeChooseActivity>(detail)
        Hosts.await { choose.findViewById<TextView>(R.id.mTitleTv).takeIf { it.text.toString() == "Timer" } }
        // Begin asks for confirmation and leads to the sure screen, then the control screen. That
        // screen must show cook_finish once the machine's time runs out, and then close.
        sure(choose, R.id.beginBt)
        val sure = Hosts.next<SingleTimeSureActivity>(choose)
        val control = Hosts.next<SingleTimeConcolActivity>(sure)
        Hosts.awaitToast(control.getString(R.string.cook_finish))
        Hosts.await { control.takeIf { it.isFinishing } }
    }

    @Test
    fun aTimerOfItsLongestTimeIsStartedOnTheMachine() {
        val machine = machine()
        val detail = openDetail()
        tap(detail, "Timer")
        val choose = Hosts.next<SingleTimeChooseActivity>(detail)
        Hosts.await { choose.findViewById<TextView>(R.id.mTitleTv).takeIf { it.text.toString() == "Timer" } }
        // Hour wheel position 1 is chosen, and its listener is called by hand with that item so
        // the screen takes the choice.
        choose.findViewById<WheelView>(R.id.hourWv).run {
            selectedItemPosition = 1
            onItemSelectedListener.onItemSelected(this, selectedItemData, 1)
        }
        sure(choose, R.id.beginBt)
        Hosts.next<SingleTimeSureActivity>(choose)
        // The machine's status must then hold cook_time_s of 3600, one hour in seconds.
        Hosts.await { machine.status.get("cook_time_s")?.takeIf { it.asInt == 3600 } }
    }

    @Test
    fun aTimerWhoseSettingsCannotBeHadDoesNotStart() {
        machine()
        openDetail()
        // Id 999 asks for timer settings that cannot be had. The screen is built directly once the
        // detail has the machine online.
        val choose = Robolectric.buildActivity(SingleTimeChooseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SingleTimeChooseActivity::class.java).putExtra("id", "999")).setup().get()
        // Waits until the loading dialog of the settings load has closed.
        Hosts.await { choose.takeIf { !it.loadingDialog.isShowing } }
        // tapped until the screen knows the machine is online and idle (till then a tap is refused with a notice)
        Hosts.await {
            // Each try resets the toasts, so a try that shows none ends the wait.
            ShadowToast.reset()
            choose.findViewById<View>(R.id.beginBt).performClick()
            // 900 ms of real time lets the machine's answers arrive before the main looper is run.
            Thread.sleep(900)
            ShadowLooper.idleMainLooper()
            true.takeIf { ShadowToast.shownToastCount() == 0 }
        }
        // Even once a tap is taken without a notice, no screen may start without the settings.
        assertNull(shadowOf(choose).nextStartedActivity)
    }

    @Test
    fun aCustomCookThatTheMachineEndsIsToldAsFinished() {
        val machine = machine()
        val custom = runningCustomCook()
        // Copies cook_mode from the machine's own status, so the report changes only start_pause.
        machine.panel(JsonObject().apply { add("cook_mode", machine.status.get("cook_mode")); addProperty("start_pause", 4) })
        val done = Hosts.await { (ShadowDialog.getLatestDialog() as? NoButtonDialog)?.takeIf { it.isShowing } }
        // the notice stays a moment before the screen goes back to the detail
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        // The notice must still be showing after 300 ms, and the screen must then finish on its
        // own.
        assertTrue(done.isShowing)
        Hosts.await { custom.takeIf { it.isFinishing } }
    }

    @Test
    fun aCustomCookIsStartedOnTheMachine() {
        machine()
        val detail = openDetail()
        tap(detail, "Custom")
        // The custom flow goes from the cook screen to its confirmation to the running screen,
        // each reached from the one before.
        val custom = Hosts.next<SingleCustomCookActivity>(detail)
        val sure = Hosts.next<SingleCustomSureActivity>(custom)
        Hosts.next<SingleCustomActivity>(sure)
    }

    @Test
    fun aPausedCustomCookGoesOnForTheTimeItHadLeft() {
        val machine = machine()
        val custom = runningCustomCook()
        custom.findViewById<View>(R.id.pauseBt).performClick()
        // Continue shows in place of pause once the pause has taken effect.
        val continueBt = Hosts.await { custom.findViewById<View>(R.id.continueBt).takeIf { it.isShown } }
        // The time left is read while paused. After continue, start_pause must contain 3 and
        // cook_time_s must be unchanged, so continuing keeps the remaining time.
        val left = machine.status.get("cook_time_s").asInt
        continueBt.performClick()
        Hosts.await { machine.status.get("start_pause").takeIf { it.toString().contains("3") } }
        assertEquals(left, machine.status.get("cook_time_s").asInt)
    }

    /**
     * Likes the recipe and waits until the backend's favourites hold an entry containing |one|.
     * keptRecipeIsListed then checks that the Favourites row lists the recipe.
     */
    @Test
    fun aFavouriteRecipeIsListed() = keptRecipeIsListed<SingleCollectionActivity>("Favourites") { cookDetail ->
        cookDetail.findViewById<View>(R.id.likeIv).performClick()
        // kept once the add is answered (the heart may be set back by the screen's own state query, when that answers later)
        Hosts.await { backend.favourites().firstOrNull { "|one|" in it } }
    }

    /**
     * The add-to-cloud button is waited for and tapped. The add counts as done once the cancel
     * button shows in its place.
     */
    @Test
    fun aRecipeAddedToTheCloudIsListed() = keptRecipeIsListed<SingleCloudActivity>("Cloud recipes") { cookDetail ->
        Hosts.await { cookDetail.findViewById<View>(R.id.addCloudTv).takeIf { it.isShown } }.performClick()
        Hosts.await { cookDetail.findViewById<View>(R.id.cancelCloudTv).takeIf { it.isShown } }
    }

    @Test
    fun aFinishedRecipeIsInTheHistory() {
        machine()
        val detail = openDetail()
        // Records a finished cook of recipe 1401 for this MAC on the backend, so the history has
        // an entry without the machine cooking.
        backend.machineCooked(MAC, "1401")
        tap(detail, "History")
        row(Hosts.next<SingleCookHistoryActivity>(detail), "Rice congee")
    }

    @Test
    fun theDeviceIsRenamed() {
        machine()
        // rightIv on the detail opens the more screen.
        val more = Hosts.next<SingleDeviceMoreActivity>(openDetail(), R.id.rightIv)
        tap(more, "Device name")
        val name = Hosts.next<SingleDeviceNameActivity>(more)
        name.findViewById<EditText>(R.id.deviceEt).setText("Congee pot")
        // The title bar's right text saves the name, and the success toast must follow.
        name.findViewById<View>(R.id.titleRightTv).performClick()
        Hosts.awaitToast(name.getString(R.string.operate_success))
    }

    @Test
    fun moreOpensTheInfoHelpShareAndGuide() {
        machine()
        val more = Hosts.next<SingleDeviceMoreActivity>(openDetail(), R.id.rightIv)
        // Each row only has to start the expected screen. The info intent is then built, and one
        // of its rows is checked.
        val info = opened<SingleDeviceInfoActivity>(more, "Device info")
        opened<ProductHelpActivity>(more, "Help")
        opened<QRCodeActivity>(more, "Share")
        opened<WebViewActivity>(more, "User guide")
        row(Robolectric.buildActivity(SingleDeviceInfoActivity::class.java, info).setup().get(), "LX-S200")
    }

    @Test
    fun aTimerIsRefusedWhileTheMachineIsOffline() {
        // No machine() here, so the machine is offline and begin must be refused with the network
        // error.
        val detail = openDetail()
        tap(detail, "Timer")
        val choose = Hosts.next<SingleTimeChooseActivity>(detail)
        Hosts.await { choose.findViewById<TextView>(R.id.mTitleTv).takeIf { it.text.toString() == "Timer" } }
        choose.findViewById<View>(R.id.beginBt).performClick()
        Hosts.awaitToast(choose.getString(R.string.mqtt_net_error))
    }

    @Test
    fun aTimerIsRefusedWhileTheMachineRunsAnotherProgram() {
        // The machine already runs another program, so begin is tapped until the cook-error toast
        // is seen.
        machine().panel(JsonObject().apply { addProperty("cook_mode", 3); addProperty("cook_time_s", 3000); addProperty("start_pause", 1) })
        val detail = openDetail()
        tap(detail, "Timer")
        val choose = Hosts.next<SingleTimeChooseActivity>(detail)
        Hosts.await { choose.findViewById<TextView>(R.id.mTitleTv).takeIf { it.text.toString() == "Timer" } }
        Hosts.await {
            choose.findViewById<View>(R.id.beginBt).performClick()
            Thread.sleep(900)
            choose.getString(R.string.cook_error).takeIf { ShadowToast.showedToast(it) }
        }
    }

    @Test
    fun anUnknownRecipeCannotBeMade() {
        machine()
        openDetail()
        val intent = Intent(RuntimeEnvironment.getApplication(), SingleCookDetailActivity::class.java)
            .putExtra("detail_id", "999").putExtra("id", "999")
        val cookDetail = Robolectric.buildActivity(SingleCookDetailActivity::class.java, intent).setup().get()
        // A recipe id with no recipe behind it must leave make disabled.
        Hosts.await { cookDetail.findViewById<View>(R.id.makeBtn).takeIf { !it.isEnabled } }
    }

    /** The S200 on the broker. */
    private fun machine() = DeviceStandIn(TestBroker.start(), MAC, "2", "s200").start()

    /** The account with the S200, logged in; taps its card on the device list and opens the detail screen. */
    private fun openDetail(): SingleDeviceDetailActivity {
        // Shrinks machine time to 10 ms per second unless a test set its own first.
        // aTimerCookCountsDownOnTheMachineAndEnds sets 50, which stays 50.
        if (DeviceStandIn.secondMillis == 1000L) DeviceStandIn.secondMillis = 10L
        val main = Hosts.logIn(owner)
        // Binds the serial only on the first call in the class. Every later test logs in the same
        // owner, who already holds the device.
        if (!bound) Hosts.bind(owner, "S200SN1401", "Stove")
        bound = true
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // Waits, with a limit of 20, for a shown device name on the list, then taps the nearest
        // ancestor with a click listener, which is the card.
        val card = Hosts.await(20) { Hosts.views(activity.window.decorView).firstOrNull { it.id == R.id.deviceNameTv && it.isShown } }
        generateSequence(card) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val detail = Hosts.next<SingleDeviceDetailActivity>(activity)
        // Waiting for the Timer row means the detail's functions have loaded before the test goes
        // on.
        row(detail, "Timer")
        return detail
    }

    /** A custom cook started from the detail screen, once its screen shows it running. */
    private fun runningCustomCook(): SingleCustomActivity {
        val detail = openDetail()
        tap(detail, "Custom")
        val custom = Hosts.next<SingleCustomActivity>(Hosts.next<SingleCustomSureActivity>(Hosts.next<SingleCustomCookActivity>(detail)))
        // The pause button showing means the screen has the cook running.
        Hosts.await { custom.findViewById<View>(R.id.pauseBt).takeIf { it.isShown } }
        return custom
    }

    /** The detail screen's recipe row opens the recipe, ready to be made. */
    private fun openRecipe(detail: SingleDeviceDetailActivity): SingleCookDetailActivity {
        tap(detail, "Rice congee")
        val cookDetail = Hosts.next<SingleCookDetailActivity>(detail)
        Hosts.await { cookDetail.findViewById<TextView>(R.id.dishNameTv).takeIf { it.text.toString() == "Rice congee" } }
        return cookDetail
    }

    /** Keeps the detail screen's recipe by [keep] on its recipe screen; the detail screen's row [list] then lists it. */
    private inline fun <reified T : Activity> keptRecipeIsListed(list: String, keep: (SingleCookDetailActivity) -> Any?) {
        machine()
        val detail = openDetail()
        // keep gets the recipe screen, and its result is ignored, so it can end with whatever its
        // wait returns.
        keep(openRecipe(detail))
        tap(detail, list)
        row(Hosts.next<T>(detail), "Rice congee")
    }

    /** Taps the row [text] on [from]; the intent of the screen it starts, which must be a [T]. */
    private inline fun <reified T : Activity> opened(from: Activity, text: String): Intent {
        tap(from, text)
        // The intent is returned rather than built, so the screen is not set up unless the caller
        // builds it, as moreOpensTheInfoHelpShareAndGuide does for the info screen.
        val intent = Hosts.await { shadowOf(from).nextStartedActivity }
        assertEquals(T::class.java.name, intent.component!!.className)
        return intent
    }

    /** Taps [view] on [from], again each second until it starts a screen (it waits for the machine's answers), and builds that [T]. */
    private inline fun <reified T : Activity> nextOnceReady(from: Activity, view: Int): T {
        // Waits with a limit of 30, tapping once per try and sleeping 900 ms of real time between
        // tries so the machine's replies can come in.
        val intent = Hosts.await(30) {
            from.findViewById<View>(view).performClick()
            Thread.sleep(900)
            shadowOf(from).nextStartedActivity
        }
        // The started screen must be of type T before it is built and set up.
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Taps [view] on [activity] until its confirmation shows, and confirms. */
    private fun sure(activity: Activity, view: Int) {
        // Only a showing RemindTwoButtonDialog ends the wait, and its sureTv then confirms.
        Hosts.await {
            activity.findViewById<View>(view).performClick()
            (ShadowDialog.getLatestDialog() as? RemindTwoButtonDialog)?.takeIf { it.isShowing }
        }.findViewById<View>(R.id.sureTv).performClick()
    }

    /** The shown text view that reads [text] on [activity], once it is there (scrolled or paged to). */
    private fun row(activity: Activity, text: String): View = try {
        Hosts.await {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // lets lists and pagers lay out what came in
            val views = Hosts.views(activity.window.decorView)
            // Only a shown TextView whose text equals text exactly counts.
            views.firstOrNull { it is TextView && it.text.toString() == text && it.isShown } ?: run {
                // not in sight yet: scroll the lists on and turn the pagers a page, as a user looking for it would
                views.filterIsInstance<RecyclerView>().forEach { it.scrollBy(0, 300) }
                // Turns each pager one page, wrapping from the last page back to 0. With 3 pages,
                // page 2 goes to 0, and a pager without an adapter uses a count of 1, so it stays
                // at 0.
                views.filterIsInstance<ViewPager>().forEach { it.currentItem = (it.currentItem + 1) % (it.adapter?.count ?: 1) }
                null
            }
        }
    } catch (e: IllegalStateException) {
        // An IllegalStateException from the wait is rethrown as an AssertionError listing every
        // shown text, so a failure shows what was on screen.
        throw AssertionError("\"$text\" is not shown on ${activity.javaClass.simpleName}, which shows " +
            Hosts.views(activity.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text }, e)
    }

    /** Taps the row (the nearest view that takes clicks) that shows [text]. */
    private fun tap(activity: Activity, text: String) {
        // From the text view up through its parents, the first view with click listeners is
        // tapped, which reaches rows that only take clicks on their item.
        generateSequence(row(activity, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    companion object {
        /**
         * The MAC the machine reports under and the backend records cooks for.
         */
        const val MAC = "A0B1C2140101"

        /** One account holds the S200 for every test (the backend is shared, and the machine has one owner). */
        val owner by lazy { Hosts.newAccount() }
        /**
         * Set after the first bind, so later tests in the class log in the owner without binding
         * again.
         */
        var bound = false
    }
}
