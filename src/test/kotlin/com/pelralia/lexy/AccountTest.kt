package com.pelralia.lexy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J03's rule on the phone number, on LoginActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val backend = Hosts.start()

    @Test
    fun aBadPhoneNumberIsCaughtBeforeAnyRequest() {
        val login = Hosts.typeAndLogIn("12")
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast())
        assertNull(backend.tokenOf("12"))
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
