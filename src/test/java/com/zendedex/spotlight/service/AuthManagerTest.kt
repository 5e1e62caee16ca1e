package com.zendedex.spotlight.service

import android.app.Activity
import android.os.Looper
import android.util.Base64
import backend.BackendServer
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.AppConstant
import com.zendedex.spotlight.R
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The session through AuthManager against the sign-in stand-in and the backend's stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {
    private lateinit var activity: Activity
    private lateinit var authManager: AuthManager

    @Before
    fun setUp() {
        BackendServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        authManager = AuthManager(activity)
    }

    /** Runs the main looper until [done] holds, as the app's callbacks arrive from worker threads. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun currentUsername(): String? {
        var name: String? = null
        var answered = false
        Amplify.Auth.getCurrentUser({ name = it.username; answered = true }, { answered = true })
        waitFor { answered }
        return name
    }

    private fun tokenUser(): String {
        val payload = SharedPreferenceUtils.getTokenFromMemory(activity)!!.split(".")[1]
        return JSONObject(String(Base64.decode(payload, Base64.URL_SAFE))).getString("cognito:username")
    }

    @Test
    fun wrongPasswordFailsAndFallsBackToTheGuest() {
        var message: String? = null
        authManager.signIn("nobody_here", "secret7", { throw AssertionError("signed in") }, { message = it })
        waitFor { message != null }

        assertTrue(message!!.contains(activity.getString(R.string.incorrect_username_or_password)))
        assertEquals(AppConstant.unregisterUsername, currentUsername())
    }

    @Test
    fun invalidInputIsRefusedBeforeTheSignInService() {
        val messages = mutableListOf<String>()
        authManager.signIn("Not Valid!", "secret7", { throw AssertionError("signed in") }, { messages += it })
        authManager.signIn("dancer", "short", { throw AssertionError("signed in") }, { messages += it })
        waitFor { messages.size == 2 }

        assertEquals(activity.getString(R.string.sign_up_username_invalid), messages[0])
        assertEquals(activity.getString(R.string.password_length_validation_failed), messages[1])
    }

    @Test
    fun aFailedSessionFallsBackToTheGuestSession() {
        var sessionSignedIn = false
        authManager.fetchAuthSession({ sessionSignedIn = it.isSignedIn }, { throw it })
        waitFor { sessionSignedIn }

        assertEquals(AppConstant.unregisterUsername, currentUsername())
        assertEquals(AppConstant.unregisterUsername, tokenUser())
    }
}
