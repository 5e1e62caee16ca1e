package com.zendedex.spotlight.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SocialLogin
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.next
import com.zendedex.spotlight.TestSession.texts
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.users.UserBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A guest, from the program's start, asks to sign up on the Notifications tab, goes from the social login screen to
 * SignInActivity, is sent to Google sign-in for a Google account's name, is told off for a wrong password and reaches the main screen with the right one.
 */
@RunWith(RobolectricTestRunner::class)
class SocialLoginSignInTest {
    @Test
    fun aGuestSignsInFromTheSocialLoginScreen() {
        // An account made by Google sign-in, with a preferred name.
        BackendServer.start()
        val google = TestSession.signIn(TestSession.context, "google_" + System.nanoTime())
        SpotlightApiManager.getInstance(TestSession.context)
            .updateUser(google.userId, UserBody("gmover", null, null, null, null, null, null, null, null, null, null)).blockingGet()
        val main = launch().get()
        TestSession.signUp("dancer_five", "secret77")

        // the guest's Notifications tab asks to sign up
        main.findViewById<View>(R.id.notification_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val signUp = main.findViewById<View>(R.id.btn_signup)
        assertTrue(signUp.isShown)
        signUp.performClick()
        val toSocial = next(main)
        assertEquals(SocialLogin::class.java.name, toSocial.component!!.className)
        val social = Robolectric.buildActivity(SocialLogin::class.java, toSocial).setup().get()

        // "already signed up" checks the server, then opens the sign-in screen in place of this one
        social.findViewById<View>(R.id.tv_alreadysigned).performClick()
        val toSignIn = next(social)
        assertEquals(SignInActivity::class.java.name, toSignIn.component!!.className)
        assertTrue(social.isFinishing)
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, toSignIn).setup().get()

        signIn.findViewById<View>(R.id.usernamePasswordSignInButton).performClick()
        // The Google account's name is sent to Google sign-in.
        signIn.findViewById<EditText>(R.id.input_username).setText("gmover")
        signIn.findViewById<View>(R.id.continueButton).performClick()
        val toGoogle = signIn.getString(R.string.username_associated_google_message)
        waitUntil("the Google sheet") { ShadowDialog.getShownDialogs().any { it.isShowing && toGoogle in texts(it.window!!.decorView) } }
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        signIn.findViewById<EditText>(R.id.input_username).setText("dancer_five")
        signIn.findViewById<View>(R.id.continueButton).performClick()
        val passwordForm = signIn.findViewById<View>(R.id.passwordLoginHolderView)
        waitUntil("the password form") { passwordForm.visibility == View.VISIBLE }

        val password = signIn.findViewById<EditText>(R.id.input_password)
        password.setText("wrong777")
        signIn.findViewById<View>(R.id.btn_signin).performClick()
        val error = "Something went wrong or ${signIn.getString(R.string.incorrect_username_or_password)}, please try again!"
        waitUntil("the sign-in error") { texts(signIn.window.decorView).contains(error) }
        assertEquals(null, shadowOf(signIn).nextStartedActivity)
        assertTrue(!signIn.isFinishing)

        password.setText("secret77")
        signIn.findViewById<View>(R.id.btn_signin).performClick()
        val toMain = next(signIn)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertTrue(signIn.isFinishing)
        var current: String? = null
        Amplify.Auth.getCurrentUser({ current = it.username }, { throw it })
        waitUntil("the signed-in user") { current != null }
        assertEquals("dancer_five", current)
    }
}
