/*
 * Covers third-party sign-in, binding a phone to such an account and moving an account to a new
 * phone, all under Robolectric against the backend from Hosts.start. Each sign-in test gives
 * ShareSDK an account through setAccount, mostly with a nanoTime id so the account is new, and
 * forgetThirdPartyAccounts clears them after every test. tapOnLogin builds the login screen and
 * taps a platform button. Later screens are built from the intents each one starts, and SMS codes
 * are read back from the backend for the phone after Hosts.passCaptcha.
 */
package com.pelralia.lexy

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.BindPhoneActivity
import com.pelralia.lexy.ui.activity.BindPhoneSetPasswordActivity
import com.pelralia.lexy.ui.activity.CheckBindCodeActivity
import com.pelralia.lexy.ui.activity.ChangePhoneActivity
import com.pelralia.lexy.ui.activity.CheckNewCodeActivity
import com.pelralia.lexy.ui.activity.CheckNewPhoneActivity
import com.pelralia.lexy.ui.activity.LoginActivity
import com.pelralia.lexy.ui.activity.LogoutActivity
import com.pelralia.lexy.ui.activity.SystemSettingActivity
import mqtt.client.MqttClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Third-party sign-in, binding a phone to a third-party account, changing the phone. */
@RunWith(RobolectricTestRunner::class)
class PhoneTest {

    /**
     * The backend whose users and last SMS codes the tests read back.
     */
    private val backend = Hosts.start()

    /**
     * Clears the accounts set through ShareSDK so none carries into the next test.
     */
    @After
    fun forgetThirdPartyAccounts() = ShareSDK.clearAccounts()

