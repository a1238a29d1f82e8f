/*
 * Drives the My tab through Robolectric: each test reaches an account's main screen through Hosts,
 * taps one row into a feature screen, acts as a user would, and then checks both what the screens
 * show and what the backend recorded. Private helpers hold the fiddly steps, such as laying out a
 * RecyclerView so its rows bind, answering the basket's choose dialog, filling and sending
 * feedback, and handing PictureSelector's result back as an activity result. Pickers are played in
 * order: choose waits for the dialog fragment, then pick answers the started activity. ShareSDK
 * accounts set during a test are cleared after each one.
 */
package com.pelralia.lexy

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.lexy.mvp.model.single.FoodModel
import com.pelralia.lexy.ui.activity.BasketActivity
import com.pelralia.lexy.ui.activity.CookDetailActivity2
import com.pelralia.lexy.ui.activity.FeedBackActivity
import com.pelralia.lexy.ui.activity.MenuTypeActivity
import com.pelralia.lexy.ui.activity.MessageCenterActivity
import com.pelralia.lexy.ui.activity.MessageDetailActivity
import com.pelralia.lexy.ui.activity.NickNameActivity
import com.pelralia.lexy.ui.activity.SystemSettingActivity
import com.pelralia.lexy.ui.activity.UserProfileActivity
import com.pelralia.lexy.ui.adapter.BasketAdapter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The "My" tab: basket, messages and push, feedback, profile, system settings. */
@RunWith(RobolectricTestRunner::class)
class MineTest : ClassicTestBase() {

    /**
     * Runs after every test, because the QQ binding test sets a ShareSDK account that would
     * otherwise still be set for the tests that follow.
     */
    @After
    fun forgetThirdPartyAccounts() = ShareSDK.clearAccounts()

    @Test
    fun theBasketListsEachRecipeThenMergesThemAndClears() {
        // The returned detail activity is used only as a launcher for the two recipe screens, and
        // its phone is the account whose My tab is opened afterwards.
        val opened = Classic.openDetail("C100SN0122", "A0B1C2000122")
        for (id in listOf("101", "103")) { // Tomato soup and Plain rice, each added from its detail's basket button
            // Each recipe screen is started from the same detail activity with a detail_id extra,
            // and Hosts.next hands back the CookDetailActivity2 that was started.
            val recipe = Hosts.next<CookDetailActivity2>(opened.detail.also { it.startActivity(Intent(it, CookDetailActivity2::class.java).putExtra("detail_id", id)) })
            // The takeIf gives null until the button is enabled and the dish name has loaded, so
            // the tap waits for the recipe's data.
            Hosts.await { recipe.findViewById<View>(R.id.basketTv).takeIf { it.isEnabled && recipe.findViewById<TextView>(R.id.dishNameTv).text.isNotEmpty() } }.performClick()
        }
        val main = Hosts.openMine(opened.phone).get()
        val basket = Hosts.next<BasketActivity>(main, R.id.mBasketTv)
        val list = basket.findViewById<RecyclerView>(R.id.foodRv)
        // The adapter's data keeps the order the recipes were added, 101 then 103, and rows then
        // checks that the first bound row agrees.
        assertEquals(listOf("Tomato soup", "Plain rice"), (list.adapter as BasketAdapter).data.map { it.menuName })
        assertEquals("Tomato soup", rows(list, R.id.menuNameTv).first())

        // Merging leaves one row named by merge_msg whose quantity is the sum of both recipes'
        // water.
        chooseInBasket(basket, R.id.controlTv)
        assertEquals(listOf(basket.getString(R.string.merge_msg)), rows(list, R.id.menuNameTv))
        assertEquals("950.0ml", rows(list, R.id.quantityTv).first()) // the water of both recipes, 500 + 450

        // Clearing must reach storage as well as the screen: the empty layout shows, and a new
        // FoodModel finds nothing.
        chooseInBasket(basket, R.id.clearTv)
        assertEquals(View.VISIBLE, basket.findViewById<View>(R.id.nullLayout).visibility)
        assertTrue(FoodModel(main).searchData().isEmpty())
    }

