/*
 * Runs the sign-up screen: it reads the username, email and password fields, checks them locally,
 * asks the view model about the username, and then calls authManager.signUp with the email as a
 * user attribute. On success it hands the username and password to SignUpConfirmationActivity
 * through intent extras and finishes. A flag read from the launching intent decides how the
 * sign-in link reopens sign-in. While the screen is resumed it also listens on the shared RxBus
 * and relabels, shows or dismisses a single KProgressHUD in response to sign-up and sign-in
 * events.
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
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SocialLogin
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.comment.ProfanityFilter
import com.zendedex.spotlight.comment.WarningWordDialogManager
import com.zendedex.spotlight.utils.BaseActivity
import com.zendedex.spotlight.utils.IntentSenderUtils
import com.zendedex.spotlight.utils.Utils
import com.zendedex.spotlight.view.AppBottomSheet
import dagger.hilt.android.AndroidEntryPoint
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import io.reactivex.disposables.Disposable
import java.util.regex.Pattern

@AndroidEntryPoint
class SignUpActivity : Hilt_SignUpActivity() {

    private var usernameTitle: TextView? = null

    private var emailTitle: TextView? = null
    private var passwordTitle: TextView? = null
    private var signUpButton: AppCompatButton? = null
    private var emailInput: EditText? = null
    private var usernameInput: EditText? = null

    private var passwordInput: EditText? = null
    private var progressHUD: KProgressHUD? = null
    /**
     * Handle for the RxBus subscription, set in onResume and disposed and cleared in onPause, so
     * it is non-null only between those two calls.
     */
    private var mSubscription: Disposable? = null

    /**
     * True when the launching intent's start_activity extra equals SocialLogin's class string; it
     * only changes where the sign-in link goes.
     */
    private var isFromChallengeFragment = false

    val viewModel: SignUpViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_new)

        // Class.toString gives "class " plus the qualified name, so the launcher must pass exactly
        // that string; a missing intent, extras or key falls back to an empty string and leaves
        // the flag false.
        isFromChallengeFragment = (intent?.extras?.getString("start_activity") ?: "") == SocialLogin::class.java.toString()

        // One non-cancellable HUD is created per activity and reused by every bus event, with only
        // its label changed.
        progressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        progressHUD?.setCancellable(false)

        emailTitle = findViewById<View>(R.id.email_title) as TextView
        usernameTitle = findViewById<View>(R.id.username_title) as TextView
        passwordTitle = findViewById<View>(R.id.password_title) as TextView
        emailInput = findViewById<View>(R.id.input_email) as EditText
        usernameInput = findViewById<View>(R.id.input_username) as EditText
        passwordInput = findViewById<View>(R.id.input_password) as EditText
        signUpButton = findViewById<View>(R.id.btn_signup) as AppCompatButton
        // Email and password watchers get the title view shown with each field plus a type tag;
        // the username field gets an input filter instead of a watcher.
        emailTitle?.let {
            emailInput?.addTextChangedListener(
                Utils.TextWatcherCustom(
                    "EMAIL",
                    it,
                    this
                )
            )
        }
        usernameInput?.run {
            filters = arrayOf(Utils.userFiler)
        }
        passwordTitle?.let {
            passwordInput?.addTextChangedListener(
                Utils.TextWatcherCustom(
                    "PASSWORD",
                    it,
                    this
                )
            )
        }

        val linkToSignInButton = findViewById<View>(R.id.link_to_sign_in)
        linkToSignInButton.setOnClickListener {
            if(isFromChallengeFragment) {
                // Passes this class's string as the origin so the sign-in screen can tell where it
                // was opened from; in both branches this activity finishes so the two screens do
                // not stack.
                IntentSenderUtils.startSignInActivity(this, SignUpActivity::class.java.toString())
            } else {
                startActivity(Intent(this, SignInActivity::class.java))
            }
            finish()
        }

        findViewById<View>(R.id.ib_back).setOnClickListener {
            onBackPressed()
        }

        signUpButton?.setOnClickListener {
            val username = usernameInput?.text?.toString() ?: ""
            // The profanity check runs on the raw text before format validation and shows its own
            // warning dialog, so the handler just stops.
            if (isContainingProfanityWords(username)) {
                return@setOnClickListener
            }
            val password = passwordInput?.text?.toString() ?: ""
            val email = emailInput?.text.toString()

            // Only lowercase letters, digits, dot and underscore, 3 to 25 long, with no trailing
            // dot: "john.doe" passes, "jo" and "John" fail the pattern, and "john." matches the
            // pattern but fails the last-character test. Short-circuiting means last() only runs
            // on a non-empty string.
            if (username.isEmpty() ||
                !Pattern.matches(
                    "[a-z0-9._]{3,25}",
                    username
                ) || username.last() == '.'
            ) {
                ViewHelper.showDialog(
                    this,
                    "Invalid Username",
                    "Username must be between 3 and 25 characters and cannot end with a period."
                )
                return@setOnClickListener
            }

            // The password only needs six or more characters here; "abc12" (5 characters) is
            // rejected before any network call.
            if (password.length < 6) {
                ViewHelper.showDialog(
                    this@SignUpActivity,
                    getString(R.string.title_activity_sign_up),
                    getString(R.string.sign_up_failed) + " " + getString(R.string.password_length_validation_failed)
                )
                return@setOnClickListener
            }

            // The lock UI stays up across the asynchronous check and the sign-up request, and each
            // branch below hides it again.
            showLockUILoading()
            viewModel.checkUserNameAvailable(username) { isAvailable ->
                if (isAvailable == null) {
                    // A null answer means the check gave no result; the retry action clicks the
                    // button again, which reruns the profanity, format and length checks before a
                    // new request.
                    hideLockUILoading()
                    AppBottomSheet.getInstance()?.showUnknowError(this@SignUpActivity) {
                        signUpButton?.performClick()
                    }
                } else if (!isAvailable) {
                    // A false answer from the check is the branch that goes on to register the
                    // account through authManager.
                    authManager?.let {
                        val _username = username
                        val _password = password

                        // The email is sent as the only user attribute; username and password go
                        // as the sign-up credentials.
                        val attributes = listOf(
                            AuthUserAttribute(
                                AuthUserAttributeKey.email(),
                                email
                            )
                        )
                        val options = AuthSignUpOptions.builder()
                            .userAttributes(attributes)
                            .build()

                        it.signUp(
                            username,
                            password,
                            options,
                            { result ->
                                hideLockUILoading()

                                // Username and password travel as extras under the confirmation
                                // screen's own keys because that screen passes both to
                                // confirmSignUp; finishing here removes the sign-up form from the
                                // back stack.
                                val intent = Intent(this, SignUpConfirmationActivity::class.java).apply {
                                    putExtra(SignUpConfirmationActivity.USERNAME_KEY, _username)
                                    putExtra(SignUpConfirmationActivity.PASSWORD_KEY, _password)
                                }
                                startActivity(intent)
                                finish()
                            }, { error ->
                                Log.e(LOG_TAG, "Sign-in with %s caused an error: $error")
                                hideLockUILoading()
                                // Any sign-up error is shown to the user as the
                                // username-not-available message, whatever its cause.
                                Toast.makeText(this, getString(R.string.sign_up_username_not_available), Toast.LENGTH_LONG).show()
                            }
                        )
                    }
                } else {
                    // A true answer stops here without calling sign-up.
                    hideLockUILoading()
                    Toast.makeText(this, getString(R.string.sign_up_username_not_available), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Subscribing on resume and disposing on pause limits HUD updates to the time this screen
        // is in the foreground.
        mSubscription = subscribeToBusEvents()
    }

    override fun onPause() {
        super.onPause()

        // Relies on onResume having set the subscription; clearing it lets the next onResume
        // create a fresh one.
        mSubscription!!.dispose()
        mSubscription = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()

    }

    private fun subscribeToBusEvents(): Disposable {
        // Events are handled on the thread RxBus emits them on, since no scheduler is set; ids not
        // listed below are ignored.
        return RxBus.getInstance().getEvents().subscribe { busEvent ->
            when (busEvent.eventId) {
                EventIds.EVENT_SIGNUP_BUTTON -> {
                    setTitleForProgressHud("Registering...")
                    showProgressDialogFragment()
                }
                EventIds.EVENT_SIGNIN_CONFIRMATION_CODE_SUCCESS -> {
                    setTitleForProgressHud("Signing in...")
                }
                // Both sign-in outcomes only close the HUD; the label from the previous event is
                // left as it is.
                EventIds.EVENT_SIGNIN_SUCCESS, EventIds.EVENT_SIGNIN_FAILED -> {
                    dismisProcess()
                }
                EventIds.EVENT_CONFIRMCODE_BUTTON -> {
                    setTitleForProgressHud("Confirming...")
                    showProgressDialogFragment()
                }
                EventIds.EVENT_SIGNIN_CONFIRMATION_CODE_FAILURE -> {
                    // The failure label is set and the HUD is then dismissed, so that label is
                    // seen only if the HUD is shown again before another label change.
                    setTitleForProgressHud("Confirmation failed...")
                    dismisProcess()
                }
            }
        }
    }

    private fun showProgressDialogFragment() {
        // Checking isShowing prevents a second show when two show events arrive in a row; it
        // relies on progressHUD having been created in onCreate.
        if (!progressHUD?.isShowing!!) {
            progressHUD?.show()
        }
    }

    private fun setTitleForProgressHud(title: String) {
        progressHUD?.setLabel(title)
    }

    fun dismisProcess() {
        if (progressHUD?.isShowing == true) {
            progressHUD?.dismiss()
        }
    }

    /**
     * Returns true, after showing the warning dialog, when the filter flags the text, so callers
     * only need to stop.
     */
    private fun isContainingProfanityWords(text: String): Boolean {
        if(ProfanityFilter.isContainDirtyWords(text)) {
            WarningWordDialogManager.showExplicitWordWarningDialog(this)
            return true
        }
        return false
    }

    companion object {
        private const val LOG_TAG = "SignUpActivity"
    }
}
