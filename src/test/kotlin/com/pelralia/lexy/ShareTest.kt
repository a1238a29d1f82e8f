/*
 * Tests sharing a device between two accounts. The owner binds a device, goes to My > share
 * management > add, ticks it and gets a QR code; that bitmap is decoded with ZXing into the share
 * string, which a second account feeds to its scanner through Hosts.scan. Share counts are read
 * straight from the backend's HTTP API with the account's token, so they do not depend on the
 * app's own lists. The QRCodeView.SCAN_PROPERTY system property is cleared after each test so its
 * value does not reach the next one.
 */
package com.pelralia.lexy

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.pelralia.lexy.ui.activity.AddDeviceActivity
import com.pelralia.lexy.ui.activity.AddShareActivity
import com.pelralia.lexy.ui.activity.QRCodeActivity
import com.pelralia.lexy.ui.activity.ScanAllQRCodeActivity
import com.pelralia.lexy.ui.activity.ShareManageActivity
import com.pelralia.lexy.ui.adapter.ShareAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Sharing a device by QR code, receiving it on the add-device scanner, removing the share. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    private val backend = Hosts.start()

    @After
    fun clearScanner() {
        // System properties last for the whole JVM, so without this a value set during one test
        // would remain for later tests in the run.
        System.clearProperty(QRCodeView.SCAN_PROPERTY)
    }

    @Test
    fun aSharedDeviceIsReceivedByScanningAndThenRemoved() {
        val owner = Hosts.newAccount()
        Hosts.logIn(owner)
        // The device must be bound before the share screen opens, or the owner would have nothing
        // to pick.
        Hosts.bind(owner, "C100SN1601", "Kitchen")
        val code = shareCode(owner)

        val friend = Hosts.newAccount()
        val scan = Hosts.scan(friend, code)
        Hosts.awaitToast(scan.getString(R.string.share_received))
        // After the scan the backend lists exactly one received device for the friend.
        assertEquals(1, shares(friend, "receiveDevices"))

        val manage = Hosts.next<ShareManageActivity>(Hosts.openMine(owner).get(), R.id.mShareTv)
        // The adapter is cast only once the list has loaded, so the wait ends when a ShareAdapter
        // is set.
        val list = Hosts.await { manage.findViewById<RecyclerView>(R.id.recyclerView).adapter as? ShareAdapter }
        assertEquals(friend, list.data[0].userName)
        // Calls the delete callback directly with the first user, that user's first device and
        // position 0, which also brings up the confirmation dialog.
        list.onDeleteClick!!.invoke(list.data[0], list.data[0].deviceList[0], 0) // the row's swipe menu
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()
        Hosts.awaitToast(manage.getString(R.string.delete_success1))
        // After the delete the friend's received list is empty again on the backend.
        assertEquals(0, shares(friend, "receiveDevices"))
    }

    @Test
    fun aShareCodeOlderThanFiveMinutesIsRefused() {
        // The last dash-separated part is a millisecond timestamp 6 * 60 * 1000 = 360000 ms in the
        // past, one minute beyond the five-minute limit the test name states.
        val scan = Hosts.scan(Hosts.newAccount(), "share-0123456789abcdef-" + (System.currentTimeMillis() - 6 * 60 * 1000))
        Hosts.awaitToast(scan.getString(R.string.qr_code_timeout))
        // A refused code opens no screen.
        assertNull(shadowOf(scan).nextStartedActivity)
    }

    /** The owner picks the device on My > Share devices > add, and reads the QR code the next screen shows. */
    private fun shareCode(owner: String): String {
        val main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java, Hosts.logIn(owner)).setup().get()
        // Waiting for a device name on the list means the owner's device has loaded before the tab
        // changes.
        Hosts.await { Hosts.views(main.window.decorView).firstOrNull { it.id == R.id.deviceNameTv } } // the list is in, with the owner's device
        main.findViewById<android.view.ViewGroup>(R.id.tab_layout).getChildAt(1).performClick() // then the "My" tab (a hidden list lays out no rows)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val manage = Hosts.next<ShareManageActivity>(main, R.id.mShareTv)
        val add = Hosts.next<AddShareActivity>(manage, R.id.rightIconIv)
        // The first CheckBox on the add screen is the device's row, which appears once the list
        // has loaded.
        Hosts.await { Hosts.views(add.window.decorView).firstOrNull { it is CheckBox } as CheckBox? }.performClick()
        val qr = Hosts.next<QRCodeActivity>(add, R.id.nextBt)
        // The wait ends once the QR image is a BitmapDrawable, meaning the code has been drawn.
        val bitmap = Hosts.await { (qr.findViewById<ImageView>(R.id.qrCodeIv).drawable as? BitmapDrawable)?.bitmap }
        // ZXingView decodes the bitmap back into the share string, which the receiving side scans.
        return ZXingView(qr, null).processBitmapData(bitmap)
    }

    /** How many devices the backend lists for [phone] under lexy/api2/app/share/[list]. */
    private fun shares(phone: String, list: String): Int {
        // The list name is appended to the share path, e.g. "receiveDevices" for the devices the
        // account has received.
        val connection = URL(backend.baseUrl() + "lexy/api2/app/share/$list").openConnection() as HttpURLConnection
        // The backend identifies the account by its token header, taken from the backend for that
        // phone.
        connection.setRequestProperty("token", backend.tokenOf(phone))
        // The count is the size of the "data" array in the JSON reply.
        return com.google.gson.JsonParser().parse(connection.inputStream.reader().readText()).asJsonObject.getAsJsonArray("data").size()
    }
}
