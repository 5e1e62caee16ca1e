/*
 * Wraps Amplify Auth and Storage for one Activity and posts every public callback back to the UI
 * thread with runOnUiThread, since Amplify and the API client report on other threads. Each email
 * or social sign-in signs out first, then signs in, fetches and saves the session tokens, looks up
 * the app profile by username through fetchProfile, reads the Cognito attributes, and only then
 * saves the profile, registers the device and identifies the analytics user. Most failures fall
 * back to signing in the shared unregistered account through logoutCurrentUser(true), so a session
 * exists afterwards. Session fetching force-refreshes with up to three retries before that
 * fallback. The cached profile and tokens in SharedPreferenceUtils are the state these flows
 * share, and mSubscriptions keeps the profile lookups alive.
 */
package com.zendedex.spotlight.service

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.amplifyframework.auth.AWSCognitoUserPoolTokens
import com.amplifyframework.auth.AuthCodeDeliveryDetails
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthProvider
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.AuthUser
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.options.AuthFetchSessionOptions
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.StorageException
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.amplifyframework.storage.result.StorageTransferProgress
import com.amplifyframework.storage.result.StorageUploadFileResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.zendedex.spotlight.AppConstant
import com.zendedex.spotlight.R
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.device.DeviceManager
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The activity gives context for the singletons, string resources and the UI thread that every
 * callback is posted to.
 */
class AuthManager(val activity: Activity) {
    /**
     * Social sign-in picks between these by whether the Cognito user already has a
     * preferred_username attribute.
     */
    enum class SocialLoginResult {
        EXISTED_USER,
        NEW_USER
    }

    internal val LOG_TAG = AuthManager::class.java.simpleName
    /**
     * Holds the Disposable of each fetchProfile call made during sign-in, so the Rx subscription
     * has an owner while the request runs.
     */
    private val mSubscriptions = CompositeDisposable()
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
    /**
     * Turns a Cognito username into the app's user id and then into a full profile, inside
     * fetchProfile.
     */
    private val mSpotlightApiManager = SpotlightApiManager.getInstance(activity)

    /**
     * Public entry point, which starts the retry counter of the private overload at zero.
     */
    fun fetchAuthSession(onSuccess: (session: AuthSession) -> Unit, onError: (error: AuthException) -> Unit) {
        fetchAuthSession(0, onSuccess, onError)
    }

    /**
     * Whatever led here, the session returned is the one of the shared unregistered account.
     * logoutCurrentUser(true) calls its completion even when that sign-in fails, so the fetch
     * below still runs and reports its own error.
     */
    private fun handleErrorSessionFlow(onSuccess: (session: AuthSession) -> Unit, onError: (error: AuthException) -> Unit) {
        Log.e(LOG_TAG, "Failed to fetch session -> try to login unregister user")
        logoutCurrentUser(true) {
            // This fetch has no forceRefresh, unlike the retries, and its tokens replace the
            // stored ones before onSuccess runs.
            Amplify.Auth.fetchAuthSession(
                { result ->
                    saveToken(result)
                    activity.runOnUiThread { onSuccess(result) }
                },
                { error ->
                    Log.e(LOG_TAG, "Failed to fetch session: $error")
                    activity.runOnUiThread { onError(error) }
                }
            )
        }
    }

