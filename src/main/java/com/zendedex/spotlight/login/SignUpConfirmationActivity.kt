/*
 * Confirms a new account with the code the user enters and lets the user ask for a new code. It
 * reads the username and password that SignUpActivity stored under USERNAME_KEY and PASSWORD_KEY,
 * passes them with the code to authManager.confirmSignUp, and on success replaces itself with
 * UserNameUpdateScreen. The resend link calls resendSignUpCode with the same username. Both
 * requests show the lock UI first and hide it in each callback before showing a result.
 */
package com.zendedex.spotlight.login

import amazonaws.mobile.util.ViewHelper
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.zendedex.spotlight.R
import com.zendedex.spotlight.UserNameUpdateScreen
import com.zendedex.spotlight.utils.BaseActivity

class SignUpConfirmationActivity : BaseActivity() {

    private var confirmationCodeView: EditText? = null
    private var confirmButton: AppCompatButton? = null
    private var linkResendButton: TextView? = null

    /**
     * Set in onCreate; being lateinit, reading it before then throws.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_confirmation)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val savedIntent = intent
        // Missing extras fall back to empty strings, which are then passed unchanged to the auth
        // calls.
        val username = savedIntent.getStringExtra(USERNAME_KEY) ?: ""
        val password = savedIntent.getStringExtra(PASSWORD_KEY) ?: ""
        confirmButton = findViewById<View>(R.id.btn_confirm_code) as AppCompatButton
        linkResendButton = findViewById<View>(R.id.link_resend_code) as TextView

        confirmationCodeView = findViewById<EditText>(R.id.input_confirmation_code)
        confirmButton?.setOnClickListener {
            val verificationCode: String = confirmationCodeView?.text.toString()

            Log.d(LOG_TAG, "username = $username")
            // Only the code's length is logged, not the code itself.
            Log.d(LOG_TAG, "verificationCode length = ${verificationCode.length}")

            // Only an empty code is rejected here; whether the code is correct is left to
            // confirmSignUp.
            if (verificationCode.isEmpty()) {
                ViewHelper.showDialog(
                    this,
                    getString(R.string.title_activity_sign_up_confirm),
                    getString(R.string.sign_up_confirm_code_missing)
                )
                return@setOnClickListener
            }
            showLockUILoading()

            authManager?.let {
                it.confirmSignUp(
                    username,
                    password,
                    verificationCode,
                    { result ->
                        hideLockUILoading()
                        val nameScreenIntent = Intent(this, UserNameUpdateScreen::class.java)
                        // CLEAR_TOP plus the socialUsername extra hands the confirmed username to
                        // the next screen; this activity finishes before the new one is started.
                        nameScreenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        nameScreenIntent.putExtra("socialUsername", username)
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        finish()
                        startActivity(nameScreenIntent)
                    }, { error ->
                        Log.e(LOG_TAG, "Sign-un with %s caused an error: $error")
                        hideLockUILoading()
                        // A failed confirmation leaves the screen open so the user can retype the
                        // code or request a new one.
                        Toast.makeText(this, "Fail to confirm code, please try again!", Toast.LENGTH_LONG).show()
                    }
                )
            }

        }
        linkResendButton?.setOnClickListener {
            // The label passed here tells the resend request apart from confirmation in the lock
            // UI.
            showLockUILoading("Resending code...")
            authManager?.let {
                it.resendSignUpCode(
                    username,
                    { details ->
                        hideLockUILoading()
                        Toast.makeText(this, "Verification code was resent successfully!", Toast.LENGTH_LONG).show()
                    }, { error ->
                        Log.e(LOG_TAG, "Sign-un with %s caused an error: $error")
                        hideLockUILoading()
                        Toast.makeText(this, "Fail to sending code, please try again!", Toast.LENGTH_LONG).show()
                    }
                )
            }
        }
    }

    companion object {
        private const val LOG_TAG = "SignUpConfirmation"

        /**
         * Shared keys: SignUpActivity writes the extras under these names and onCreate reads them
         * back.
         */
        const val USERNAME_KEY = "username"
        const val PASSWORD_KEY = "password"
    }
}
