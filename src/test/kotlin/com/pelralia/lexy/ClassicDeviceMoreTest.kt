package com.pelralia.lexy

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelralia.lexy.common.dialog.RemindDialog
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

/** J26: the classic cooker's "more" screen: rename, device info, firmware update, share QR. */
@RunWith(RobolectricTestRunner::class)
class ClassicDeviceMoreTest : ClassicTestBase() {

    @Test
    fun theDeviceIsRenamedItsInfoShownAndItsShareCodeDrawn() {
        val more = openMore("C100SN0111", "A0B1C2000111")
        val name = Hosts.next<DeviceNameActivity>(more, R.id.deviceNameMv)
        name.findViewById<EditText>(R.id.deviceEt).setText("Stove")
        name.findViewById<View>(R.id.titleRightTv).performClick()
        Hosts.awaitToast(name.getString(R.string.operate_success))
        assertEquals("Stove", UserInfo.device.name)

        val info = Hosts.next<DeviceInfoActivity>(more, R.id.deviceInfoMv)
        assertEquals("C100SN0111", info.findViewById<TextView>(R.id.snTv).text.toString())
        val qr = Hosts.next<QRCodeActivity>(more, R.id.deviceShareMv)
        Hosts.await { true.takeIf { qr.findViewById<View>(R.id.saveBt).isEnabled } }
    }

    @Test
    fun aNewerFirmwareIsSentToTheMachineAndItsResultShown() {
        val more = openMore("C100SN0112", "A0B1C2000112")
        val mcuIv = more.findViewById<View>(R.id.mcuIv)
        Hosts.await { true.takeIf { mcuIv.visibility == View.VISIBLE } } // the machine has 1.0, the backend 1.3
        more.findViewById<View>(R.id.mcuLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()
        val result = Hosts.await { (ShadowDialog.getLatestDialog() as? RemindDialog)?.findViewById<TextView>(R.id.msgTv)?.text?.toString()?.takeIf { it.contains("MCU") } }
        assertEquals(String.format(more.getString(R.string.update_result_success), "Cooker", "MCU").substringAfter(':'), result.substringAfter(':'))
        Hosts.await { true.takeIf { more.findViewById<TextView>(R.id.mcuVersionTv).text.toString() == "1.3" } }
    }

    @Test
    fun anEmptyNameCannotBeSaved() {
        val name = Hosts.next<DeviceNameActivity>(openMore("C100SN0113", "A0B1C2000113"), R.id.deviceNameMv)
        name.findViewById<EditText>(R.id.deviceEt).setText("")
        assertFalse(name.findViewById<View>(R.id.titleRightTv).isEnabled)
    }

    private fun openMore(sn: String, mac: String): DeviceMoreActivity {
        return Hosts.next<DeviceMoreActivity>(Classic.openDetail(sn, mac).detail, R.id.rightIv)
    }
}
