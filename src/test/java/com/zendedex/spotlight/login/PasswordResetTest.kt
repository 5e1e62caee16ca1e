package com.zendedex.spotlight.login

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
import com.zendedex.spotlight.TestSession.open
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import org.junit.Assert.assertEquals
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
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.btn_signup).performClick()
        val social = open(main, SocialLogin::class.java)
        social.findViewById<View>(R.id.tv_alreadysigned).performClick()
        val signIn = open(social, SignInActivity::class.java)
        signIn.findViewById<View>(R.id.link_forgot_password).performClick()
        val forgot = open(signIn, ForgotPasswordActivity::class.java)

        val name = forgot.findViewById<EditText>(R.id.usernameInputEditText)
        name.setText("nobody_here")
        forgot.findViewById<View>(R.id.recoverButton).performClick()
        waitUntil("the unknown name's error") { "Invalid username, please try again!" in TestSession.texts(forgot.window.decorView) }
        name.setText("dancer_six")
        forgot.findViewById<View>(R.id.recoverButton).performClick()
        val update = open(forgot, UpdatePasswordActivity::class.java)
        val code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue("dancer_six").last()
        update.findViewById<EditText>(R.id.confirmCodeInputEditText).setText(code)
        update.findViewById<EditText>(R.id.passwordInputEditText).setText("newpass77")
        update.findViewById<View>(R.id.updatePasswordButton).performClick()

        assertEquals(MainActivity::class.java.name, TestSession.next(update).component!!.className)
        var current: String? = null
        Amplify.Auth.getCurrentUser({ current = it.username }, { throw it })
        waitUntil("the signed-in user") { current != null }
        assertEquals("dancer_six", current)
    }
}
