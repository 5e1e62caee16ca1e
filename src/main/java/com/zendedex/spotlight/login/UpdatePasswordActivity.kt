/*
 * Lets a user finish a password reset by entering a confirmation code and a new password, then
 * signs them in with that password. The user name comes from the launching intent under
 * USER_NAME_KEY. A valid click confirms the reset through authManager; on success it signs in and
 * opens MainActivity. A missing user name, a failed reset or a failed sign-in shows a message and
 * closes the screen, while bad input only shows an error toast and keeps it open. A locking
 * loading overlay covers each remote call.
 */
package com.zendedex.spotlight.login

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.databinding.ActivityUpdatePasswordBinding
import com.zendedex.spotlight.presentation.base.ui.ToastStateEnum
import com.zendedex.spotlight.presentation.base.ui.showCustomToast
import com.zendedex.spotlight.utils.BaseVBActivity
import com.zendedex.spotlight.utils.Utils

class UpdatePasswordActivity : BaseVBActivity<ActivityUpdatePasswordBinding>() {

    companion object {
        private const val LOG_TAG = "UpdatePasswordActivity"
        /**
         * The launching screen must put the user name under this extra key, or the button closes
         * the screen.
         */
        const val USER_NAME_KEY = "username"
    }

    override fun getViewBinding(): ActivityUpdatePasswordBinding = ActivityUpdatePasswordBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    private fun setupView() {
        binding.passwordInputEditText.addTextChangedListener(
            Utils.TextWatcherCustom("PASSWORD", binding.passwordTitleTextView, this)
        )

        binding.updatePasswordButton.setOnClickListener {
            // A null extra becomes an empty string, so one emptiness check covers both the absent
            // and the blank case.
            val username = intent.getStringExtra(USER_NAME_KEY) ?: ""
            if(username.isEmpty()) {
                Toast.makeText(
                    this@UpdatePasswordActivity,
                    "Something went wrong with your username, please try again!",
                    Toast.LENGTH_LONG
                ).show()
                popBack()
                return@setOnClickListener
            }

            val password = binding.passwordInputEditText.text.toString().trim()
            val confirmationCode = binding.confirmCodeInputEditText.text.toString().trim()

            // The code is checked before the password, so when both are bad only the code error is
            // shown.
            if (confirmationCode.isEmpty()) {
                binding.root.rootView.showCustomToast(
                    "Invalid verification code, please try again!",
                    "",
                    ToastStateEnum.ERROR_STATE
                )
                return@setOnClickListener
            }

            // Length is measured after trimming, so "  abc12  " trims to 5 characters and is
            // rejected.
            if (password.isEmpty() || password.length < 6) {
                binding.root.rootView.showCustomToast(
                    "Invalid password, please try again!",
                    "",
                    ToastStateEnum.ERROR_STATE
                )
                return@setOnClickListener
            }

            showLockUILoading("Verifying...")
            // Sign-in is nested in the reset's success callback, so it runs only after the new
            // password is accepted; the overlay text changes without being hidden between the two
            // calls.
            authManager?.confirmResetPassword(username, password, confirmationCode,
                onSuccess = {
                    Toast.makeText(
                        this@UpdatePasswordActivity,
                        "Reset your password successfully!",
                        Toast.LENGTH_LONG
                    ).show()

                    showLockUILoading("Logining...")
                    authManager?.signIn(
                        username, password,
                        onSuccess = {
                            hideLockUILoading()
                            navigateToMainActivity()
                        },
                        onError = {
                            hideLockUILoading()
                            Toast.makeText(
                                this@UpdatePasswordActivity,
                                "Failed to sign-in into your account with new password, please try again!",
                                Toast.LENGTH_LONG
                            ).show()

                            popBack()
                        }
                    )
                },

                onError = {
                    Toast.makeText(
                        this@UpdatePasswordActivity,
                        "Failed to reset your password, please try again!",
                        Toast.LENGTH_LONG
                    ).show()

                    showLockUILoading()
                    authManager?.logoutCurrentUser(true) {
                        // The overlay is hidden and the screen closed only once the logout
                        // callback runs.
                        hideLockUILoading()
                        popBack()
                    }
                }
            )
        }
    }

    private fun navigateToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes activities above an existing MainActivity in the task, and finish()
        // drops this screen, so back navigation skips the reset flow.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
    /**
     * Closes only this screen with a fade and returns to whatever started it.
     */
    private fun popBack() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
}
