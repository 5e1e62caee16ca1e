package com.zendedex.spotlight.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SocialLogin
import com.zendedex.spotlight.SplashActivity
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A guest, from the program's start, asks to sign up on the Notifications tab, goes from the social login screen to
 * SignInActivity, is told off for a wrong password and reaches the main screen with the right one.
 */
@RunWith(RobolectricTestRunner::class)
class SocialLoginSignInTest {
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun nextScreen(from: Activity): Intent {
        var next: Intent? = null
        waitFor("a screen opened from ${from.javaClass.simpleName}") {
            next = shadowOf(from).nextStartedActivity
            next != null
        }
        return next!!
    }

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun makeAccount(username: String, password: String) {
        var code: String? = null
        val email = AuthUserAttribute(AuthUserAttributeKey.email(), "$username@example.com")
        Amplify.Auth.signUp(username, password, AuthSignUpOptions.builder().userAttributes(listOf(email)).build(), {
            code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue(username).last()
        }, { throw it })
        waitFor("the sign-up code") { code != null }
        var confirmed = false
        Amplify.Auth.confirmSignUp(username, code!!, { confirmed = true }, { throw it })
        waitFor("the confirmation") { confirmed }
    }

    @Test
    fun aGuestSignsInFromTheSocialLoginScreen() {
        BackendServer.start()
        val app = ApplicationProvider.getApplicationContext<SpotlightApp>()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextScreen(splash)).setup().get()
        makeAccount("dancer_five", "secret77")

        // the guest's Notifications tab asks to sign up
        main.findViewById<View>(R.id.notification_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val signUp = main.findViewById<View>(R.id.btn_signup)
        assertTrue(signUp.isShown)
        signUp.performClick()
        val toSocial = nextScreen(main)
        assertEquals(SocialLogin::class.java.name, toSocial.component!!.className)
        val social = Robolectric.buildActivity(SocialLogin::class.java, toSocial).setup().get()

        // "already signed up" checks the server, then opens the sign-in screen in place of this one
        social.findViewById<View>(R.id.tv_alreadysigned).performClick()
        val toSignIn = nextScreen(social)
        assertEquals(SignInActivity::class.java.name, toSignIn.component!!.className)
        assertTrue(social.isFinishing)
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, toSignIn).setup().get()

        signIn.findViewById<View>(R.id.usernamePasswordSignInButton).performClick()
        signIn.findViewById<EditText>(R.id.input_username).setText("dancer_five")
        signIn.findViewById<View>(R.id.continueButton).performClick()
        val passwordForm = signIn.findViewById<View>(R.id.passwordLoginHolderView)
        waitFor("the password form") { passwordForm.visibility == View.VISIBLE }

        val password = signIn.findViewById<EditText>(R.id.input_password)
        password.setText("wrong777")
        signIn.findViewById<View>(R.id.btn_signin).performClick()
        val error = "Something went wrong or ${signIn.getString(R.string.incorrect_username_or_password)}, please try again!"
        waitFor("the sign-in error") { texts(signIn.window.decorView).contains(error) }
        assertEquals(null, shadowOf(signIn).nextStartedActivity)
        assertTrue(!signIn.isFinishing)

        password.setText("secret77")
        signIn.findViewById<View>(R.id.btn_signin).performClick()
        val toMain = nextScreen(signIn)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertTrue(signIn.isFinishing)
        var current: String? = null
        Amplify.Auth.getCurrentUser({ current = it.username }, { throw it })
        waitFor("the signed-in user") { current != null }
        assertEquals("dancer_five", current)
    }
}