    @Test
    fun aPushedMessageIsCountedNotifiedAndReadInTheMessageCentre() {
        val phone = Hosts.newAccount()
        val main = Hosts.openMine(phone).get()
        // The boolean result matters, because the settings test expects the same call to return
        // false once push is switched off.
        assertTrue(JPushInterface.push(main, backend.user(phone)!!.alias, "Descale", "Time to descale the cooker", "{\"msgType\":1}"))
        val row = main.findViewById<TextView>(R.id.mMessageTv)
        // The row reads mine_message_count formatted with 1, so the pushed message is counted as
        // unread.
        Hosts.await { row.text.toString().takeIf { it == main.getString(R.string.mine_message_count, 1) } }
        // single() also checks that exactly one notification was posted.
        val notification = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The saved intent is what tapping the notification would start: MenuTypeActivity, with
        // tag true and a positive id.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MenuTypeActivity::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra("tag", false))
        assertTrue(tap.getIntExtra("id", -1) > 0)

        val centre = Hosts.next<MessageCenterActivity>(main, R.id.mMessageTv)
        // The item is searched by id under the whole window, because the list fills only after its
        // data loads.
        val item = Hosts.await { Hosts.views(centre.window.decorView).firstOrNull { it.id == R.id.content_layout } }
        assertEquals("Descale", item.findViewById<TextView>(R.id.tv_title).text.toString())
        item.performClick()
        val detail = Hosts.next<MessageDetailActivity>(centre)
        assertEquals("Time to descale the cooker", detail.findViewById<TextView>(R.id.msgTv).text.toString())
        // Back on the main screen, the row returns to the plain mine_message text once the message
        // has been read.
        Hosts.await { row.text.toString().takeIf { it == main.getString(R.string.mine_message) } }
    }

    @Test
    fun feedbackWithAPhotoIsUploadedAndSent() {
        val feedback = openFeedback("The lid sticks", "ann@example.com")
        val photo = byteArrayOf(1, 2, 3, 4)
        pickPhoto(feedback, photo)
        send(feedback)

        Hosts.awaitToast(feedback.getString(R.string.feedback_commit_success))
        // The last stored feedback is the one just sent, because each test sends at most one.
        val sent = backend.feedbacks.last()
        assertEquals("The lid sticks", sent["content"])
        assertEquals("ann@example.com", sent["contact"])
        // imageName refers to the uploaded file, so its bytes must be the photo's four bytes.
        assertArrayEquals(photo, backend.fileBytes(sent["imageName"]!!))
        // On success the feedback screen closes itself.
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun aFeedbackOfOnlySpacesIsRefused() {
        // Content made only of spaces, with an empty contact.
        val feedback = openFeedback("   ", "")
        val before = backend.feedbacks.size
        send(feedback)

        Hosts.awaitToast(feedback.getString(R.string.net_error))
        // Comparing sizes, rather than checking for an empty list, works even when feedback from
        // other tests is stored.
        assertEquals(before, backend.feedbacks.size)
        assertFalse(feedback.isFinishing)
    }

    @Test
    fun aRefusedPhotoUploadIsToldAndNothingIsSent() {
        val feedback = openFeedback("The lid sticks", "")
        val before = backend.feedbacks.size
        pickPhoto(feedback, ByteArray(0)) // an empty file, which the host refuses
        send(feedback)

        Hosts.awaitToast(feedback.getString(R.string.upload_pic_error))
        // The loading dialog must be dismissed on failure, otherwise the screen stays blocked.
        assertFalse(feedback.loadingDialog.isShowing)
        assertEquals(before, backend.feedbacks.size)
    }

    @Test
    fun aNewNicknameAndAvatarAreSavedAndTheMyTabShowsTheName() {
        val phone = Hosts.newAccount()
        // The camera permission is granted before any screen opens, so the avatar chooser is
        // reached with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val mine = Hosts.openMine(phone)
        val main = mine.get()
        val profile = Hosts.next<UserProfileActivity>(main, R.id.mNameTv)
        // The My tab is paused and stopped, as it would be behind the profile screen, so the
        // restart at the end runs its resume path and shows that the name is reloaded.
        mine.pause().stop()

        profile.findViewById<View>(R.id.nickLayout).performClick()
        // Robolectric does not run activities that are started, so NickNameActivity is built from
        // the intent the profile asked for, and its result is then delivered back by hand.
        val asked = shadowOf(profile).nextStartedActivityForResult
        val nick = org.robolectric.Robolectric.buildActivity(NickNameActivity::class.java, asked.intent).setup().get()
        nick.findViewById<EditText>(R.id.nickEt).setText("Chef Ann")
        nick.findViewById<View>(R.id.titleRightTv).performClick()
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(nick).resultIntent)
        // The nickname counts as saved only when the backend's user has it.
        Hosts.await { backend.user(phone)!!.nickName.takeIf { it == "Chef Ann" } }

        profile.findViewById<View>(R.id.headLayout).performClick()
        val avatar = byteArrayOf(9, 8, 7)
        choose(profile, R.string.album1)
        pick(profile, avatar)
        // await returns imageName once the backend has set it.
        val image = Hosts.await { backend.user(phone)!!.imageName }
        assertArrayEquals(avatar, backend.fileBytes(image))

        mine.restart().start().resume()
        assertEquals("Chef Ann", main.findViewById<TextView>(R.id.mNameTv).text.toString())
    }

