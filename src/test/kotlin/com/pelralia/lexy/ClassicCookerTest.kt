package com.pelralia.lexy

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.ui.activity.BoilWaterActivity
import com.pelralia.lexy.ui.activity.BoilWaterControlActivity
import com.pelralia.lexy.ui.activity.BoilWaterSureActivity
import com.pelralia.lexy.ui.activity.DeviceDetailActivity
import com.pelralia.lexy.ui.activity.FriedSteakActivity
import com.pelralia.lexy.ui.activity.FriedSteakControlActivity
import com.pelralia.lexy.ui.activity.FriedSteakSureActivity
import com.pelralia.lexy.ui.activity.FryOperateActivity
import com.pelralia.lexy.ui.activity.FryOperateControlActivity
import com.pelralia.lexy.ui.activity.FryOperateSureActivity
import com.pelralia.lexy.ui.activity.KneadActivity
import com.pelralia.lexy.ui.activity.KneadDoughActivity
import com.pelralia.lexy.ui.activity.KneadSureActivity
import com.pelralia.lexy.ui.activity.ShortcutControlActivity
import com.pelralia.lexy.ui.activity.ShortcutOperateActivity
import com.pelralia.lexy.ui.activity.ShortcutOperateControlActivity
import com.pelralia.lexy.ui.activity.ShortcutOperateSureActivity
import com.pelralia.lexy.ui.activity.StewActivity
import com.pelralia.lexy.ui.activity.StewControlActivity
import com.pelralia.lexy.ui.activity.StewSureActivity
import com.pelralia.lexy.ui.activity.WashActivity
import com.pelralia.lexy.ui.activity.WashControlActivity
import com.pelralia.lexy.ui.activity.WashSureActivity
import mqtt.client.MqttClient
import mqtt.client.TopicObserver
import mqtt.client.TopicRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.DeviceStandIn
import standin.TestBroker
import java.util.concurrent.TimeUnit

