/*
 * Tests the account actions reached from settings on the main screen's second tab: changing the
 * password, logging out and cancelling the account. openSettings logs in, switches tabs, opens
 * SystemSettingActivity and waits until the binding switch has a drawable, the sign that the
 * account's data has come in; changePassword and openCancelCheck both start from it. Robolectric
 * starts no activity by itself, so each next screen is built from the intent the previous one
 * queued. Results are checked in the UI (toasts, dialogs, next screen) and on the backend or the
 * UserInfo login flags.
 */
package com.pelralia.lexy

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.LoginActivity
import com.pelralia.lexy.ui.activity.LogoutActivity
import com.pelralia.lexy.ui.activity.LogoutCheckActivity
import com.pelralia.lexy.ui.activity.ModifyPasswordActivity
import com.pelralia.lexy.ui.activity.SystemSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Changing the password, logging out and cancelling the account, from the "My" tab's system settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The backend through which tests issue SMS codes and look up users.
     */
    private val backend = Hosts.start()

    @Test
    fun aNewPasswordSendsTheUserToLoginAndLogsIn() {
        val phone = Hosts.newAccount()
        // Hosts.PASSWORD is typed as the old password so the change is accepted.
        val modify = changePassword(phone, Hosts.PASSWORD)

        // After a successful change the modify screen itself sends the user to LoginActivity.
        val next = Hosts.await { shadowOf(modify).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The toast is read only after the wait, by which point the success message has been
        // shown.
        assertEquals(modify.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast())
        // The login uses "newpass9", the new password changePassword typed, so it fails unless the
        // change was stored.
        val login = Hosts.typeAndLogIn(phone, "newpass9")
        assertEquals(MainActivity::class.java.name, Hosts.await { shadowOf(login).nextStartedActivity }.component!!.className)
    }

    @Test
    fun aWrongOldPasswordIsRefused() {
        val phone = Hosts.newAccount()
        // "wrong1" is not the account's password, so the backend must refuse the change.
        val modify = changePassword(phone, "wrong1")

        Hosts.awaitToast(modify.getString(R.string.old_password_error))
        assertNull(shadowOf(modify).nextStartedActivity)
    }

    @Test
    fun loggingOutClearsTheSession() {
        val settings = openSettings(Hosts.newAccount())
        // This opens a confirmation dialog; its sureTv is what performs the logout.
        settings.findViewById<View>(R.id.exit_login_tv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()

        val next = Hosts.await { shadowOf(settings).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Both flags must be cleared, or the next start could sign the user back in.
        assertFalse(UserInfo.isLogin)
        assertFalse(UserInfo.isAutoLogin)
    }

    @Test
    fun cancellingTheAccountWithTheSmsCodeDeletesIt() {
        val phone = Hosts.newAccount()
        val check = openCancelCheck(phone)
        // The code is the one the backend issued for the cancel request, so the deletion must go
        // through.
        Hosts.enterCode(check, backend.lastSmsCode(phone)!!)

        // The cast yields null for any other dialog type and takeIf for a dialog not yet showing,
        // so the wait lasts until the success RemindDialog is up.
        val done = Hosts.await { (ShadowDialog.getLatestDialog() as? RemindDialog)?.takeIf { it.isShowing } }
        done.findViewById<View>(R.id.sureTv).performClick()
        val next = Hosts.await { shadowOf(check).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Null means the backend no longer has the user.
        assertNull(backend.user(phone))
    }

    @Test
    fun aWrongSmsCodeKeepsTheAccount() {
        val phone = Hosts.newAccount()
        val check = openCancelCheck(phone)
        // Sends a code that differs from the issued one: "111111" when the backend issued
        // "000000".
        Hosts.enterCode(check, if (backend.lastSmsCode(phone) == "000000") "111111" else "000000")

        Hosts.awaitToast(check.getString(R.string.check_code_error))
        // The account is still on the backend after the refusal.
        assertNotNull(backend.user(phone))
    }

    /** Logs [phone] in, opens the "My" tab and taps its settings row. */
    private fun openSettings(phone: String): SystemSettingActivity {
        // Hosts.logIn(phone) returns the intent MainActivity starts with, for a session of that
        // account.
        val main = Robolectric.buildActivity(MainActivity::class.java, Hosts.logIn(phone)).setup().get()
        (main.findViewById<ViewGroup>(R.id.tab_layout)).getChildAt(1).performClick()
        // Runs the work the tab switch posted, so the "My" page is laid out before its settings
        // row is tapped.
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.mSettingTv).performClick()
        // The settings screen is built from the intent the tap queued, since Robolectric does not
        // launch it.
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Hosts.await { settings.findViewById<ImageView>(R.id.qqSwitch).drawable } // the account's bindings came in
        return settings
    }

    /** Types [old] and a new password "newpass9" on ModifyPasswordActivity (opened from settings) and confirms. */
    private fun changePassword(phone: String, old: String): ModifyPasswordActivity {
        val settings = openSettings(phone)
        settings.findViewById<View>(R.id.changePasswordTv).performClick()
        // changePasswordTv queued the ModifyPasswordActivity intent that this screen is built
        // from.
        val modify = Robolectric.buildActivity(ModifyPasswordActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        modify.findViewById<EditText>(R.id.oldPasswordEt).setText(old)
        modify.findViewById<EditText>(R.id.newPasswordEt).setText("newpass9")
        modify.findViewById<EditText>(R.id.surePasswordEt).setText("newpass9")
        // Only submits; callers wait for the outcome, which comes back later.
        modify.findViewById<View>(R.id.sureBt).performClick()
        return modify
    }

    /** Settings -> cancel account -> confirm, passes the slider captcha; returns the SMS code screen. */
    private fun openCancelCheck(phone: String): LogoutCheckActivity {
        val settings = openSettings(phone)
        settings.findViewById<View>(R.id.logoutTv).performClick()
        val logout = Robolectric.buildActivity(LogoutActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // On LogoutActivity, exit_login_tv asks for the cancellation, which brings up the captcha
        // passed next.
        logout.findViewById<View>(R.id.exit_login_tv).performClick()
        Hosts.passCaptcha()
        // The type LogoutCheckActivity comes from the return type, so Hosts.next yields the SMS
        // code screen.
        return Hosts.next(logout)
    }
}
