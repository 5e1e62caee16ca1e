/*
 * Drives the sign-in screen, which offers username/password sign-in and Google sign-in through
 * AuthManager. A typed username is first sent to SignInViewModel to look up how that account signs
 * in. Depending on the answer, the screen reveals the password fields, offers Google instead, or
 * shows an Apple-only warning. Every successful route either opens MainActivity, opens the
 * username setup screen, or, when launched from sign-up or social login, simply finishes. The flag
 * isFromChallengeFragment is set once in onCreate and read by both success paths.
 */
package com.zendedex.spotlight.login

import com.zendedex.spotlight.service.AuthManager.SocialLoginResult as LoginResult
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.viewModels
import com.amplifyframework.auth.AuthProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SocialLogin
import com.zendedex.spotlight.UserNameUpdateScreen
import com.zendedex.spotlight.cleansource.domain.dto.UsernameSignInMethod
import com.zendedex.spotlight.databinding.ActivitySignInBinding
import com.zendedex.spotlight.presentation.navigator.MainNavigator
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.utils.Utils
import com.zendedex.spotlight.view.AppBottomSheet
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SignInActivity : Hilt_SignInActivity<ActivitySignInBinding>() {
    private val viewModel: SignInViewModel by viewModels()
    private var isFromChallengeFragment = false
    companion object {
        private const val LOG_TAG = "SignInActivity"
    }

    override fun getViewBinding() = ActivitySignInBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh AuthManager is created for every onCreate, so it exists before any click handler
        // set up below can run.
        authManager = AuthManager(this)
        // True only when the "start_activity" extra equals the Class.toString() text (such as
        // "class com.zendedex.spotlight.SocialLogin") of SignUpActivity or SocialLogin. A missing
        // extra falls back to "", which matches neither.
        isFromChallengeFragment = intent?.extras != null && (
                intent.extras!!.getString("start_activity", "") == SignUpActivity::class.java.toString() ||
                        intent.extras!!.getString("start_activity", "") == SocialLogin::class.java.toString()
                )
        setupView()
        bindData()
    }

    private fun setupView() {
        with(binding) {
            inputUsername.addTextChangedListener(Utils.TextWatcherCustom("USERNAME", usernameTitle, this@SignInActivity))
            inputPassword.addTextChangedListener(Utils.TextWatcherCustom("PASSWORD", passwordTitle, this@SignInActivity))
            binding.btnSignin.setOnClickListener {
                val username = binding.inputUsername.text.toString()
                val password = binding.inputPassword.text.toString()
                // The lock overlay blocks further input until one of the two callbacks hides it.
                showLockUILoading("")
                authManager?.signIn(username, password, {
                    hideLockUILoading()
                    // When launched from sign-up or social login, the screen only finishes and no
                    // result is set, so the caller sees whatever it does on return.
                    if(isFromChallengeFragment.not()) {
                        val intent = Intent(this@SignInActivity, MainActivity::class.java)
                        // CLEAR_TOP lets an existing MainActivity in the task be reused, with the
                        // activities above it removed.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }
                    finish()
                }, { message ->
                    hideLockUILoading()
                    // A null error message becomes an empty string before it reaches the toast
                    // route.
                    MainNavigator(this@SignInActivity).present(Navigator.AlertRoute.ErrorToast(message ?: "", ""))
                })
            }
            linkForgotPassword.setOnClickListener {
                startActivity(Intent(applicationContext, ForgotPasswordActivity::class.java))
            }
            backButton.setOnClickListener {
                onBackPressed()
            }

            supportTextView.movementMethod = LinkMovementMethod.getInstance()
            usernamePasswordSignInButton.setOnClickListener {
                showUsernameInput()
            }
            continueButton.setOnClickListener {
                // Surrounding spaces are removed, so "  " counts as empty. In that case no lookup
                // is made and only the field title turns red.
                val username = binding.inputUsername.text.toString().trim()
                if (username.isEmpty()) {
                    binding.usernameTitle.setTextColor(getColor(R.color.color_red))
                    return@setOnClickListener
                }
                // Exactly one of the two checks below fires, because a Result is either a success
                // or a failure. A failed lookup still lets the user try a password.
                viewModel.getUsernameSignInMethod(username) { result ->
                    if (result.isSuccess) {
                        val signInMethod = result.getOrNull()
                        // A null method or any method other than GOOGLE or APPLE falls to the else
                        // branch and shows the password fields.
                        when (signInMethod) {
                            UsernameSignInMethod.GOOGLE -> {
                                // Cancel only dismisses the sheet. Continue starts the same Google
                                // flow as googleButton.
                                AppBottomSheet.getInstance()?.showTwoOptionWarningBottomSheet(
                                    context = this@SignInActivity,
                                    title = "Oops!",
                                    message = getString(R.string.username_associated_google_message),
                                    leftTitle = getString(R.string.cancel),
                                    rightTitle = getString(R.string.continue_text),
                                    actionButtonTapped = {
                                        loginWithGoogle()
                                    }
                                )
                            }

                            UsernameSignInMethod.APPLE -> {
                                // No other sign-in path is offered for Apple accounts. The sheet's
                                // action does nothing and the password fields stay hidden.
                                AppBottomSheet.getInstance()?.showErrorBottomSheet(
                                    context = this@SignInActivity,
                                    title = "Oops!",
                                    message = getString(R.string.username_associated_apple_message),
                                    actionButtonTapped = { }
                                )
                            }

                            else -> {
                                showPasswordSignIn(this@with)
                            }
                        }
                    }
                    if (result.exceptionOrNull() != null) {
                        showPasswordSignIn(this@with)
                    }

                }
            }
            googleButton.setOnClickListener {
                loginWithGoogle()
            }
        }
    }

    /**
     * Takes the binding explicitly because its callers are inside the with(binding) block. Hiding
     * continueButton means btnSignin is the only action left after the lookup.
     */
    private fun showPasswordSignIn(binding: ActivitySignInBinding) {
        binding.passwordLoginHolderView.visibility = View.VISIBLE
        binding.continueButton.visibility = View.GONE
        binding.inputPassword.requestFocus()
    }

    private fun bindData() {
        // Follows the view model's loading state, so the lock overlay covers the username lookup
        // started at continueButton.
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                // Show loading indicator
                showLockUILoading()
            } else {
                // Hide loading indicator
                hideLockUILoading()
            }
        }
    }

    /**
     * Moves the screen from the choice of methods to username entry. The password section stays
     * hidden until the lookup at continueButton decides it.
     */
    private fun showUsernameInput() {
        with(binding) {
            passwordLoginHolderView.visibility = View.GONE
            continueButton.visibility = View.VISIBLE
            usernamePasswordSignInButton.visibility = View.GONE
            signInUsernamePasswordContainerView.visibility = View.VISIBLE
            inputUsername.requestFocus()
            // The window flag and the explicit showSoftInput call are both used so the keyboard
            // opens for the focused username field.
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )

            val imm =
                getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(inputUsername, InputMethodManager.SHOW_IMPLICIT)
        }
    }
    /**
     * Logs a SELECT_CONTENT analytics event before starting Google sign-in through the Amplify web
     * UI. Both the Google button and the Google-account warning sheet lead here.
     */
    private fun loginWithGoogle() {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, "click_google_login")
            putString(FirebaseAnalytics.Param.ITEM_NAME, "Click Google Login")
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button")
        }
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        showLockUILoading()
        val provider = AuthProvider.google()
        authManager?.signInWithSocialWebUI(provider, { loginResult, user ->
            hideLockUILoading()
            when (loginResult) {

                LoginResult.EXISTED_USER -> {
                    // Callers from sign-up or social login receive RESULT_OK with
                    // "challenge_clicked" set to "OK" instead of being sent to MainActivity.
                    if (isFromChallengeFragment) {
                        setResult(Activity.RESULT_OK, Intent().also {
                            it.putExtra("challenge_clicked", "OK")
                        })
                        finish()
                        return@signInWithSocialWebUI
                    }
                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    // Uses the framework fade animations, whereas password sign-in uses the app's
                    // own R.anim ones. Unlike the other success paths, this screen is not finished
                    // here.
                    overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }

                // A first-time social account goes to username setup, carrying the provider's
                // username in the "socialUsername" extra. This screen stays on the back stack.
                LoginResult.NEW_USER -> {
                    val intent = Intent(this, UserNameUpdateScreen::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("socialUsername", user.username)
                    startActivity(intent)
                }
            }
        }, {
            hideLockUILoading()
            // Social sign-in errors appear as a long Toast rather than through the navigator used
            // for password errors.
            Toast.makeText(this@SignInActivity, it, Toast.LENGTH_LONG).show()
        })
    }
}