/**
 * The classic cooker's detail screen (menuTagId 0) and its functions, each from its setup screen
 * through its "sure" screen to its control screen and its finish, against the machine's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ClassicCookerTest {

    private val backend = Hosts.start()
    private lateinit var machine: DeviceStandIn

    @After
    fun stopMachine() = machine.stop()

    @Test
    fun boilWaterRunsUntilItIsFinished() =
        cook<BoilWaterActivity, BoilWaterSureActivity, BoilWaterControlActivity>(function(detail(CF7), "Boil water"), R.id.beginBt, 10, R.id.endBt)

    @Test
    fun stewRunsAtTheChosenTemperatureForItsLongestTime() {
        val stew = lastHour(function<StewActivity>(detail(CF7), "Stew"))
        cook<StewActivity, StewSureActivity, StewControlActivity>(stew, R.id.beginBt, 16, R.id.endBt, cookingTime = 3 * 3600)
        assertEquals(37, machine.properties["temp"].asInt)
    }

    @Test
    fun aFriedEggRunsOnTheFryingPotForItsLongestTime() {
        val egg = lastHour(function<FryOperateActivity>(detail(CF8, pot = 1), "Fried egg"))
        cook<FryOperateActivity, FryOperateSureActivity, FryOperateControlActivity>(egg, R.id.beginBt, 20, R.id.endBt, cookingTime = 3600)
    }

    @Test
    fun aDeepFryRunsOnTheFryingPot() {
        val control = Classic.nextInFrames<FryOperateControlActivity>(confirm<FryOperateSureActivity>(function<FryOperateActivity>(detail(CF8, pot = 1), "Deep fry"), R.id.beginBt))
        assertEquals(21, machine.properties["cookingType"].asInt)
        control.findViewById<View>(R.id.endBt).performClick()
        (ShadowDialog.getLatestDialog() as RemindTwoButtonDialog).findViewById<View>(R.id.sureTv).performClick()
        Classic.nextInFrames<FryOperateActivity>(control)
        Hosts.await { true.takeIf { machine.properties["cookingType"].asInt == DeviceStandIn.STANDBY } }
    }

    @Test
    fun steakRunsOnTheFryingPot() =
        cook<FriedSteakActivity, FriedSteakSureActivity, FriedSteakControlActivity>(function(detail(CF8, pot = 1), "Steak"), R.id.controlBt, 19, R.id.controlBt)

    @Test
    fun aShortcutOperationRunsOnAMachineWithoutItsOwnEntry() = // knead (3) has no CF6 entry: the one without a key is taken
        cook<ShortcutOperateActivity, ShortcutOperateSureActivity, ShortcutOperateControlActivity>(function(detail(CF6), "Knead"), R.id.beginBt, 3, R.id.endTv)

    @Test
    fun kneadingCountsDownAndTheMachineEndsIt() {
        detail(CF7)
        val dough = Robolectric.buildActivity(KneadDoughActivity::class.java).setup().get()
        dough.findViewById<WheelView>(R.id.secondWv).selectedItemPosition = 3
        val knead = next<KneadActivity>(confirm<KneadSureActivity>(dough, R.id.beginBt))
        Hosts.await { knead.takeIf { machine.properties["cookingType"].asInt == DeviceStandIn.STANDBY } }
        next<DeviceDetailActivity>(knead) // the completion note closes after 2 s
    }

    @Test
    fun washingRunsUntilItIsFinished() {
        detail(CF7)
        cook<WashActivity, WashSureActivity, WashControlActivity>(Robolectric.buildActivity(WashActivity::class.java).setup().get(), R.id.beginTv, 9, R.id.beginTv)
    }

    @Test
    fun switchingThePotShowsTheFryingFunctions() {
        val detail = detail(CF8)
        Hosts.await { true.takeIf { detail.deviceState == DeviceStandIn.STANDBY } }
        Hosts.await { row(detail, "Switch pot") }.performClick()
        (ShadowDialog.getLatestDialog() as RemindTwoButtonDialog).findViewById<View>(R.id.sureTv).performClick()
        Hosts.await { row(detail, "Steak") }
    }

    @Test
    fun theStateReopensARunningQuickMenu() {
        val detail = detail(CF7, cookingType = 4)
        machine.properties.addProperty("switch", 1)
        machine.properties.addProperty("cookingTime", 600)
        machine.properties.add("cookbookStep", JsonObject().apply { addProperty("menuId", "M0103"); addProperty("step", 2) })
        Hosts.await { true.takeIf { detail.deviceState == 4 } }
        next<ShortcutControlActivity>(detail.also { it.findViewById<View>(R.id.stateTv).performClick() })
    }

    @Test
    fun theStateReopensARunningBoilAndTheDetailIsNotLeftLoading() {
        val detail = detail(CF7, cookingType = 10)
        machine.properties.addProperty("temp", 100)
        machine.properties.addProperty("cookingTime", 600)
        Hosts.await { true.takeIf { detail.deviceState == 10 } }
        next<BoilWaterControlActivity>(detail.also { it.findViewById<View>(R.id.stateTv).performClick() })
        assertFalse(detail.loadingDialog.isShowing)
    }

    @Test
    fun aMachineThatDoesNotAnswerTimesOut() {
        val detail = detail(CF7)
        val stew = function<StewActivity>(detail, "Stew")
        val dialog = awaitDialog(stew, R.id.beginBt)
        // answers to the screen's earlier queries may still be on their way, and any answer cancels the start's
        // timeout: a query of the pot alone, answered after them, is handed on before the machine hangs
        val up = "/${CF7.key}/${CF7.mac}/up"
        var answered = false
        val probe = object : TopicObserver {
            override fun onMessageArrived(topic: String, message: String) {
                answered = answered || JsonParser().parse(message).asJsonObject.getAsJsonObject("params")?.entrySet()?.map { it.key } == listOf("potState")
            }
        }
        TopicRegistry.instance.addTopicObserver(up, probe)
        MqttClient.get().publish("/${CF7.key}/${CF7.mac}/down", """{"cmd":"queryPro","params":{"properties":["potState"]}}""", false)
        Hosts.await { answered.takeIf { it } }
        TopicRegistry.instance.removeTopicObserver(up, probe)
        machine.silent = true
        dialog.findViewById<View>(R.id.sureTv).performClick()
        next<StewSureActivity>(stew)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        Hosts.awaitToast(detail.getString(R.string.net_timeout))
    }

    @Test
    fun aMachineThatIsUpdatingRefusesAStart() {
        val detail = detail(CF7, cookingType = 7)
        val boil = function<BoilWaterActivity>(detail, "Boil water")
        Hosts.await { boil.findViewById<View>(R.id.beginBt).performClick(); true.takeIf { toasted(boil, R.string.update_error) } }
    }

    @Test
    fun kneadingForNoTimeIsRefused() {
        detail(CF7)
        val dough = Robolectric.buildActivity(KneadDoughActivity::class.java).setup().get()
        dough.findViewById<View>(R.id.beginBt).performClick()
        Hosts.awaitToast(dough.getString(R.string.time_null_error))
        assertEquals(DeviceStandIn.STANDBY, machine.properties["cookingType"].asInt)
    }

    private class Machine(val sn: String, val mac: String, val key: String, val name: String)

    /**
     * Brings [device] online (pot [pot], cooking [cookingType]), logs in its owner, taps its row in
     * the device list and builds the detail screen the row opens.
     */
    private fun detail(device: Machine, pot: Int = 0, cookingType: Int = DeviceStandIn.STANDBY): DeviceDetailActivity {
        machine = DeviceStandIn(TestBroker.start(), device.mac, device.key)
        machine.properties.addProperty("potState", pot)
        machine.properties.addProperty("cookingType", cookingType)
        machine.start()
        val owner = owners[device.sn]
        val phone = owner ?: Hosts.newAccount()
        val intent = Hosts.logIn(phone)
        if (owner == null) Hosts.bind(phone, device.sn, device.name).also { owners[device.sn] = phone }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val name = Hosts.await(20) { Hosts.views(main.window.decorView).firstOrNull { it.id == R.id.deviceNameTv && (it as TextView).text.toString() == device.name } }
        (name.parent as View).performClick()
        return next(main)
    }

    /** The row of the function [name] on [detail], or null while it is not shown. */
    private fun row(detail: DeviceDetailActivity, name: String): View? {
        val index = detail.mOperationAdapter.data.indexOfFirst { it.typeName == name }
        if (index < 0) return null
        val list = detail.findViewById<RecyclerView>(R.id.listRv)
        list.scrollToPosition(index)
        return list.findViewHolderForAdapterPosition(index)?.itemView
    }

    /** Turns the hour wheel of [setup] to its last hour, as a user scrolling it would. */
    private fun <T : Activity> lastHour(setup: T): T = setup.also {
        it.findViewById<WheelView>(R.id.hourWv).run {
            selectedItemPosition = Int.MAX_VALUE
            onItemSelectedListener.onItemSelected(this, selectedItemData, selectedItemPosition)
        }
    }

    /** Taps the function [name] on [detail] and builds its setup screen. */
    private inline fun <reified T : Activity> function(detail: DeviceDetailActivity, name: String): T {
        Hosts.await { row(detail, name) }.performClick()
        return next(detail)
    }

    /** Taps [button] until the screen (once it knows the machine's state) asks to confirm; returns the dialog. */
    private fun awaitDialog(screen: Activity, button: Int): RemindTwoButtonDialog = Hosts.await {
        screen.findViewById<View>(button).performClick()
        (ShadowDialog.getLatestDialog() as? RemindTwoButtonDialog)?.takeIf { it.isShowing }
    }

    /** Taps [button] on [screen], confirms, and builds the screen that opens. */
    private inline fun <reified T : Activity> confirm(screen: Activity, button: Int): T {
        awaitDialog(screen, button).findViewById<View>(R.id.sureTv).performClick()
        return next(screen)
    }

    /** The screen [from] opens by itself (on the machine's reply). */
    private inline fun <reified T : Activity> next(from: Activity): T = Hosts.next(from)

    /**
     * From the setup screen [setup], taps [begin] and confirms; the sure screen starts the machine
     * ([cookingType], for [cookingTime] when given) and opens the control screen on its reply; there [end] and a confirm finish the
     * cook, the machine is back in standby and the setup screen opens again.
     */
    private inline fun <reified S : Activity, reified U : Activity, reified C : Activity> cook(setup: S, begin: Int, cookingType: Int, end: Int, cookingTime: Int? = null) {
        val control = next<C>(confirm<U>(setup, begin))
        assertEquals(cookingType, machine.properties["cookingType"].asInt)
        cookingTime?.let { assertEquals(it, machine.properties["cookingTime"].asInt) }
        confirm<S>(control, end)
        Hosts.await { true.takeIf { machine.properties["cookingType"].asInt == DeviceStandIn.STANDBY } }
    }

    private fun toasted(screen: Activity, text: Int) = ShadowToast.showedToast(screen.getString(text))

    companion object {
        private val CF7 = Machine("C100SN0012", "A0B1C2000012", "84713B40FD8F", "Hob")
        private val CF6 = Machine("C600SN0001", "A0B1C2000601", "512383900512", "Stove")
        private val CF8 = Machine("C800SN0001", "A0B1C2000801", "CD8D4E6B5U3L", "Range")

        /** The account that owns each machine (an SN is bound once on the backend). */
        private val owners = HashMap<String, String>()
    }
}
