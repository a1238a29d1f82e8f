/*
 * Drives registration and forgotten-password resets end to end under Robolectric, against the
 * backend that Hosts.start() brings up. Each test builds a LoginActivity and walks forward one
 * screen at a time with Hosts.next, which yields the next screen of the given type, filling fields
 * and tapping views by id. The helpers run in a fixed order: askCode types the phone and passes
 * the captcha, the code screen takes the SMS code the backend last issued for that phone, and
 * typePassword submits the new password. Assertions check both sides: the toast or next screen in
 * the app, and the user record the backend stores.
 */
package com.pelralia.lexy

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.common.DeviceHelper
import app.common.MD5Utils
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Registering and resetting a forgotten password: phone, slider captcha, SMS code, new password. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    /**
     * The backend handle through which tests read stored users and the SMS codes issued to a
     * phone.
     */
    private val backend = Hosts.start()

    @Test
    fun registerWithCaptchaAndSmsCodeCreatesTheAccountAndOpensTheMainScreen() {
        val phone = Hosts.freePhone()
        val password = register(login(), phone)

        // After registering, the password screen itself starts MainActivity, so the wait is on
        // that screen's next started intent.
        assertEquals(MainActivity::class.java.name, Hosts.await { shadowOf(password).nextStartedActivity }.component!!.className)
        // The backend stores the MD5 of the password, so matching
        // MD5Utils.getMD5String("newpass1") shows the typed text reached it unchanged.
        assertEquals(MD5Utils.getMD5String("newpass1"), backend.user(phone)!!.password)
    }

    @Test
    fun registerAfterALogOutCreatesTheAccountAndItLogsIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Hosts.logIn(Hosts.newAccount())).setup()
        DeviceHelper.logout(main.get()) // what the settings screen's log out does
        // Each nextStartedActivity call takes one intent off the queue, and takeIf turns every
        // intent other than LoginActivity's into null, so earlier intents are passed over until
        // the login one comes.
        Hosts.await { shadowOf(main.get()).nextStartedActivity?.takeIf { it.component!!.className == LoginActivity::class.java.name } }
        main.pause().stop().destroy() // the log out closes the screens behind the login
        // Runs the work the destroy posted, so intents it starts are queued before the queue is
        // drained.
        ShadowLooper.idleMainLooper()
        // Robolectric keeps started intents in one queue shared by all activities, so this empties
        // it; otherwise a leftover intent could be read later as the password screen's next
        // screen.
        while (shadowOf(main.get()).nextStartedActivity != null) Unit
        val phone = Hosts.freePhone()
        val password = register(login(), phone)

        // Waiting for the password screen to move on means the registration call has been answered
        // before the backend is checked.
        Hosts.await { shadowOf(password).nextStartedActivity }
        assertEquals(MD5Utils.getMD5String("newpass1"), backend.user(phone)!!.password)
        // A real login with the new password proves the account works after the earlier logout.
        assertEquals(MainActivity::class.java.name, Hosts.await { shadowOf(Hosts.typeAndLogIn(phone, "newpass1")).nextStartedActivity }.component!!.className)
    }

    @Test
    fun aWrongSmsCodeIsRefusedAndShown() {
        val phone = Hosts.freePhone()
        val codeScreen = Hosts.next<RegisterCodeActivity>(askCode(Hosts.next<RegisterActivity>(login(), R.id.mRegisterTv), phone))
        // Takes a code that cannot equal the issued one: if the backend issued "000000", "111111"
        // is sent instead.
        val wrong = if (backend.lastSmsCode(phone) == "000000") "111111" else "000000"
        Hosts.enterCode(codeScreen, wrong)

        Hosts.awaitToast(codeScreen.getString(R.string.check_code_error))
        // Null means no screen was started anywhere after the refusal.
        assertNull(shadowOf(codeScreen).nextStartedActivity)
    }

    @Test
    fun aPhoneAlreadyRegisteredCannotRegisterAgain() {
        // Hosts.newAccount returns a phone that already has an account, so the code request must
        // be refused.
        val register = askCode(Hosts.next<RegisterActivity>(login(), R.id.mRegisterTv), Hosts.newAccount())

        Hosts.awaitToast(register.getString(R.string.user_has_exist))
        assertNull(shadowOf(register).nextStartedActivity)
    }

    @Test
    fun resetPasswordWithSmsCodeThenLogInWithTheNewPassword() {
        val phone = Hosts.newAccount()
        val login = login()
        // On the reset path, mPasswordTv on the login leads to FindPasswordActivity and then to
        // CheckFindCodeActivity, the reset's own code screen.
        val codeScreen = Hosts.next<CheckFindCodeActivity>(askCode(Hosts.next<FindPasswordActivity>(login, R.id.mPasswordTv), phone))
        val password = Hosts.next<SetPasswordActivity>(Hosts.enterCode(codeScreen, backend.lastSmsCode(phone)!!))
        typePassword(password, "newpass2")

        Hosts.awaitToast(password.getString(R.string.reset_password_success))
        // A successful reset finishes the password and code screens but not the login, which
        // leaves the user on the login screen.
        assertTrue(password.isFinishing && codeScreen.isFinishing && !login.isFinishing) // back to the login screen
        val again = Hosts.typeAndLogIn(phone, "newpass2")
        val main = Hosts.await { shadowOf(again).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, main.component!!.className)
    }

    @Test
    fun anUnregisteredPhoneCannotResetItsPassword() {
        // Hosts.freePhone returns a phone with no account, so there is nothing to reset.
        val find = askCode(Hosts.next<FindPasswordActivity>(login(), R.id.mPasswordTv), Hosts.freePhone())

        Hosts.awaitToast(find.getString(R.string.user_name_password_error))
        assertNull(shadowOf(find).nextStartedActivity)
    }

    /**
     * setup() creates, starts and resumes a fresh login screen for each flow.
     */
    private fun login(): Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Registers [phone] from [login] with the password "newpass1"; returns the password screen, which then moves on. */
    private fun register(login: Activity, phone: String): Activity {
        val codeScreen = Hosts.next<RegisterCodeActivity>(askCode(Hosts.next<RegisterActivity>(login, R.id.mRegisterTv), phone))
        // lastSmsCode holds the code sent for askCode's request; !! fails the test if no code was
        // sent.
        val password = Hosts.next<SetPasswordActivity>(Hosts.enterCode(codeScreen, backend.lastSmsCode(phone)!!))
        typePassword(password, "newpass1")
        return password
    }

    /** Types [phone] on a phone screen (register or find password), ticks the terms if shown, taps on, passes the captcha. */
    private fun askCode(screen: Activity, phone: String): Activity {
        screen.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        screen.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // Both boxes are ticked before sureBt is tapped, so the tap sees them checked.
        screen.findViewById<CheckBox>(R.id.checkBox1).isChecked = true
        screen.findViewById<View>(R.id.sureBt).performClick()
        // The captcha comes up only after the tap, so it is passed after performClick.
        Hosts.passCaptcha()
        return screen
    }

    /**
     * The same text goes into both fields so the confirmation matches, then mSureBtnTv submits it.
     */
    private fun typePassword(screen: Activity, password: String) {
        screen.findViewById<EditText>(R.id.mPasswordEt).setText(password)
        screen.findViewById<EditText>(R.id.mPasswordEt1).setText(password)
        screen.findViewById<View>(R.id.mSureBtnTv).performClick()
    }
}
