package com.zendedex.spotlight.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.amplifyframework.core.Amplify
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SocialLogin
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.onScreen
import com.zendedex.spotlight.TestSession.open
import com.zendedex.spotlight.TestSession.tapTarget
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.UserNameUpdateScreen
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import com.zendedex.spotlight.utils.extensions.toString
import java.time.Duration
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A guest signs up (a taken name is refused), confirms the mailed code (after having it sent again), is asked for the
 * birthday, gives it and reaches the main screen; a second
 * guest signs up after the first, both with no preferred name, and each keeps the birthday given.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    @Test
    fun twoGuestsSignUpConfirmAndGiveTheirBirthdays() {
        BackendServer.start()
        TestSession.signIn(app, "taken_name")
        signUpFromTheStart("new_dancer", 2000, "taken_name")
        var signedOut = false
        Amplify.Auth.signOut { signedOut = true }
        waitUntil("the sign-out") { signedOut }
        signUpFromTheStart("next_dancer", 1998)

        val manager = SpotlightApiManager.getInstance(app)
        for ((name, day) in listOf("new_dancer" to "2000-03-10", "next_dancer" to "1998-03-10")) {
            val id = manager.getUserId(name).blockingGet().id
            assertEquals(day, manager.getUserProfile(id, id).blockingGet().birthDay.toString("yyyy-MM-dd", TimeZone.getTimeZone("UTC")))
        }
    }

    /** A birthday scrolled to in the picker whose sheet is then closed is not taken; the one confirmed by OK is. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone: the default 320x470 px screen shows the sheet's OK below its end
    fun theBirthdayIsTakenOnlyWhenConfirmed() {
        BackendServer.start()
        val intent = Intent(app, UserNameUpdateScreen::class.java).putExtra(UserNameUpdateScreen.SOCIAL_USER_NAME_KEY, "picky_dancer")
        val nameScreen = Robolectric.buildActivity(UserNameUpdateScreen::class.java, intent).setup().get()
        val birthday = nameScreen.findViewById<TextView>(R.id.birthdayTextView)
        for ((year, button) in listOf(2001 to R.id.buttonClose, 2000 to R.id.okButton)) {
            TestSession.touch(birthday)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val sheet = ShadowDialog.getLatestDialog()
            assertTrue("no date picker", sheet.isShowing)
            sheet.findViewById<DatePicker>(R.id.datePicker).updateDate(year, 2, 10)
            // The sheet opens half way up; its OK shows once it is drawn up, as a finger does.
            (sheet as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            TestSession.touch(sheet.findViewById<View>(button)!!)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue("the picker left open", !sheet.isShowing)
            assertEquals(if (button == R.id.okButton) "March 10, $year" else "", birthday.text.toString())
        }
    }

    /** From the launcher, a guest signs [name] up by email (first trying [taken], refused), born on 10 March [year]. */
    private fun signUpFromTheStart(name: String, year: Int, taken: String? = null) {
        val main = TestSession.launch(app).get()
        main.findViewById<View>(R.id.notification_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.btn_signup).performClick()
        val social = open(main, SocialLogin::class.java)
        social.findViewById<View>(R.id.bt_loginEmail).performClick()
        val signUp = open(social, SignUpActivity::class.java)

        signUp.findViewById<EditText>(R.id.input_email).setText("$name@example.com")
        signUp.findViewById<EditText>(R.id.input_password).setText("secret77")
        val nameField = signUp.findViewById<EditText>(R.id.input_username)
        if (taken != null) {
            nameField.setText(taken)
            signUp.findViewById<View>(R.id.btn_signup).performClick()
            waitUntil("the taken name's refusal") { ShadowToast.getTextOfLatestToast() == signUp.getString(R.string.sign_up_username_not_available) }
        }
        nameField.setText(name)
        signUp.findViewById<View>(R.id.btn_signup).performClick()
        val confirm = open(signUp, SignUpConfirmationActivity::class.java)
        // The code screen says what it asks for; its resend link mails a new code.
        val screen = confirm.window.decorView
        assertNotNull(textView(screen, confirm.getString(R.string.title_activity_sign_up_confirm)))
        val codeField = confirm.findViewById<EditText>(R.id.input_confirmation_code)
        assertTrue(onScreen(codeField) && codeField.hint == confirm.getString(R.string.confirmation_code_hint))
        val codes = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue(name)
        val (sent, toasts) = codes.size to ShadowToast.shownToastCount()
        tapTarget(textView(screen, confirm.getString(R.string.resend_code))!!).performClick()
        waitUntil("the resend's notice") { ShadowToast.shownToastCount() > toasts }
        assertEquals("Verification code was resent successfully!", ShadowToast.getTextOfLatestToast())
        assertEquals(sent + 1, codes.size)
        codeField.setText(codes.last())
        confirm.findViewById<View>(R.id.btn_confirm_code).performClick()

        val nameScreen = open(confirm, UserNameUpdateScreen::class.java)
        assertEquals(name, nameScreen.findViewById<EditText>(R.id.input_username).text.toString())
        // Joining with no birthday asks for it: the warning sheet's Select opens the date picker.
        nameScreen.findViewById<View>(R.id.btn_jont).performClick()
        val warning = waitFor("no birthday warning") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { textView(it, nameScreen.getString(R.string.birthday_warning_message)) != null }
        }
        textView(warning, "Select")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<DatePicker>(R.id.datePicker).updateDate(year, 2, 10)
        sheet.findViewById<View>(R.id.okButton).performClick()
        nameScreen.findViewById<View>(R.id.btn_jont).performClick()
        assertEquals(MainActivity::class.java.name, TestSession.next(nameScreen).component!!.className)
    }
}
