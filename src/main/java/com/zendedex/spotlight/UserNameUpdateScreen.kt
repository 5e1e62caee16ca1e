/*
 * Finishes account setup by collecting a username and a birthday, then saving them before opening
 * MainActivity. onCreate reads the username passed in the intent into socialUsername, and the date
 * picker stores its choice in viewModel.selectedBirthday; both are read later by the join-button
 * handler. That handler runs a chain of checks and callbacks in order: profanity, username format,
 * birthday, name availability, country code, storing the birthday, the Amplify preferred-username
 * update and the profile update. A full-screen loading lock covers the asynchronous part of this
 * chain.
 */
package com.zendedex.spotlight

import amazonaws.mobile.util.ViewHelper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.core.Amplify
import com.google.firebase.analytics.FirebaseAnalytics
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.comment.ProfanityFilter
import com.zendedex.spotlight.comment.WarningWordDialogManager
import com.zendedex.spotlight.service.MixpanelService
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.utils.BaseActivity
import com.zendedex.spotlight.utils.Utils
import com.zendedex.spotlight.utils.extensions.toString
import com.zendedex.spotlight.view.AppBottomSheet
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@AndroidEntryPoint
class UserNameUpdateScreen : Hilt_UserNameUpdateScreen(), View.OnClickListener {

    companion object {
        /**
         * Intent extra key that onCreate reads into socialUsername; a missing extra becomes an
         * empty string.
         */
        const val SOCIAL_USER_NAME_KEY = "socialUsername"
        private const val TAG = "UserNameUpdateScreen"
    }

    val viewModel: UpdateUserNameViewModel by viewModels()

    private var socialUsername = ""

    private var closeButton: ImageButton? = null

    private var userNameEditText: EditText? = null

    private var userNameTitle: TextView? = null

    private var joinButton: AppCompatButton? = null

    private var birthdayTextView: TextView? = null

