package com.pelralia.lexy

import android.view.View
import android.widget.EditText
import android.widget.TextView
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
    fun anEmptyNameCannotBeSaved() {
        val name = Hosts.next<DeviceNameActivity>(openMore("C100SN0113", "A0B1C2000113"), R.id.deviceNameMv)
        name.findViewById<EditText>(R.id.deviceEt).setText("")
        assertFalse(name.findViewById<View>(R.id.titleRightTv).isEnabled)
    }

    private fun openMore(sn: String, mac: String): DeviceMoreActivity {
        return Hosts.next<DeviceMoreActivity>(Classic.openDetail(sn, mac).detail, R.id.rightIv)
    }
}