    @Test
    fun settingsStopPushAndBindThenUnbindQq() {
        val phone = Hosts.newAccount()
        val main = Hosts.openMine(phone).get()
        val settings = Hosts.next<SystemSettingActivity>(main, R.id.mSettingTv)
        // The QQ switch has a drawable only once the settings screen has loaded its state, so taps
        // before that are avoided.
        val qq = Hosts.await { settings.findViewById<ImageView>(R.id.qqSwitch).takeIf { it.drawable != null } }

        settings.findViewById<View>(R.id.pushSwitch).performClick()
        // With push switched off, a push to the account's alias returns false.
        assertFalse(JPushInterface.push(main, backend.user(phone)!!.alias, "Sale", "Nothing", "{}"))
        Thread.sleep(900) // the switch takes one tap in 800 ms
        settings.findViewById<View>(R.id.pushSwitch).performClick()
        assertTrue(JPushInterface.push(main, backend.user(phone)!!.alias, "Sale", "Something", "{}"))

        // nanoTime makes the QQ account unique, so it is not already bound from another test.
        val account = "qq" + System.nanoTime()
        ShareSDK.setAccount(QQ.NAME, account, "Pan", "t", "")
        qq.performClick()
        // third[2] is the slot this test and PhoneTest read for the QQ account.
        Hosts.await { backend.user(phone)!!.third[2].takeIf { it == account } }
        Thread.sleep(900) // the switch takes one tap in 800 ms
        // Runs pending main-thread work from the bind before the second tap.
        ShadowLooper.idleMainLooper()
        qq.performClick()
        // takeIf { it } turns false into null, so await keeps waiting until the slot is empty.
        Hosts.await { (backend.user(phone)!!.third[2] == null).takeIf { it } }
    }

    /** Lays [list] out on a phone-sized screen, so that its rows are bound; the texts of its views [id]. */
    private fun rows(list: RecyclerView, id: Int): List<String> {
        // Robolectric views have no size until measured, and a RecyclerView binds no rows without
        // layout, so the list is given an exact 1080 by 1920 screen; only rows that fit in it are
        // bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Only views with the given id count, and each is read as a TextView.
        return Hosts.views(list).filter { it.id == id }.map { (it as TextView).text.toString() }
    }

