package com.zendedex.spotlight.service

import android.app.Activity
import android.os.Looper
import android.util.Base64
import backend.BackendServer
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * AuthManager's success branch: a confirmed account signs in (its profile fetched, the device's push token
 * registered) and its tokens are kept for the API clients. A class of its own, as the app's API clients keep the
 * first session's context for the process (one process a test class).
 */
@RunWith(RobolectricTestRunner::class)
class AuthManagerSignInTest {
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aConfirmedAccountSignsInAndItsTokensAreKept() {
        BackendServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var code: String? = null
        val email = AuthUserAttribute(AuthUserAttributeKey.email(), "dancer_three@example.com")
        Amplify.Auth.signUp("dancer_three", "secret77", AuthSignUpOptions.builder().userAttributes(listOf(email)).build(), {
            code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue("dancer_three").last()
        }, { throw it })
        waitFor { code != null }
        var confirmed = false
        Amplify.Auth.confirmSignUp("dancer_three", code!!, { confirmed = true }, { throw it })
        waitFor { confirmed }

        var signedIn = false
        AuthManager(activity).signIn("dancer_three", "secret77", { signedIn = true }, { throw AssertionError(it) })
        waitFor { signedIn }

        var current: String? = null
        Amplify.Auth.getCurrentUser({ current = it.username }, { throw it })
        waitFor { current != null }
        assertEquals("dancer_three", current)
        val payload = SharedPreferenceUtils.getTokenFromMemory(activity)!!.split(".")[1]
        assertEquals("dancer_three", JSONObject(String(Base64.decode(payload, Base64.URL_SAFE))).getString("cognito:username"))
    }
}
