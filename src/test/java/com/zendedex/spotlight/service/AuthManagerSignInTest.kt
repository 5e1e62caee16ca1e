package com.zendedex.spotlight.service

import android.app.Activity
import android.util.Base64
import backend.BackendServer
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * AuthManager's success branch: a confirmed account signs in (its profile fetched, the device's push token
 * registered) and its tokens are kept for the API clients. A class of its own, as the app's API clients keep the
 * first session's context for the process (one process a test class).
 */
@RunWith(RobolectricTestRunner::class)
class AuthManagerSignInTest {
    @Test
    fun aConfirmedAccountSignsInAndItsTokensAreKept() {
        BackendServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TestSession.signUp("dancer_three", "secret77")

        var signedIn = false
        AuthManager(activity).signIn("dancer_three", "secret77", { signedIn = true }, { throw AssertionError(it) })
        waitUntil { signedIn }

        var current: String? = null
        Amplify.Auth.getCurrentUser({ current = it.username }, { throw it })
        waitUntil { current != null }
        assertEquals("dancer_three", current)
        val payload = SharedPreferenceUtils.getTokenFromMemory(activity)!!.split(".")[1]
        assertEquals("dancer_three", JSONObject(String(Base64.decode(payload, Base64.URL_SAFE))).getString("cognito:username"))
    }
}