    /**
     * Each attempt re-reads the cached profile and the current Amplify user, so a recursive retry
     * sees any change made in between. Any mismatch, unregistered cache or exhausted count goes to
     * handleErrorSessionFlow instead of refreshing.
     */
    private fun fetchAuthSession(fetchCount: Int, onSuccess: (session: AuthSession) -> Unit, onError: (error: AuthException) -> Unit) {
        val cachedUserProfile = SharedPreferenceUtils.getUserProfile(activity)
        Amplify.Auth.getCurrentUser(
            { authUser ->
                if (authUser.username != cachedUserProfile.userName) {
                    Log.e(LOG_TAG, "Amplify Auth user != local user -> login unregister")
                    handleErrorSessionFlow(onSuccess, onError)
                    return@getCurrentUser
                }
                // The counter grows by one per failed attempt. Attempts 0, 1 and 2 each force a
                // refresh, and the call made with 3 falls back. A cached unregistered user never
                // refreshes and always goes through the sign-out and re-sign-in path.
                if (cachedUserProfile.isUnregisterUser || fetchCount >= 3) {
                    Log.e(LOG_TAG, "Found unregister in local or retry more than 3 times -> login unregister")
                    handleErrorSessionFlow(onSuccess, onError)
                    return@getCurrentUser
                }
                Log.d(LOG_TAG, "Retry session: $fetchCount")
                // Attributes come first so the email is at hand for analytics identify. A failure
                // here counts as a failed attempt just like a failed refresh.
                Amplify.Auth.fetchUserAttributes(
                    { attributes ->
                        val options = AuthFetchSessionOptions.builder()
                            .forceRefresh(true)
                            .build()
                        Amplify.Auth.fetchAuthSession(
                            options,
                            { result ->
                                Log.d(LOG_TAG, "Success retry session: $fetchCount")
                                // MixpanelService.getInstance may return null, and then both
                                // identify and the distinctId are skipped, leaving an empty id.
                                val mixpanelService = MixpanelService.getInstance(activity)
                                val distinctId = mixpanelService?.mixpanelAPI?.distinctId ?: ""
                                Log.d(LOG_TAG, "distinctId - authUserId: $distinctId - ${authUser.userId}")
                                // Identify runs only when analytics has no id yet or holds a
                                // different one. An empty distinctId, or "a" against userId "b",
                                // triggers it; a matching id does not.
                                if (distinctId.isEmpty() || distinctId != authUser.userId) {
                                    mixpanelService?.identify(
                                        authUser.userId,
                                        attributes.firstOrNull { it.key == AuthUserAttributeKey.email() }?.value,
                                        cachedUserProfile.userId.toString()
                                    )
                                }
                                // Tokens are stored before onSuccess so the caller can use them
                                // straight away.
                                saveToken(result)
                                activity.runOnUiThread { onSuccess(result) }
                            },
                            { error ->
                                Log.e(LOG_TAG, "Failed to retry session: $fetchCount", error)
                                // Recursion rather than a loop, because the next attempt must wait
                                // for this asynchronous callback.
                                fetchAuthSession(fetchCount + 1, onSuccess, onError)
                            }
                        )
                    },
                    { error ->
                        Log.e(LOG_TAG, "Failed to fetch user attributes + Failed to retry session: $fetchCount", error)
                        fetchAuthSession(fetchCount + 1, onSuccess, onError)
                    }
                )
            },
            { error ->
                Log.e(LOG_TAG, "Cannot get current amplify auth user")
                // With no current Amplify user there is no session to refresh, so the shared
                // account is signed in instead.
                handleErrorSessionFlow(onSuccess, onError)
            }
        )
    }

    fun signIn(
        username: String,
        password: String,
        onSuccess: () -> Unit,
        onError: (message: String) -> Unit
    ) {
        // What counts as valid is decided by Utils.checkValidInputData for the given field tag. A
        // failure reports its message and never reaches Amplify.
        if (!Utils.checkValidInputData(username, "USERNAME")) {
            activity.runOnUiThread { onError(activity.getString(R.string.sign_up_username_invalid)) }
            return
        }

        if (!Utils.checkValidInputData(password, "PASSWORD")) {
            activity.runOnUiThread { onError(activity.getString(R.string.password_length_validation_failed)) }
            return
        }
        // Every non-null error, whether a wrong password, a network failure or a profile lookup
        // failure, becomes the same user-facing message.
        _signIn(username, password) { e ->
            when (e) {
                null -> activity.runOnUiThread { onSuccess() }
                else -> activity.runOnUiThread { onError("Something went wrong or ${activity.getString(R.string.incorrect_username_or_password)}, please try again!") }
            }
        }
    }

    /**
     * With these credentials _signIn sets restoreUnregisterUser to false, so a failure here does
     * not call this method again.
     */
    private fun signInUnregisterUser(completion: (e: AuthException?) -> Unit) {
        _signIn(AppConstant.unregisterUsername, AppConstant.unregisterPassword, completion)
    }

