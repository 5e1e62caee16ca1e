/*
 * Drives AuthManager's sign-in and session fetch against the backend server started before each
 * test, then checks who Amplify reports as the current user and whose name the kept token carries.
 * Each test gets a fresh activity and AuthManager from setUp. Callbacks flip local variables and
 * waitUntil blocks until they change, so the asynchronous answers are awaited in order.
 */
package com.zendedex.spotlight.service

import android.app.Activity
import android.util.Base64
import backend.BackendServer
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.AppConstant
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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

    /**
     * Both callbacks set answered, so a failed lookup returns null instead of leaving the wait
     * hanging.
     */
    private fun currentUsername(): String? {
        var name: String? = null
        var answered = false
        Amplify.Auth.getCurrentUser({ name = it.username; answered = true }, { answered = true })
        waitUntil { answered }
        return name
    }

    /**
     * Takes the token's second dot-separated part (the JWT payload), decodes it as URL-safe Base64
     * and reads its cognito:username claim; throws if no token is kept.
     */
    private fun tokenUser(): String {
        val payload = SharedPreferenceUtils.getTokenFromMemory(activity)!!.split(".")[1]
        return JSONObject(String(Base64.decode(payload, Base64.URL_SAFE))).getString("cognito:username")
    }

    @Test
    fun wrongPasswordFailsAndFallsBackToTheGuest() {
        var message: String? = null
        // The failure message must name wrong credentials, and afterwards the session is the
        // guest's.
        authManager.signIn("nobody_here", "secret7", { throw AssertionError("signed in") }, { message = it })
        waitUntil { message != null }

        assertTrue(message!!.contains(activity.getString(R.string.incorrect_username_or_password)))
        assertEquals(AppConstant.unregisterUsername, currentUsername())
    }

    @Test
    fun invalidInputIsRefusedBeforeTheSignInService() {
        // The errors are collected in the order the two calls were made, so index 0 is the
        // username check and index 1 the password length.
        val messages = mutableListOf<String>()
        authManager.signIn("Not Valid!", "secret7", { throw AssertionError("signed in") }, { messages += it })
        authManager.signIn("dancer", "short", { throw AssertionError("signed in") }, { messages += it })
        waitUntil { messages.size == 2 }

        assertEquals(activity.getString(R.string.sign_up_username_invalid), messages[0])
        assertEquals(activity.getString(R.string.password_length_validation_failed), messages[1])
    }

    @Test
    fun offlineTheGuestsFailedSignInStillAnswers() {
        // With the backend stopped, either callback is enough: the test only needs some answer to
        // arrive.
        BackendServer.stop()
        var answered = false
        authManager.fetchAuthSession({ answered = true }, { answered = true })
        waitUntil("no answer") { answered }
    }

    @Test
    fun aFailedSessionFallsBackToTheGuestSession() {
        var sessionSignedIn = false
        // Errors are rethrown; it waits for a signed-in session, then both Amplify and the kept
        // token name the guest.
        authManager.fetchAuthSession({ sessionSignedIn = it.isSignedIn }, { throw it })
        waitUntil { sessionSignedIn }

        assertEquals(AppConstant.unregisterUsername, currentUsername())
        assertEquals(AppConstant.unregisterUsername, tokenUser())
    }
}
