package com.zendedex.spotlight.login

import android.os.Looper
import android.view.View
import android.widget.DatePicker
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
import com.zendedex.spotlight.UserNameUpdateScreen
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import com.zendedex.spotlight.utils.extensions.toString
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A guest signs up (a taken name is refused), confirms the mailed code, gives the birthday and reaches the main screen. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    @Test
    fun aGuestSignsUpConfirmsAndGivesTheBirthday() {
        BackendServer.start()
        val app = ApplicationProvider.getApplicationContext<SpotlightApp>()
        TestSession.signIn(app, "taken_name")
        val main = TestSession.launch(app).get()
        main.findViewById<View>(R.id.notification_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.btn_signup).performClick()
        val social = open(main, SocialLogin::class.java)
        social.findViewById<View>(R.id.bt_loginEmail).performClick()
        val signUp = open(social, SignUpActivity::class.java)

        signUp.findViewById<EditText>(R.id.input_email).setText("new_dancer@example.com")
        signUp.findViewById<EditText>(R.id.input_password).setText("secret77")
        val name = signUp.findViewById<EditText>(R.id.input_username)
        name.setText("taken_name")
        signUp.findViewById<View>(R.id.btn_signup).performClick()
        waitUntil("the taken name's refusal") { ShadowToast.getTextOfLatestToast() == signUp.getString(R.string.sign_up_username_not_available) }
        name.setText("new_dancer")
        signUp.findViewById<View>(R.id.btn_signup).performClick()
        val confirm = open(signUp, SignUpConfirmationActivity::class.java)
        val code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue("new_dancer").last()
        confirm.findViewById<EditText>(R.id.input_confirmation_code).setText(code)
        confirm.findViewById<View>(R.id.btn_confirm_code).performClick()

        val nameScreen = open(confirm, UserNameUpdateScreen::class.java)
        assertEquals("new_dancer", nameScreen.findViewById<EditText>(R.id.input_username).text.toString())
        nameScreen.findViewById<View>(R.id.birthdayTextView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<DatePicker>(R.id.datePicker).updateDate(2000, 2, 10)
        sheet.findViewById<View>(R.id.okButton).performClick()
        nameScreen.findViewById<View>(R.id.btn_jont).performClick()

        assertEquals(MainActivity::class.java.name, TestSession.next(nameScreen).component!!.className)
        val manager = SpotlightApiManager.getInstance(app)
        val id = manager.getUserId("new_dancer").blockingGet().id
        val birthday = manager.getUserProfile(id, id).blockingGet().birthDay
        assertEquals("2000-03-10", birthday.toString("yyyy-MM-dd", TimeZone.getTimeZone("UTC")))
    }
}
