package com.pelralia.lexy

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import app.common.MD5Utils
import com.pelralia.lexy.common.DragImageView
import com.pelralia.lexy.common.dialog.BlockPuzzleDialog
import com.pelralia.lexy.ui.activity.CheckFindCodeActivity
import com.pelralia.lexy.ui.activity.FindPasswordActivity
import com.pelralia.lexy.ui.activity.LoginActivity
import com.pelralia.lexy.ui.activity.RegisterActivity
import com.pelralia.lexy.ui.activity.RegisterCodeActivity
import com.pelralia.lexy.ui.activity.SetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import java.util.Random
import java.util.concurrent.TimeUnit

/** J04 register and J05 reset a forgotten password: phone, slider captcha, SMS code, new password. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    private val backend = Hosts.start()

    @Test
    fun registerWithCaptchaAndSmsCodeCreatesTheAccountAndOpensTheMainScreen() {
        val phone = freePhone()
        val codeScreen = next<RegisterCodeActivity>(askCode(next<RegisterActivity>(login(), R.id.mRegisterTv), phone))
        val password = next<SetPasswordActivity>(enterCode(codeScreen, backend.lastSmsCode(phone)!!))
        typePassword(password, "newpass1")

        assertEquals(MainActivity::class.java.name, Hosts.await { shadowOf(password).nextStartedActivity }.component!!.className)
        assertEquals(MD5Utils.getMD5String("newpass1"), backend.user(phone)!!.password)
    }

    @Test
    fun aWrongSmsCodeIsRefusedAndShown() {
        val phone = freePhone()
        val codeScreen = next<RegisterCodeActivity>(askCode(next<RegisterActivity>(login(), R.id.mRegisterTv), phone))
        val wrong = if (backend.lastSmsCode(phone) == "000000") "111111" else "000000"
        enterCode(codeScreen, wrong)

        assertEquals(codeScreen.getString(R.string.check_code_error), awaitUi { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(codeScreen).nextStartedActivity)
    }

    @Test
    fun aPhoneAlreadyRegisteredCannotRegisterAgain() {
        val register = askCode(next<RegisterActivity>(login(), R.id.mRegisterTv), Hosts.newAccount())

        assertEquals(register.getString(R.string.user_has_exist), awaitUi { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(register).nextStartedActivity)
    }

    @Test
    fun resetPasswordWithSmsCodeThenLogInWithTheNewPassword() {
        val phone = Hosts.newAccount()
        val login = login()
        val codeScreen = next<CheckFindCodeActivity>(askCode(next<FindPasswordActivity>(login, R.id.mPasswordTv), phone))
        val password = next<SetPasswordActivity>(enterCode(codeScreen, backend.lastSmsCode(phone)!!))
        typePassword(password, "newpass2")

        assertEquals(password.getString(R.string.reset_password_success), awaitUi { ShadowToast.getTextOfLatestToast() })
        assertTrue(password.isFinishing && codeScreen.isFinishing && !login.isFinishing) // back to the login screen
        val again = Hosts.typeAndLogIn(phone, "newpass2")
        val main = Hosts.await { shadowOf(again).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, main.component!!.className)
    }

    @Test
    fun anUnregisteredPhoneCannotResetItsPassword() {
        val find = askCode(next<FindPasswordActivity>(login(), R.id.mPasswordTv), freePhone())

        assertEquals(find.getString(R.string.user_name_password_error), awaitUi { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(find).nextStartedActivity)
    }

    /** Like Hosts.await, letting the screens' clock run too: the captcha dialog closes 2 s after a pass. */
    private fun <T> awaitUi(value: () -> T?): T = Hosts.await {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        value()
    }

    private fun login(): Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun freePhone() = "137" + (10000000 + Random().nextInt(89999999))

    /** Taps [view] on [from] (or takes what it already started) and builds the screen it opened. */
    private inline fun <reified T : Activity> next(from: Activity, view: Int = 0): T {
        if (view != 0) from.findViewById<View>(view).performClick()
        val intent: Intent = awaitUi { shadowOf(from).nextStartedActivity }
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Types [phone] on a phone screen (register or find password), ticks the terms if shown, taps on, passes the captcha. */
    private fun askCode(screen: Activity, phone: String): Activity {
        screen.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        screen.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        screen.findViewById<CheckBox>(R.id.checkBox1).isChecked = true
        screen.findViewById<View>(R.id.sureBt).performClick()
        passCaptcha(ShadowDialog.getLatestDialog() as BlockPuzzleDialog)
        return screen
    }

    /** Slides the puzzle piece to the offset the backend issued and lets go. */
    private fun passCaptcha(dialog: BlockPuzzleDialog) {
        val offset = Hosts.await { dialog.token.takeIf { it.isNotEmpty() }?.let { backend.captchaOffset(it) } }
        val seekBar = dialog.findViewById<DragImageView>(R.id.dragView).getChildAt(1) as SeekBar
        seekBar.progress = Math.round(offset * seekBar.max / (BackendStandIn.IMG_W - BackendStandIn.PIECE)).toInt()
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
    }

    private fun enterCode(screen: Activity, code: String): Activity {
        screen.findViewById<EditText>(R.id.mCodeEt).setText(code)
        screen.findViewById<View>(R.id.commitBtn).performClick()
        return screen
    }

    private fun typePassword(screen: Activity, password: String) {
        screen.findViewById<EditText>(R.id.mPasswordEt).setText(password)
        screen.findViewById<EditText>(R.id.mPasswordEt1).setText(password)
        screen.findViewById<View>(R.id.mSureBtnTv).performClick()
    }
}
