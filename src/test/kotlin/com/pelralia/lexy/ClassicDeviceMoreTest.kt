/*
 * Exercises the classic cooker's "more" screen: renaming the device, its info screen, its share QR
 * code, a firmware update, and refusing an empty name. Each test opens a bound machine's detail
 * screen and reaches the more screen through its rightIv button. Results are read from UserInfo,
 * from the screens' views and from the latest dialogs, polled with Hosts.await while the machine
 * and backend reply on other threads.
 */
package com.pelralia.lexy

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.DeviceInfoActivity
import com.pelralia.lexy.ui.activity.DeviceMoreActivity
import com.pelralia.lexy.ui.activity.DeviceNameActivity
import com.pelralia.lexy.ui.activity.QRCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The classic cooker's "more" screen: rename, device info, firmware update, share QR. */
@RunWith(RobolectricTestRunner::class)
class ClassicDeviceMoreTest : ClassicTestBase() {

    @Test
    fun theDeviceIsRenamedItsInfoShownAndItsShareCodeDrawn() {
        val more = openMore("C100SN0111", "A0B1C2000111")
        // Hosts.next taps deviceNameMv and builds the screen that the tap started.
        val name = Hosts.next<DeviceNameActivity>(more, R.id.deviceNameMv)
        name.findViewById<EditText>(R.id.deviceEt).setText("Stove")
        name.findViewById<View>(R.id.titleRightTv).performClick()
        Hosts.awaitToast(name.getString(R.string.operate_success))
        // Once the success toast has shown, the new name is also held in UserInfo.device.
        assertEquals("Stove", UserInfo.device.name)

        val info = Hosts.next<DeviceInfoActivity>(more, R.id.deviceInfoMv)
        assertEquals("C100SN0111", info.findViewById<TextView>(R.id.snTv).text.toString())
        val qr = Hosts.next<QRCodeActivity>(more, R.id.deviceShareMv)
        // The save button is polled until it is enabled, which this test takes as the share code
        // being drawn.
        Hosts.await { true.takeIf { qr.findViewById<View>(R.id.saveBt).isEnabled } }
    }

    @Test
    fun aNewerFirmwareIsSentToTheMachineAndItsResultShown() {
        val opened = Classic.openDetail("C100SN0112", "A0B1C2000112")
        // The screen hands on the versions kept in the local table (none yet: 0.0) through the main looper, which runs
        // only once the screen is built; a machine's answer that came before would be overwritten by them, so the
        // machine answers once the screen is up, as over a real network.
        opened.machine.held = true
        // Building the more screen runs its setup while the machine is held, so the machine's
        // versions cannot arrive before the local ones.
        val more = Hosts.next<DeviceMoreActivity>(opened.detail, R.id.rightIv)
        opened.machine.held = false
        Hosts.await { true.takeIf { more.findViewById<TextView>(R.id.mcuVersionTv).text.toString() == "1.0" } } // the backend has 1.3
        // The tap on mcuLayout is repeated until the update offer shows as a
        // RemindTwoButtonDialog.
        val offer = Hosts.await {
            more.findViewById<View>(R.id.mcuLayout).performClick()
            (ShadowDialog.getLatestDialog() as? RemindTwoButtonDialog)?.takeIf { it.isShowing }
        }
        offer.findViewById<View>(R.id.sureTv).performClick()
        // Only a RemindDialog whose message mentions "MCU" is taken as the update's result.
        val result = Hosts.await { (ShadowDialog.getLatestDialog() as? RemindDialog)?.findViewById<TextView>(R.id.msgTv)?.text?.toString()?.takeIf { it.contains("MCU") } }
        // The expected text is update_result_success filled in with "Cooker" and "MCU".
        assertEquals(String.format(more.getString(R.string.update_result_success), "Cooker", "MCU"), result)
        // After the update the screen shows the backend's version, 1.3.
        Hosts.await { true.takeIf { more.findViewById<TextView>(R.id.mcuVersionTv).text.toString() == "1.3" } }
    }

    @Test
    fun anEmptyNameCannotBeSaved() {
        val name = Hosts.next<DeviceNameActivity>(openMore("C100SN0113", "A0B1C2000113"), R.id.deviceNameMv)
        name.findViewById<EditText>(R.id.deviceEt).setText("")
        // Clearing the name disables the save button, so no request can be made.
        assertFalse(name.findViewById<View>(R.id.titleRightTv).isEnabled)
    }

    private fun openMore(sn: String, mac: String): DeviceMoreActivity {
        return Hosts.next<DeviceMoreActivity>(Classic.openDetail(sn, mac).detail, R.id.rightIv)
    }
}