    @Test
    fun aNewWeChatAccountLogsInAndIsAskedToBindAPhone() {
        // A nanoTime id gives an account that no user holds yet, so its login ends without a bound
        // phone.
        val account = "wx" + System.nanoTime()
        ShareSDK.setAccount(Wechat.NAME, account, "Wok", "t", "")
        val login = tapOnLogin(R.id.mWechatIv)

        val next = Hosts.await { shadowOf(login).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertFalse(UserInfo.bindInfo.bind)

        // adding a device asks an account without a phone to bind one first
        Settings.Secure.putInt(login.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        // Location mode and these permissions are set first, so adding a device is not stopped on
        // them before it asks to bind a phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        main.findViewById<View>(R.id.addBtn).performClick()
        val bindPhone = main.getString(R.string.bind_phone)
        // Waits for a showing dialog whose message is the bind-phone text, skipping any other
        // dialog.
        val dialog = Hosts.await { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.msgTv)?.text?.toString() == bindPhone } }
        dialog.findViewById<View>(R.id.sureTv).performClick()
        // The bind screen is started through the application and carries the signed-in account in
        // its account extra.
        val bind = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, bind.component!!.className)
        assertEquals(account, bind.getStringExtra("account"))
        // the device tab's own broker login (none was made) ends here, not in the next test's login
        Hosts.await { MqttClient.connectionObserver?.takeIf { MqttClient.get().isConnected } }
    }

    @Test
    fun aWeChatUserWhoseNameHasAPercentSignOpensTheAccountCancellation() {
        // The nickname holds a percent sign. logout_msg takes the name as a format argument, so
        // the message must show it as is.
        ShareSDK.setAccount(Wechat.NAME, "wx" + System.nanoTime(), "100% Wok", "t", "")
        val login = tapOnLogin(R.id.mWechatIv)
        Hosts.await { shadowOf(login).nextStartedActivity }

        // LogoutActivity is built directly and shows the name of the user just signed in.
        val logout = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        assertEquals(logout.getString(R.string.logout_msg, "100% Wok"), logout.findViewById<TextView>(R.id.logoutMsgTv).text.toString())
    }

    @Test
    fun aSignInWithoutAThirdPartyAccountStaysOnTheLoginScreen() {
        // Clearing both the general and the per-platform account property leaves the platform no
        // account to sign in with.
        System.clearProperty(ShareSDK.ACCOUNT_PROPERTY)
        System.clearProperty(ShareSDK.ACCOUNT_PROPERTY + "." + SinaWeibo.NAME)
        val login = tapOnLogin(R.id.mWeiBoIv)
        // The loading dialog shows while the platform is asked. It must close on the platform's
        // error, with no screen started.
        assertTrue(login.loadingDialog.isShowing)
        ShadowLooper.idleMainLooper() // the platform answers with its error
        assertFalse(login.loadingDialog.isShowing)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aPhoneBoundToAQQAccountThenLogsInWithItsPassword() {
        val account = "qq" + System.nanoTime()
        ShareSDK.setAccount(QQ.NAME, account, "Pan", "t", "")
        val login = tapOnLogin(R.id.mQQIv)
        Hosts.await { shadowOf(login).nextStartedActivity }
        UserInfo.isBind = false // not from the settings screen: the bind ends on MainActivity
        val phone = Hosts.freePhone()

        // The bind screen is built directly with type 2 and the account just signed in.
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java,
            Intent().putExtra("type", "2").putExtra("account", account)).setup().get()
        bind.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        bind.findViewById<View>(R.id.sureBt).performClick()
        // The captcha is passed before the code screen opens, and the code entered is the last one
        // the backend sent to this phone.
        Hosts.passCaptcha()
        val check = Hosts.next<CheckBindCodeActivity>(bind)
        Hosts.enterCode(check, backend.lastSmsCode(phone)!!)
        val password = Hosts.next<BindPhoneSetPasswordActivity>(check)
        password.findViewById<EditText>(R.id.mPasswordEt).setText(Hosts.PASSWORD)
        password.findViewById<EditText>(R.id.mPasswordEt1).setText(Hosts.PASSWORD)
        password.findViewById<View>(R.id.mSureBtnTv).performClick()

        val main = Hosts.await { shadowOf(password).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The backend keeps this account at index 2 of the user's third list, and the phone can
        // then log in with the password set above.
        assertEquals(account, backend.user(phone)!!.third[2])
        assertEquals(MainActivity::class.java.name, Hosts.logIn(phone).component!!.className)
    }

    @Test
    fun theAccountMovesToANewPhone() {
        // A fresh account is logged in so the settings screen works on that user.
        val phone = Hosts.newAccount()
        Hosts.logIn(phone)
        val newPhone = Hosts.freePhone()

        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.changePhoneTv).performClick()
        // Change phone asks for confirmation first, and the old phone's code is then checked on
        // ChangePhoneActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()
        Hosts.passCaptcha()
        val old = Hosts.next<ChangePhoneActivity>(settings)
        assertEquals(old.getString(R.string.check_old_phone), old.findViewById<TextView>(R.id.oneTextTv).text.toString())
        Hosts.enterCode(old, backend.lastSmsCode(phone)!!)
        val edit = Hosts.next<CheckNewPhoneActivity>(old)
        edit.findViewById<EditText>(R.id.mPhoneEt).setText(newPhone)
        edit.findViewById<View>(R.id.sureBt).performClick()
        Hosts.passCaptcha()
        val check = Hosts.next<CheckNewCodeActivity>(edit)
        Hosts.enterCode(check, backend.lastSmsCode(newPhone)!!)

        // The last showing RemindDialog must read the success text, the new phone, a line break
        // and the re-login text.
        val done = Hosts.await { ShadowDialog.getShownDialogs().lastOrNull { it is RemindDialog && it.isShowing } }
        assertEquals(check.getString(R.string.phone_modify_success) + newPhone + "\n" + check.getString(R.string.re_login),
            done.findViewById<TextView>(R.id.msgTv).text.toString())
        // Only the new phone finds the user now, and the old phone has no user left.
        assertNull(backend.user(phone))
        assertEquals(newPhone, backend.user(newPhone)!!.phone)
    }

    @Test
    fun aNewPhoneAlreadyRegisteredIsRefused() {
        Hosts.logIn(Hosts.newAccount())
        // The new-phone screen is built directly. Another registered phone must be refused with
        // user_has_exist, and nothing may be started.
        val edit = Robolectric.buildActivity(CheckNewPhoneActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.mPhoneEt).setText(Hosts.newAccount())
        edit.findViewById<View>(R.id.sureBt).performClick()
        Hosts.passCaptcha()

        Hosts.awaitToast(edit.getString(R.string.user_has_exist))
        assertNull(shadowOf(edit).nextStartedActivity)
    }

    /** Opens LoginActivity, ticks the policy box and taps the third-party button [id]. */
    private fun tapOnLogin(id: Int): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The policy box is ticked before the platform button is tapped.
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<View>(id).performClick()
        return login
    }
}
