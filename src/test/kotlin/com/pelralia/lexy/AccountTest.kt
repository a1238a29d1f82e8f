package com.pelralia.lexy

import android.Manifest
import android.view.View
import app.common.MD5Utils
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.LoginActivity
import com.pelralia.lexy.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J01, J03 and J30 against the backend stand-in and the broker. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val backend = Hosts.start()

    @Test
    fun logInWithPhoneAndPasswordOpensTheMainScreen() {
        val phone = Hosts.newAccount()
        val next = Hosts.logIn(phone)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(backend.tokenOf(phone), UserInfo.token)
    }

    @Test
    fun aWrongPasswordIsToldAndNothingOpens() {
        val login = Hosts.typeAndLogIn(Hosts.newAccount(), "wrong")
        Hosts.awaitToast(login.getString(R.string.user_name_password_error))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aBadPhoneNumberIsCaughtBeforeAnyRequest() {
        val login = Hosts.typeAndLogIn("12")
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast())
        assertNull(backend.tokenOf("12"))
    }

    @Test
    fun savedCredentialsLogInFromTheSplash() {
        val phone = Hosts.newAccount()
        UserInfo.userName = phone
        UserInfo.password = MD5Utils.getMD5String(Hosts.PASSWORD)
        UserInfo.isAutoLogin = true
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreeTv).performClick()

        val next = Hosts.await { shadowOf(splash).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(backend.tokenOf(phone), UserInfo.token)
    }

    @Test
    fun anExpiredSessionGoesBackToLogin() {
        val main = Hosts.logIn(Hosts.newAccount())
        backend.expireTokens()
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()

        val back = Hosts.await { shadowOf(activity).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        assertFalse(UserInfo.isLogin)
        assertFalse(UserInfo.isAutoLogin)
    }
}
