/*
 * Drives the forgot-password flow end to end under Robolectric against the local BackendServer,
 * with dancer_six signed up beforehand. From the main screen it goes through the Notifications
 * tab's sign-up button, the social login screen and the sign-in screen to the forgot-password
 * screen. Each screen is opened by open from the intent the previous activity started. An unknown
 * name must raise an error notice whose icon, text and close lie apart. The known name then leads
 * to UpdatePasswordActivity, where the newest code the stub auth plugin recorded is typed in with
 * a new password, and the flow must end by starting MainActivity with dancer_six as Amplify's
 * current user.
 */
package com.zendedex.spotlight.login

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SocialLogin
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.onScreen
import com.zendedex.spotlight.TestSession.open
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A user who forgot the password asks for a code on the sign-in screen, sets a new password with it and is signed in. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    @Test
    fun theMailedCodeSetsANewPasswordAndSignsIn() {
        BackendServer.start()
        val app = ApplicationProvider.getApplicationContext<SpotlightApp>()
        TestSession.signUp("dancer_six", "secret77")
        TestSession.signIn(app, "dancer_six")
        val main = TestSession.launch(app).get()
        main.findViewById<View>(R.id.notification_button).performClick()
        // Runs what the tab's click posted to the main looper, so the next lookup sees the view it
        // brings up.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.btn_signup).performClick()
        val social = open(main, SocialLogin::class.java)
        social.findViewById<View>(R.id.tv_alreadysigned).performClick()
        val signIn = open(social, SignInActivity::class.java)
        signIn.findViewById<View>(R.id.link_forgot_password).performClick()
        val forgot = open(signIn, ForgotPasswordActivity::class.java)

        val name = forgot.findViewById<EditText>(R.id.usernameInputEditText)
        assertTrue(onScreen(name) && name.hint == app.getString(R.string.username_title))
        name.setText("nobody_here")
        forgot.findViewById<View>(R.id.recoverButton).performClick()
        // The error notice (CustomToast) shows its icon, its text and its close apart.
        val notice = waitFor("the unknown name's error") { textView(forgot.window.decorView, "Invalid username, please try again!") }
        // The status icon, the message and the close icon are each looked up under the message's
        // parent and must be on screen; each one's visible area in window coordinates becomes a
        // Rect.
        val parts = listOf(R.id.imgStatus, notice.id, R.id.imgClose).map { id ->
            (notice.parent as View).findViewById<View>(id).also { assertTrue(onScreen(it)) }.let { v -> Rect().also { v.getGlobalVisibleRect(it) } }
        }
        // All three pairs are checked, so an overlap of any two parts fails the test.
        assertFalse(Rect.intersects(parts[0], parts[1]) || Rect.intersects(parts[1], parts[2]) || Rect.intersects(parts[0], parts[2]))
        name.setText("dancer_six")
        forgot.findViewById<View>(R.id.recoverButton).performClick()
        val update = open(forgot, UpdatePasswordActivity::class.java)
        // getValue throws if no code was ever recorded for the name; last() takes the newest one,
        // the one mailed by the tap above.
        val code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue("dancer_six").last()
        val codeField = update.findViewById<EditText>(R.id.confirmCodeInputEditText)
        val passwordField = update.findViewById<EditText>(R.id.passwordInputEditText)
        assertTrue(onScreen(codeField) && codeField.hint == app.getString(R.string.confirmation_code_hint))
        assertTrue(onScreen(passwordField) && passwordField.hint == app.getString(R.string.new_password))
        codeField.setText(code)
        passwordField.setText("newpass77")
        update.findViewById<View>(R.id.updatePasswordButton).performClick()

        // The activity that update started next must be MainActivity; component!! fails on an
        // intent with no explicit target.
        assertEquals(MainActivity::class.java.name, TestSession.next(update).component!!.className)
        var current: String? = null
        // The callback may run later, so current stays null until waitUntil sees it set; a failed
        // lookup is rethrown.
        Amplify.Auth.getCurrentUser({ current = it.username }, { throw it })
        waitUntil("the signed-in user") { current != null }
        assertEquals("dancer_six", current)
    }
}
