/*
 * Drives the classic cooker's custom-cook screens from start to finish under Robolectric, checking
 * what reaches the machine through its properties. Each test opens a bound machine's detail screen
 * through Classic, then taps its way from screen to screen. Every wait on a reply goes through
 * Hosts.await, which runs the main looper and tries again until a dialog, screen or property
 * appears. The custom tests reach CustomCookActivity through openCustom. The fried test opens the
 * detail with pot = 1 and moves between its framed screens with Classic.nextInFrames.
 */
package com.pelralia.lexy

import android.view.View
import android.widget.NumberPicker
import android.widget.SeekBar
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.ui.activity.CustomCookActivity
import com.pelralia.lexy.ui.activity.CustomSureActivity
import com.pelralia.lexy.ui.activity.FriedCustomActivity
import com.pelralia.lexy.ui.activity.FriedCustomControlActivity
import com.pelralia.lexy.ui.activity.FriedCustomSureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.DeviceStandIn

/** Custom cooking on the classic cooker: a custom cook (time, gear) set up, confirmed and started on the machine; a fried custom cook on the frying pot. */
@RunWith(RobolectricTestRunner::class)
class ClassicCustomTest : ClassicTestBase() {

    @Test
    fun aCustomCookIsConfirmedAndStartedOnTheMachine() {
        val custom = openCustom("C100SN0120", "A0B1C2000120")
        custom.findViewById<SeekBar>(R.id.seekBar).progress = 3
        pickMinutes(custom, 5)
        // The tap is inside the await loop, so it is repeated on each try until the latest dialog
        // is a showing RemindTwoButtonDialog. A dialog that has already been dismissed does not
        // end the wait.
        val dialog = Hosts.await {
            custom.findViewById<View>(R.id.beginBt).performClick()
            (ShadowDialog.getLatestDialog() as? RemindTwoButtonDialog)?.takeIf { it.isShowing }
        }
        dialog.findViewById<View>(R.id.sureTv).performClick()
        // Confirming opens CustomSureActivity, and that screen then starts CustomCookActivity
        // again.
        val sure = Hosts.next<CustomSureActivity>(custom)
        Hosts.next<CustomCookActivity>(sure) // the running custom screen, with the machine's start result
        assertEquals(2, machine.properties.get("cookingType").asInt)
        // The 5 minutes picked in pickMinutes reach the machine as 300, the time in seconds (5 ×
        // 60).
        assertEquals(300, machine.properties.get("cookingTime").asInt)
    }

    @Test
    fun aFriedCustomCookRunsOnTheFryingPotUntilItIsEnded() {
        // Row 50 of the detail opened with pot = 1 leads to FriedCustomActivity for this machine.
        val fried = Classic.openRow<FriedCustomActivity>(Classic.openDetail("C800SN0122", "A0B1C2000822", "22", pot = 1).detail, 50)
        val dialog = Hosts.await {
            fried.findViewById<View>(R.id.controlBt).performClick()
            (ShadowDialog.getLatestDialog() as? RemindTwoButtonDialog)?.takeIf { it.isShowing }
        }
        dialog.findViewById<View>(R.id.sureTv).performClick()
        // The sure screen is built from the intent that fried started, and the control screen is
        // reached from it through Classic.nextInFrames.
        val control = Classic.nextInFrames<FriedCustomControlActivity>(Hosts.next<FriedCustomSureActivity>(fried))
        assertEquals(18, machine.properties.get("cookingType").asInt)
        // Tapping control again and confirming its dialog ends the cook and returns to
        // FriedCustomActivity.
        control.findViewById<View>(R.id.controlBt).performClick()
        (ShadowDialog.getLatestDialog() as RemindTwoButtonDialog).findViewById<View>(R.id.sureTv).performClick()
        Classic.nextInFrames<FriedCustomActivity>(control)
        // The end reaches the machine on another thread, so its cookingType is polled until it is
        // back at DeviceStandIn.STANDBY.
        Hosts.await { true.takeIf { machine.properties.get("cookingType").asInt == DeviceStandIn.STANDBY } }
    }

    @Test
    fun aCustomCookWithoutATimeIsRefused() {
        val custom = openCustom("C100SN0121", "A0B1C2000121")
        custom.findViewById<SeekBar>(R.id.seekBar).progress = 3
        custom.findViewById<View>(R.id.beginBt).performClick()
        // No time was picked, so tapping begin shows the time_null_error toast and no confirm
        // dialog.
        Hosts.awaitToast(custom.getString(R.string.time_null_error))
    }

    private fun openCustom(sn: String, mac: String): CustomCookActivity {
        return Classic.openRow(Classic.openDetail(sn, mac).detail, 50)
    }

    /** Opens the time picker, turns its minute wheel to [minutes] and confirms. */
    private fun pickMinutes(custom: CustomCookActivity, minutes: Int) {
        custom.findViewById<View>(R.id.timeMw).performClick()
        // The time picker is the latest dialog, and its views are searched from its decor view.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // The second NumberPicker in view order is the minute wheel.
        val wheel = Hosts.views(picker).filterIsInstance<NumberPicker>()[1]
        // The value-change listener is called directly with old value 0, because only a user's
        // turn of the wheel would fire it.
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, 0, minutes)
        // The confirm button is found by its tag "submit", not by an id.
        Hosts.views(picker).first { it.tag == "submit" }.performClick()
    }
}
