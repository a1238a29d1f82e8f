/*
 * Exercises the account flow under Robolectric: password login, the splash screen's login from
 * saved credentials with its advert, and a session whose tokens the backend expires. Each test
 * makes a fresh account with Hosts.newAccount and drives it through the Hosts helpers. It then
 * checks which activity the screen started next and what UserInfo holds.
 * launchWithSavedCredentials fills UserInfo before building SplashActivity and keeps the
 * controller in splashController, so a test can take the splash through the end of its lifecycle.
 */
package com.pelralia.lexy

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.TextView
import app.common.MD5Utils
import app.common.PrefProperty
import com.pelralia.lexy.mvp.model.DeviceModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.LoginActivity
import com.pelralia.lexy.ui.activity.SplashActivity
import mqtt.client.MqttClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Launch, log in and session expiry against the backend stand-in and the broker. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * JUnit makes a new instance for every test, so Hosts.start runs before each one; tests read
     * the token issued to a phone from this handle and can expire every token.
     */
    private val backend = Hosts.start()

    @Test
    fun logInWithPhoneAndPasswordOpensTheMainScreen() {
        val phone = Hosts.newAccount()
        val next = Hosts.logIn(phone)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The token the app keeps in UserInfo must be exactly the one the backend issued for this
        // phone, not merely a non-empty one.
        assertEquals(backend.tokenOf(phone), UserInfo.token)
    }

    @Test
    fun aLoginOpensTheMainScreenWhenTheDeviceTabConnectsMeanwhile() {
        // Remembers the observer in place before the login, so the waits below can tell first when
        // the login's own connection replaces it and then when a second connection does.
        val earlier = MqttClient.connectionObserver
        val login = Hosts.typeAndLogIn(Hosts.newAccount())
        Hosts.await { UserInfo.token.takeIf { it.isNotEmpty() } } // the login's reply: it connects on another thread
        // Passes only once the login's connection has installed a new observer and the client
        // reports itself connected, so the second connect below really comes after it.
        Hosts.await(looper = false) { MqttClient.connectionObserver.takeIf { it !== earlier && MqttClient.get().isConnected } }
        // The login's observer, held so the next wait can see the device tab's connection take its
        // place.
        val loginsConnect = MqttClient.connectionObserver
        // an earlier screen's device tab connects (NewDeviceFragment.onResume) before the login's result is handed on
        DeviceModel(login).loginMQtt(UserInfo.userName, UserInfo.password, login).subscribe()
        // The device tab's connect has replaced the login's observer before the login's result is
        // looked at.
        Hosts.await(looper = false) { MqttClient.connectionObserver.takeIf { it !== loginsConnect } }

        // The login's result must still start the main screen although another connection took
        // over in between.
        val next = Hosts.await { shadowOf(login).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aWrongPasswordIsToldAndNothingOpens() {
        // With "wrong" as the password the backend refuses the login, so the error toast is
        // awaited and no screen may be started.
        val login = Hosts.typeAndLogIn(Hosts.newAccount(), "wrong")
        Hosts.awaitToast(login.getString(R.string.user_name_password_error))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aBadPhoneNumberIsCaughtBeforeAnyRequest() {
        // "12" is too short for a phone number, so the check fails on the tap itself and its toast
        // is already the latest one.
        val login = Hosts.typeAndLogIn("12")
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast())
        // No token exists for "12", which shows that no login request reached the backend.
        assertNull(backend.tokenOf("12"))
    }

    @Test
    fun savedCredentialsLogInFromTheSplash() {
        val phone = Hosts.newAccount()
        val splash = launchWithSavedCredentials(phone)

        // The splash logs in by itself from the credentials in UserInfo, so the test only waits
        // for the activity it starts.
        val next = Hosts.await { shadowOf(splash).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(backend.tokenOf(phone), UserInfo.token)
    }

    @Test
    fun theAdTheDeviceListStoredShowsOnTheNextLaunchAndATapOpensTheMainScreen() {
        val phone = Hosts.newAccount()
        // Opening the main screen once lets the device list fetch the advert and store its file
        // under "ad_file" in the app's preferences, and the next launch reads it from there.
        Robolectric.buildActivity(MainActivity::class.java, Hosts.logIn(phone)).setup()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PrefProperty.FILE_NAME, Context.MODE_PRIVATE)
        Hosts.await { prefs.getString("ad_file", "")!!.takeIf { it.isNotEmpty() } } // the picture came from the file host
        val splash = launchWithSavedCredentials(phone)

        // The advert's view appears only once the auto login has run and the stored file has been
        // read.
        val ad = Hosts.await { splash.findViewById<View>(R.id.mAdImageView) }
        // The countdown label still reads the "skip" text for three seconds, since the looper
        // clock has not moved on.
        assertEquals(splash.getString(R.string.skip, "3"), splash.findViewById<TextView>(R.id.mAdTimeTv).text.toString())
        // Either image view showing means the stored picture was decoded and placed.
        Hosts.await { true.takeIf { splash.findViewById<View>(R.id.belowIv).isShown || splash.findViewById<View>(R.id.bottomIv).isShown } } // the picture loaded
        ad.performClick()
        // The tap on the advert starts the next screen at once, without waiting for the countdown.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The main screen is told through the "with_ad" extra that it was opened from the advert.
        assertTrue(next.getBooleanExtra("with_ad", false))
    }

    @Test
    fun leavingTheSplashDuringTheAdOpensNothingLater() {
        val phone = Hosts.newAccount()
        Robolectric.buildActivity(MainActivity::class.java, Hosts.logIn(phone)).setup()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PrefProperty.FILE_NAME, Context.MODE_PRIVATE)
        Hosts.await { prefs.getString("ad_file", "")!!.takeIf { it.isNotEmpty() } }
        val splash = launchWithSavedCredentials(phone)
        Hosts.await { splash.findViewById<View>(R.id.mAdImageView) }

        // Finishing and then ending the lifecycle is what pressing back does to the splash.
        splash.finish() // back
        splashController.pause().stop().destroy()
        // Moving the clock four seconds runs anything the countdown posted; nothing may start from
        // a splash that is already gone.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS) // past the ad's three seconds
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun anExpiredSessionGoesBackToLogin() {
        val main = Hosts.logIn(Hosts.newAccount())
        // Once every issued token is invalid, the main screen's first request is refused by the
        // backend.
        backend.expireTokens()
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()

        val back = Hosts.await { shadowOf(activity).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        // A refused session clears both flags, so the next launch will not log in by itself.
        assertFalse(UserInfo.isLogin)
        assertFalse(UserInfo.isAutoLogin)
    }

    /**
     * Set only by launchWithSavedCredentials; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var splashController: ActivityController<SplashActivity>

    /** Saves [phone]'s credentials as a login does, launches the splash and agrees to the terms. */
    private fun launchWithSavedCredentials(phone: String): SplashActivity {
        UserInfo.userName = phone
        // The password is saved as the MD5 string of the account's password, the form a login
        // stores it in.
        UserInfo.password = MD5Utils.getMD5String(Hosts.PASSWORD)
        UserInfo.isAutoLogin = true
        // Robolectric reports these permissions as granted when the splash checks them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
        splashController = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = splashController.get()
        // The splash first shows the terms dialog, and tapping agree is what lets it go on with
        // the saved login.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreeTv).performClick()
        return splash
    }
}
