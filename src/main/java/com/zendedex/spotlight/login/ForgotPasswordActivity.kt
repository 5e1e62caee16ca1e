/*
 * Lets a user request a password reset by entering a username. Tapping recover checks the input,
 * locks the UI, then looks up the user id and the profile through SpotlightApiManager on an IO
 * thread. Only when a profile comes back does authManager.resetPassword run. On success it opens
 * UpdatePasswordActivity with the profile's user name and closes this screen. A missing profile or
 * a failed reset unlocks the UI and shows an error toast.
 */
package com.zendedex.spotlight.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.zendedex.spotlight.R
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.databinding.ActivityForgotPasswordBinding
import com.zendedex.spotlight.presentation.base.ui.ToastStateEnum
import com.zendedex.spotlight.presentation.base.ui.showCustomToast
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.utils.BaseVBActivity
import com.zendedex.spotlight.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class ForgotPasswordActivity : BaseVBActivity<ActivityForgotPasswordBinding>() {

    companion object {
        private const val LOG_TAG = "ForgotPasswordActivity"
    }

    /**
     * Set in onCreate; while it is still null, fetchProfile does nothing and returns null.
     */
    private var mSpotlightApiManager: SpotlightApiManager? = null

    override fun getViewBinding(): ActivityForgotPasswordBinding = ActivityForgotPasswordBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSpotlightApiManager = SpotlightApiManager.getInstance(this)


        setupView()
    }


    private fun setupView() {
        with(binding) {
            usernameInputEditText.addTextChangedListener(Utils.TextWatcherCustom("USERNAME", usernameInputTitle, this@ForgotPasswordActivity))

            backButton.setOnClickListener { onBackPressed() }

            recoverButton.setOnClickListener {
                val username = usernameInputEditText.text.trim().toString()
                // Trimmed input shorter than three characters is rejected before any network call,
                // e.g. "  ab " trims to "ab" and is rejected.
                if (username.isEmpty() || username.length < 3) {
                    showCustomToast(root.rootView, "Invalid username, please try again!", "", ToastStateEnum.ERROR_STATE)
                    return@setOnClickListener
                }
                // The UI stays locked until one of the three branches below (reset success, reset
                // failure, no profile) calls hideLockUILoading.
                showLockUILoading()
                fetchProfile(username) { userResponseDTO ->
                    if (userResponseDTO != null) {
                        authManager?.resetPassword(
                            username,
                            {
                                hideLockUILoading()
                                Toast.makeText(this@ForgotPasswordActivity, "Verification code has been sent to your email!", Toast.LENGTH_LONG).show()
                                val intent = Intent(this@ForgotPasswordActivity, UpdatePasswordActivity::class.java)
                                // If UpdatePasswordActivity is already in the task, CLEAR_TOP
                                // closes the activities above it before it receives this intent.
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                // The name passed on comes from the fetched profile, not from the
                                // typed text.
                                intent.putExtra("username", userResponseDTO.userName)
                                startActivity(intent)
                                overridePendingTransition(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                                )
                                finish()
                            },
                            {
                                hideLockUILoading()
                                showCustomToast(root.rootView, getString(R.string.unknown_error_message), "", ToastStateEnum.ERROR_STATE)
                            }
                        )
                    } else {
                        hideLockUILoading()
                        showCustomToast(root.rootView, "Invalid username, please try again!", "", ToastStateEnum.ERROR_STATE)
                    }
                }
            }
        }
    }


    /**
     * Chains two requests: getUserId resolves the name, then flatMap fetches the profile for that
     * id, passing 0 as the second argument. Work runs on the IO scheduler and results arrive on
     * the main thread. Any error is logged and reported as null, so the caller treats an unknown
     * user and a network failure the same way.
     */
    private fun fetchProfile(userName: String, completion: (userResponseDTO: User?) -> Unit): Disposable? {
        return mSpotlightApiManager?.getUserId(userName)
            ?.subscribeOn(Schedulers.io())
            ?.flatMap { mSpotlightApiManager!!.getUserProfile(it.id, 0) }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DisposableSingleObserver<User>() {
                override fun onSuccess(user: User) {
                    completion(user)
                }

                override fun onError(e: Throwable) {
                    Log.d(LOG_TAG, "onError: $e")
                    completion(null)
                }
            })
    }
}