    /**
     * Signs out without restoring, runs the hosted web sign-in, then fetches and saves the
     * session, resolves the Cognito user, loads the profile and reads attributes. Every failure
     * step logs to analytics, signs in the shared account and reports unknown_error_message.
     */
    fun signInWithSocialWebUI(
        provider: AuthProvider,
        onSuccess: (result: SocialLoginResult, cognitoUser: AuthUser) -> Unit,
        onError: (message: String) -> Unit

    ) {
        // Passing false leaves no user signed in while the web UI runs, instead of the shared
        // account.
        logoutCurrentUser(false) {
            Amplify.Auth.signInWithSocialWebUI(
                provider, activity,
                { result ->
                    Log.d(LOG_TAG, "signInWithSocialWebUI - $provider: $result")
                    Amplify.Auth.fetchAuthSession(
                        { authSession ->
                            saveToken(authSession)
                            // This private wrapper turns a failure into null, which the else
                            // branch below handles.
                            this.getCurrentUser { cognitoUser ->
                                if (cognitoUser !== null) {
                                    val username = cognitoUser.username
                                    // fetchProfile delivers on the main thread, so the steps after
                                    // it start there.
                                    mSubscriptions.add(fetchProfile(username) { profile, error ->
                                        if (error != null) {
                                            // A missing or failing profile lookup undoes the
                                            // social session and restores the shared account
                                            // before reporting.
                                            logoutCurrentUser(true) {
                                                activity.runOnUiThread { onError(activity.getString(R.string.unknown_error_message)) }
                                            }
                                            return@fetchProfile
                                        }
                                        Amplify.Auth.fetchUserAttributes(
                                            { attributes ->
                                                if (profile !== null && !profile.isUnregisterUser) {
                                                    val mixpanelService = MixpanelService.getInstance(activity)
                                                    mixpanelService?.identify(
                                                        cognitoUser.userId,
                                                        attributes.firstOrNull { it.key == AuthUserAttributeKey.email() }?.value,
                                                        profile.userId.toString()
                                                    )
                                                    SharedPreferenceUtils.saveUserProfile(activity, profile)
                                                    DeviceManager.getInstance(activity).setDeviceInfo()
                                                    DeviceManager.getInstance(activity).createPlatformEndPoint()
                                                }
                                                // Only the presence of preferred_username matters
                                                // here, not its value. Analytics gets google for
                                                // AuthProvider.google() and facebook for any other
                                                // provider.
                                                for (attribute in attributes) {
                                                    if (attribute.key.keyString == "preferred_username") {
                                                        MixpanelService.getInstance(activity)?.trackLogin(
                                                            if (provider == AuthProvider.google()) MixpanelService.TrackAuthProvider.google
                                                            else MixpanelService.TrackAuthProvider.facebook
                                                        )
                                                        // Leaving the lambda here stops the NEW_USER branch
                                                        // below from also running.
                                                        activity.runOnUiThread { onSuccess(SocialLoginResult.EXISTED_USER, cognitoUser) }
                                                        return@fetchUserAttributes
                                                    }
                                                }
                                                MixpanelService.getInstance(activity)?.trackSignUp(
                                                    if (provider == AuthProvider.google()) MixpanelService.TrackAuthProvider.google
                                                    else MixpanelService.TrackAuthProvider.facebook
                                                )
                                                activity.runOnUiThread { onSuccess(SocialLoginResult.NEW_USER, cognitoUser) }
                                            },
                                            { fetchUserAttributesError ->
                                                Log.e(LOG_TAG, "fetchUserAttributes: $fetchUserAttributesError")
                                                // The keys embed the provider's string form, so
                                                // errors from different providers land under
                                                // different keys.
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "Amplify_${provider}_error_localizedMessage",
                                                    fetchUserAttributesError.localizedMessage
                                                )
                                                bundle.putString("Amplify_${provider}_error_message", fetchUserAttributesError.message)
                                                bundle.putString(
                                                    "Amplify_${provider}_error_errorToString",
                                                    fetchUserAttributesError.toString()
                                                )
                                                bundle.putString(
                                                    "Amplify_${provider}_error_errorToString",
                                                    fetchUserAttributesError.cause?.localizedMessage
                                                )
                                                // "select_content" is the event name this class uses
                                                // for every error report.
                                                mFirebaseAnalytics.logEvent("select_content", bundle)

                                                logoutCurrentUser(true) {
                                                    activity.runOnUiThread { onError(activity.getString(R.string.unknown_error_message)) }
                                                }
                                            }
                                        )
                                    })
                                } else {
                                    // Reached when Amplify reports no current user right after a
                                    // successful session fetch.
                                    Log.e(LOG_TAG, "getCurrentUser failed")
                                    val bundle = Bundle()
                                    bundle.putString("Amplify_${provider}_error_localizedMessage", "getCurrentUser failed")
                                    mFirebaseAnalytics.logEvent("select_content", bundle)

                                    logoutCurrentUser(true) {
                                        activity.runOnUiThread { onError(activity.getString(R.string.unknown_error_message)) }
                                    }
                                }
                            }
                        },
                        { error ->
                            Log.e(LOG_TAG, "fetchAuthSession - $provider: $error")
                            // Same reporting shape as the attribute failure above, but for the
                            // session fetch that follows the web sign-in.
                            val bundle = Bundle()
                            bundle.putString("Amplify_${provider}_error_localizedMessage", error.localizedMessage)
                            bundle.putString("Amplify_${provider}_error_message", error.message)
                            bundle.putString("Amplify_${provider}_error_errorToString", error.toString())
                            bundle.putString("Amplify_${provider}_error_errorToString", error.cause?.localizedMessage)
                            mFirebaseAnalytics.logEvent("select_content", bundle)

                            logoutCurrentUser(true) {
                                activity.runOnUiThread { onError(activity.getString(R.string.unknown_error_message)) }
                            }
                        }
                    )
                },
                { error ->
                    Log.e(LOG_TAG, "signInWithSocialWebUI - $provider: $error")
                    // The hosted UI itself failed or was abandoned before any session was fetched.
                    val bundle = Bundle()
                    bundle.putString("Amplify_${provider}_error_localizedMessage", error.localizedMessage)
                    bundle.putString("Amplify_${provider}_error_message", error.message)
                    bundle.putString("Amplify_${provider}_error_errorToString", error.toString())
                    bundle.putString("Amplify_${provider}_error_errorToString", error.cause?.localizedMessage)
                    mFirebaseAnalytics.logEvent("select_content", bundle)

                    logoutCurrentUser(true) {
                        activity.runOnUiThread { onError(activity.getString(R.string.unknown_error_message)) }
                    }
                }
            )
        }
    }

    /**
     * Runs after sign-out completes; the result is not inspected, so the steps below run whatever
     * its outcome. It clears the analytics identity and logs the device out, then either signs in
     * the shared account or finishes at once. The error passed to the inner completion is ignored,
     * so the completion runs on the UI thread in both cases.
     */
    fun logoutCurrentUser(shouldSignInUnRegisterUser: Boolean, completion: (() -> Unit)? = null) {
        Amplify.Auth.signOut { result ->
            MixpanelService.getInstance(activity)?.reset()
            DeviceManager.getInstance(activity).userLogout()

            if (shouldSignInUnRegisterUser) {
                signInUnregisterUser { error ->
                    activity.runOnUiThread(completion)
                }
            } else {
                activity.runOnUiThread(completion)
            }
        }
    }

    /**
     * The shared path for email, confirmation and shared-account sign-ins. completion gets null
     * only after profile, attributes and device registration are all done. Every failure after
     * Amplify sign-in succeeded signs out again before reporting, and the shared account is
     * restored when restoreUnregisterUser is true.
     */
    private fun _signIn(username: String, password: String, completion: (e: AuthException?) -> Unit) {
        // A failure of the unregister account's own sign-in does not sign it in again, which
        // would fail again in a loop.
        val restoreUnregisterUser = username != AppConstant.unregisterUsername || password != AppConstant.unregisterPassword
        // The previous user, usually the shared account, is signed out so this sign-in starts from
        // a signed-out state.
        logoutCurrentUser(false) {
            Amplify.Auth.signIn(username, password,
                { result ->
                    Amplify.Auth.fetchAuthSession(
                        { sess ->
                            SharedPreferenceUtils.reset(activity)
                            saveToken(sess)
                            // Amplify is called directly, not the private wrapper, so the
                            // AuthException itself reaches completion on failure.
                            Amplify.Auth.getCurrentUser({ cognitoUser ->
                                val username = cognitoUser.username
                                // This username is the one Cognito reports, which shadows the
                                // parameter, and it is what the profile lookup is keyed by.
                                mSubscriptions.add(fetchProfile(username) { profile, error ->
                                    if (error != null) {
                                        // The sign-in failed event goes out on the bus before the
                                        // rollback, so listeners hear of it before completion
                                        // runs.
                                        activity.runOnUiThread {
                                            RxBus.getInstance().post(BusEvent(EventIds.EVENT_SIGNIN_FAILED, null))
                                        }
                                        // The original error is wrapped as the cause of an
                                        // AuthException carrying the incorrect-credentials
                                        // message. completion runs on the UI thread because
                                        // logoutCurrentUser posts it there.
                                        logoutCurrentUser(restoreUnregisterUser) {
                                            completion(AuthException(activity.getString(R.string.incorrect_username_or_password), "", error))
                                        }
                                        return@fetchProfile
                                    }

                                    Amplify.Auth.fetchUserAttributes(
                                        { attrs ->
                                            if (profile !== null && !profile.isUnregisterUser) {
                                                val mixpanelService = MixpanelService.getInstance(activity)
                                                mixpanelService?.identify(
                                                    cognitoUser.userId,
                                                    attrs.first { it.key == AuthUserAttributeKey.email() }.value,
                                                    profile.userId.toString()
                                                )
                                                SharedPreferenceUtils.saveUserProfile(activity, profile)
                                                DeviceManager.getInstance(activity).setDeviceInfo()
                                                DeviceManager.getInstance(activity).createPlatformEndPoint()

                                                // Login is tracked only after identify, so the event
                                                // is attributed to the newly identified user.
                                                MixpanelService.getInstance(activity)?.trackLogin(MixpanelService.TrackAuthProvider.email)
                                            }
                                            Log.i(LOG_TAG, "Login success")
                                            // Called straight from Amplify's callback thread;
                                            // signIn and confirmSignUp post to the UI thread
                                            // themselves.
                                            completion(null)
                                        },
                                        { error ->
                                            activity.runOnUiThread {
                                                // Attribute failure is handled exactly like a failed
                                                // profile lookup, with the bus event first and then
                                                // a rollback.
                                                RxBus.getInstance().post(BusEvent(EventIds.EVENT_SIGNIN_FAILED, null))
                                            }
                                            logoutCurrentUser(restoreUnregisterUser) {
                                                completion(AuthException(activity.getString(R.string.incorrect_username_or_password), "", error))
                                            }
                                        }
                                    )
                                })
                            },
                                { e ->
                                    val bundle = Bundle()
                                    // Reports a getCurrentUser failure that followed a successful
                                    // sign-in and session fetch, then rolls back below.
                                    bundle.putString("Amplify_Auth_getCurrentUser", "Error getting current user: ${e.localizedMessage}")
                                    bundle.putString("Amplify_Auth_getCurrentUser", "Error getting current user cause: ${e.cause?.localizedMessage}")

                                    Log.e("MyAmplifyApp", "Error getting current user", e)
                                    mFirebaseAnalytics.logEvent("select_content", bundle)

                                    logoutCurrentUser(restoreUnregisterUser) {
                                        completion(e)
                                    }
                                }
                            )
                        },
                        { error ->
                            Log.e(LOG_TAG, "Failed to fetch session: $error")
                            // The session fetch after a successful Amplify sign-in failed, so that
                            // user is signed out again before reporting.
                            logoutCurrentUser(restoreUnregisterUser) {
                                completion(error)
                            }
                        }
                    )
                },
                { error ->
                    Log.e(LOG_TAG, "$error")
                    val bundle = Bundle()
                    bundle.putString("Amplify_Auth_signIn_error", error.localizedMessage)
                    bundle.putString("Amplify_Auth_signIn_error_cause", error.cause?.localizedMessage)
                    mFirebaseAnalytics.logEvent("select_content", bundle)

                    // No sign-out is needed here because the sign-out already ran before
                    // Amplify.signIn. The result of restoring the shared account is ignored, and
                    // the original error is what gets reported.
                    if (restoreUnregisterUser) {
                        signInUnregisterUser {
                            completion(error)
                        }
                    } else {
                        completion(error)
                    }
                }
            )
        }
    }

    /**
     * Pass-through to Amplify. A failure is logged to analytics with its message and cause before
     * being posted to the UI thread.
     */
    fun signUp(
        username: String,
        password: String,
        options: AuthSignUpOptions,
        onSuccess: (result: AuthSignUpResult) -> Unit,
        onError: (error: AuthException) -> Unit
    ) {
        Amplify.Auth.signUp(username, password, options,
            { result ->
                activity.runOnUiThread { onSuccess(result) }
            },
            { error ->
                val bundle = Bundle()
                bundle.putString("Amplify_Auth_signUp_error", error.localizedMessage)
                bundle.putString("Amplify_Auth_signUp_error_cause", error.cause?.localizedMessage)
                mFirebaseAnalytics.logEvent("select_content", bundle)

                activity.runOnUiThread { onError(error) }
            }
        )
    }

    /**
     * Pass-through with the same analytics reporting as signUp, under its own keys.
     */
    fun resendSignUpCode(
        username: String,
        onSuccess: (result: AuthCodeDeliveryDetails) -> Unit,
        onError: (error: AuthException) -> Unit
    ) {
        Amplify.Auth.resendSignUpCode(username,
            { result ->
                activity.runOnUiThread { onSuccess(result) }
            },
            { error ->
                val bundle = Bundle()
                bundle.putString("Amplify_Auth_resendCode_error", error.localizedMessage)
                bundle.putString("Amplify_Auth_resendCode_error_cause", error.cause?.localizedMessage)
                mFirebaseAnalytics.logEvent("select_content", bundle)

                activity.runOnUiThread { onError(error) }
            }
        )
    }

    /**
     * The password is used only to sign in automatically once the code is accepted. onSuccess gets
     * the confirmation result only if that sign-in also succeeds. A confirmed account whose
     * sign-in fails reports the sign-in error through onError, and sign-up is not tracked.
     */
    fun confirmSignUp(
        username: String,
        password: String,
        confirmationCode: String,
        onSuccess: (result: AuthSignUpResult) -> Unit,
        onError: (error: AuthException) -> Unit
    ) {
        Amplify.Auth.confirmSignUp(username, confirmationCode,
            { result ->
                _signIn(username, password) { error ->
                    if (error != null) {
                        activity.runOnUiThread { onError(error) }
                    } else {
                        MixpanelService.getInstance(activity)?.trackSignUp(MixpanelService.TrackAuthProvider.email)

                        activity.runOnUiThread { onSuccess(result) }
                    }
                }
            },
            { error ->
                val bundle = Bundle()
                bundle.putString("Amplify_Auth_confirmSignUp_error", error.localizedMessage)
                bundle.putString("Amplify_Auth_confirmSignUp_error_cause", error.cause?.localizedMessage)
                mFirebaseAnalytics.logEvent("select_content", bundle)

                activity.runOnUiThread { onError(error) }
            }
        )
    }

    /**
     * Starts the reset-code flow; the result says how the code was delivered. There is no
     * analytics reporting here.
     */
    fun resetPassword(
        username: String,
        onSuccess: (result: AuthResetPasswordResult) -> Unit,
        onError: (error: AuthException) -> Unit
    ) {
        Amplify.Auth.resetPassword(username,
            { result ->
                activity.runOnUiThread { onSuccess(result) }
            },
            { error ->
                activity.runOnUiThread { onError(error) }
            }
        )
    }

    /**
     * Completes the reset with the code. The user is not signed in afterwards, unlike
     * confirmSignUp.
     */
    fun confirmResetPassword(
        username: String,
        newPassword: String,
        confirmationCode: String,
        onSuccess: () -> Unit,
        onError: (error: AuthException) -> Unit
    ) {
        Amplify.Auth.confirmResetPassword(username, newPassword, confirmationCode,
            {
                activity.runOnUiThread { onSuccess() }
            },
            { error ->
                activity.runOnUiThread { onError(error) }
            }
        )
    }

    /**
     * Only this upload adds a prefix to the key, so "abc.jpg" is stored as
     * "profile-images/abc.jpg". The group logo and video uploads use the key as given.
     */
    fun uploadProfileImageFile(
        fileKeyName: String,
        localFile: File,
        onProgress: (progress: StorageTransferProgress) -> Unit,
        onSuccess: (result: StorageUploadFileResult) -> Unit,
        onError: (error: StorageException) -> Unit
    ) {
        Amplify.Storage.uploadFile(
                "profile-images/$fileKeyName",
                localFile, StorageUploadFileOptions.defaultInstance(),
                { progress -> activity.runOnUiThread { onProgress(progress) } },
                { result -> activity.runOnUiThread { onSuccess(result) } },
                { error -> activity.runOnUiThread { onError(error) } }
        )
    }

    /**
     * Uses fileKeyName as the full storage key, so the caller chooses any folder prefix.
     */
    fun uploadGroupLogoImageFile(
        fileKeyName: String,
        localFile: File,
        onProgress: (progress: StorageTransferProgress) -> Unit,
        onSuccess: (result: StorageUploadFileResult) -> Unit,
        onError: (error: StorageException) -> Unit
    ) {
        Amplify.Storage.uploadFile(
            fileKeyName,
            localFile, StorageUploadFileOptions.defaultInstance(),
            { progress -> activity.runOnUiThread { onProgress(progress) } },
            { result -> activity.runOnUiThread { onSuccess(result) } },
            { error -> activity.runOnUiThread { onError(error) } }
        )
    }

    /**
     * Same as the group logo upload. Progress, success and error are all posted to the UI thread.
     */
    fun uploadVideoFile(
        fileKeyName: String,
        localFile: File,
        onProgress: (progress: StorageTransferProgress) -> Unit,
        onSuccess: (result: StorageUploadFileResult) -> Unit,
        onError: (error: StorageException) -> Unit
    ) {
        Amplify.Storage.uploadFile(
            fileKeyName,
            localFile, StorageUploadFileOptions.defaultInstance(),
            { progress -> activity.runOnUiThread { onProgress(progress) } },
            { result -> activity.runOnUiThread { onSuccess(result) } },
            { error -> activity.runOnUiThread { onError(error) } }
        )
    }

    /**
     * Only a Cognito session saves anything. If its token result holds no
     * AWSCognitoUserPoolTokens, null is passed on to SharedPreferenceUtils.saveToken.
     */
    private fun saveToken(authSession: AuthSession) {
        val cognitoAuthSession = authSession as? AWSCognitoAuthSession
        cognitoAuthSession?.let {
            val userPoolTokens = (cognitoAuthSession.userPoolTokensResult.value as? AWSCognitoUserPoolTokens)
            SharedPreferenceUtils.saveToken(activity, userPoolTokens)
        }
    }

    /**
     * Turns Amplify's two callbacks into one nullable result. Before completion(null), the failure
     * is logged locally and to analytics.
     */
    private fun getCurrentUser(completion: (user: AuthUser?) -> Unit) {
        Amplify.Auth.getCurrentUser(
            { authUser ->
                completion(authUser)
            },
            { e ->
                val bundle = Bundle()
                bundle.putString("Amplify_Auth_getCurrentUser", "Error getting current user: ${e.localizedMessage}")
                bundle.putString("Amplify_Auth_getCurrentUser", "Error getting current user cause: ${e.cause?.localizedMessage}")
                Log.e(LOG_TAG, "Error getting current user", e)
                mFirebaseAnalytics.logEvent("select_content", bundle)

                completion(null)
            }
        )
    }

    /**
     * Chains two API calls on the io scheduler, first the username to a user id and then that id
     * to a profile with the second argument 0, and delivers on the main thread. Exactly one of
     * user and error is non-null in each completion. An error in either call skips the rest, and
     * the returned Disposable is what callers add to mSubscriptions.
     */
    private fun fetchProfile(userName: String, completion: (user: User?, error: Throwable?) -> Unit): Disposable {
        return mSpotlightApiManager
            .getUserId(userName)
            .subscribeOn(Schedulers.io())
            .flatMap { userId -> mSpotlightApiManager.getUserProfile(userId.id, 0) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<User>() {
                override fun onSuccess(user: User) {
                    completion(user, null)
                }

                override fun onError(e: Throwable) {
                    Log.d(LOG_TAG, "onError: $e")
                    completion(null, e)
                }
            })
    }
}