    /** Taps the basket's "more" button and the row [id] of the choose dialog it shows. */
    private fun chooseInBasket(basket: BasketActivity, id: Int) {
        Thread.sleep(900) // the button takes one tap in 800 ms
        basket.findViewById<View>(R.id.rightIconIv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Checking the clear label confirms that the latest dialog is the basket's choose dialog
        // and not an earlier one.
        assertEquals(basket.getString(R.string.clear), dialog.findViewById<TextView>(R.id.clearTv).text.toString())
        dialog.findViewById<View>(id).performClick()
        // Lets the chosen action finish before the caller asserts on the list.
        ShadowLooper.idleMainLooper()
    }

    /** Opens feedback from the "My" tab, picks the first type and types [text] and [contact]. */
    private fun openFeedback(text: String, contact: String): FeedBackActivity {
        // Each call makes a new account, so feedback tests do not share state.
        val main = Hosts.openMine(Hosts.newAccount()).get()
        val feedback = Hosts.next<FeedBackActivity>(main, R.id.mFeedbackTv)
        feedback.findViewById<View>(R.id.suggestRb1).performClick()
        feedback.findViewById<EditText>(R.id.questionEt).setText(text)
        feedback.findViewById<EditText>(R.id.mPhoneEt).setText(contact)
        return feedback
    }

    /** Taps the add-photo tile, chooses the album and picks a photo of [bytes]. */
    private fun pickPhoto(feedback: FeedBackActivity, bytes: ByteArray) {
        // The add-photo tile is searched under the whole window and waited for, because the photo
        // grid appears after the screen's setup.
        Hosts.await { Hosts.views(feedback.window.decorView).firstOrNull { it.id == R.id.fiv } }.performClick()
        choose(feedback, R.string.album1)
        pick(feedback, bytes)
    }

    /** Taps submit and confirms. */
    private fun send(feedback: FeedBackActivity) {
        feedback.findViewById<View>(R.id.submitBt).performClick()
        // The latest dialog is the confirm dialog that submit has just shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()
    }

    /** Taps the row [item] of the bottom choose dialog that [screen] shows. */
    private fun choose(screen: FragmentActivity, item: Int) {
        // The dialog fragment is looked up by its tag "tag", and the wait lasts until it has a
        // window with a decor view.
        val dialog = Hosts.await { (screen.supportFragmentManager.findFragmentByTag("tag") as? DialogFragment)?.dialog?.window?.decorView }
        // The row is matched by the text of the string resource, not by id.
        Hosts.views(dialog).first { (it as? TextView)?.text?.toString() == screen.getString(item) }.performClick()
    }

    /** Plays PictureSelector's screen that [from] opened: the user picks a photo of [bytes], and it comes
     * back the way the library hands it on under the screen's settings (cropped, compressed). */
    private fun pick(from: Activity, bytes: ByteArray) {
        // Waits until the screen has called startActivityForResult for the picker.
        val started = Hosts.await { shadowOf(from).nextStartedActivityForResult }
        // Reads PictureSelector's current settings, so the result has the paths the screen will
        // look for.
        val config = PictureSelectionConfig.getInstance()
        // A new file name for each pick, so one pick never reuses another's file.
        val file = File(from.cacheDir, "photo${System.nanoTime()}.jpg").also { it.writeBytes(bytes) }
        val media = LocalMedia().apply {
            path = file.path
            realPath = file.path
            mimeType = "image/jpeg"
            // The crop and compress paths point to the same file, so whichever path the screen
            // reads gives the picked bytes.
            if (config.enableCrop) { isCut = true; cutPath = file.path }
            if (config.isCompress) { isCompressed = true; compressPath = file.path }
        }
        // putIntentResult packs the media list into a result intent the way the library does, and
        // that intent is delivered as RESULT_OK.
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }
}