    private var mSubscriptions: CompositeDisposable? = null
    private lateinit var mSpotlightApiManager: SpotlightApiManager
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_name_update_screen)
        mSpotlightApiManager = SpotlightApiManager.getInstance(this)
        mSubscriptions = CompositeDisposable()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Read before initView, because initView uses socialUsername to decide whether the
        // username field can be edited.
        socialUsername = intent.getStringExtra(SOCIAL_USER_NAME_KEY)
            ?: ""
        initView()
    }

    fun initView() {
        closeButton = findViewById(R.id.closeButton)
        userNameEditText = findViewById(R.id.input_username)
        userNameEditText?.filters = arrayOf(Utils.userFiler)
        userNameTitle = findViewById(R.id.userNameTitle)
        joinButton = findViewById(R.id.btn_jont)
        joinButton?.setOnClickListener(this)

        birthdayTextView = findViewById(R.id.birthdayTextView)
        birthdayTextView?.setOnClickListener { showSelectBirthdayDatePicker() }

        // When the view model reports the passed name as not a social-network account, the field
        // shows that name dimmed to half opacity and cannot be edited.
        if (!viewModel.isSocialNetworkAccount(socialUsername)) {
            userNameTitle?.setTextColor(resources.getColor(R.color.dark_gray, null))
            userNameEditText?.setTextColor(resources.getColor(R.color.dark_gray, null))
            userNameEditText?.setText(socialUsername)
            userNameEditText?.isEnabled = false
            userNameTitle?.alpha = 0.5f
            userNameEditText?.alpha = 0.5f
        }
        closeButton?.setOnClickListener {
            finish()
            navigateToMainActivity()
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.btn_jont) {
            val inputName = userNameEditText?.text?.toString() ?: ""
            if (!isContainingProfanityWords(inputName)) {
                val isSocialNetwork = viewModel.isSocialNetworkAccount(socialUsername)
                // Social accounts take the typed name, and others keep the passed name. fullName
                // is filled only for social accounts, so others send an empty string as the
                // Amplify preferred username and the profile name.
                val userName = if (isSocialNetwork) userNameEditText?.text.toString() else socialUsername
                val fullName = if (isSocialNetwork) userName else ""
                // Only typed names are validated: 3 to 25 characters from lowercase letters,
                // digits, dot and underscore, with no trailing dot. For example, "ab." passes the
                // pattern but is rejected for its final dot, and "Ab_1" fails on the uppercase
                // letter.
                if (isSocialNetwork && (userName.isEmpty() || !userName.matches("[a-z0-9._]{3,25}".toRegex()) || userName.last() == '.')) {
                    ViewHelper.showDialog(this@UserNameUpdateScreen, "Invalid Username", "Username must be between 3 and 25 characters and cannot end with a period.")
                } else {
                    val userAge = viewModel.userAge
                    // Blocks submission until a birthday is shown in the text view and the view
                    // model's age is positive; the warning sheet leads straight into the date
                    // picker.
                    if ((birthdayTextView != null && birthdayTextView?.text?.length == 0) || userAge <= 0) {
                        AppBottomSheet.getInstance()?.showSelectBirthdayWarning(this) {
                            showSelectBirthdayDatePicker()
                        }
                    } else {
                        showLockUILoading()
                        // A null result means the check could not be answered and goes to the
                        // unknown-error branch. A non-null result decides between the "not
                        // available" dialog and continuing the save.
                        viewModel.checkUserNameAvailable(userName) { isNameAvailable: Boolean? ->
                            if (isNameAvailable != null) {
                                // Age 12 counts as a child and age 13 does not; this flag decides
                                // where the birthday is stored and whether it goes in the profile
                                // body.
                                val isChild = userAge < 13
                                if (isNameAvailable && isSocialNetwork) {
                                    hideLockUILoading()
                                    ViewHelper.showDialog(this@UserNameUpdateScreen,
                                            getString(R.string.title_activity_update_username),
                                            "${getString(R.string.update_username_failed)} ${getString(R.string.sign_up_username_not_available)}")
                                } else {
                                    viewModel.getUserCountryCode(this@UserNameUpdateScreen, socialUsername, fullName) { countryCode ->
                                        val birthday = viewModel.selectedBirthday ?: return@getUserCountryCode
                                        val userId = viewModel.registeredUserId ?: return@getUserCountryCode
                                        if (isChild) {
                                            // For children the birthday stays on the device as a
                                            // timestamp in the cache, keyed by user id, with the
                                            // None expiry interval. For everyone else it is sent
                                            // to Mixpanel people properties as yyyy-MM-dd.
                                            CacheManager.getInstance(this@UserNameUpdateScreen).saveCodableObject(birthday.time, CacheManager.Key.UserBirthday(userId), CacheManager.CacheExpireTimeInterval.None)
                                        } else {
                                            MixpanelService.getInstance(this@UserNameUpdateScreen)?.mixpanelAPI?.people?.setMap(object : HashMap<String?, Any?>() {
                                                init {
                                                    put("birthdate", birthday.toString("yyyy-MM-dd"))
                                                }
                                            })
                                        }

                                        // The profile update is nested in this callback so it runs
                                        // only after the Amplify attribute call has reported back.
                                        this@UserNameUpdateScreen.updateUserAttributes(fullName) {
                                            val newUserId = viewModel.registeredUserId
                                            viewModel.updateUserProfile(this@UserNameUpdateScreen, newUserId,
                                                    UserBody(fullName, "", "null", "", "", countryCode?.uppercase(Locale.ROOT) ?: "", "", "", isChild, false, if (isChild) null else birthday.toString("yyyy-MM-dd"))) {
                                                hideLockUILoading()
                                                navigateToMainActivity()
                                            }
                                        }
                                    }
                                }
                            } else {
                                hideLockUILoading()
                                AppBottomSheet.getInstance()?.showUnknowError(this@UserNameUpdateScreen) {
                                    // Retrying clicks the join button again, which reruns every
                                    // check from the start, including the profanity and format
                                    // checks.
                                    joinButton?.performClick()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showSelectBirthdayDatePicker() {
        userNameEditText?.clearFocus()
        // The picker opens on the previously chosen birthday, or on today's date when none has
        // been picked.
        AppBottomSheet.getInstance()?.showDatePickerBottomSheet(this, viewModel.selectedBirthday ?: Date(), Date()) { date ->
            birthdayTextView?.text = date.toString("MMMM d, yyyy", TimeZone.getDefault())
            viewModel.selectedBirthday = date
        }
    }

    private fun updateUserAttributes(username: String, completion: (() -> Unit)?) {
        // Both the success and the error callback invoke completion, so the profile update goes
        // ahead even when the preferred-username update fails.
        Amplify.Auth.updateUserAttribute(AuthUserAttribute(AuthUserAttributeKey.preferredUsername(), username), { result ->
            completion?.invoke()
        }, { error ->
            completion?.invoke()
        })
    }

    private fun navigateToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes activities stacked above an existing MainActivity, and finish()
        // removes this screen as well.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    override fun onDestroy() {
        // The non-null assertion depends on onCreate having created the disposable container.
        mSubscriptions!!.clear()
        super.onDestroy()
    }

    /**
     * Returns true after showing an alert, which stops the join flow. Impersonation is checked
     * first, so text that matches both lists shows only the impersonation warning.
     */
    private fun isContainingProfanityWords(text: String): Boolean {
        if (ProfanityFilter.isContainImpersonateWords(text)) {
            // Show Impersonate word alert
            AppBottomSheet.getInstance()?.showErrorBottomSheet(
                this,
                resources.getString(R.string.impersonate_warning_title),
                resources.getString(R.string.impersonate_warning_message)
            ) {
                // Dismissing the impersonation warning puts focus back on the username field so it
                // can be corrected.
                userNameEditText?.requestFocus()
            }
            return true
        }
        if (ProfanityFilter.isContainDirtyWords(text)) {
            // Show Explicit word alert
            WarningWordDialogManager.showExplicitWordWarningDialog(this)
            return true
        }
        return false
    }
}
