/*
 * Polls the backend for the outcome of a parental consent check whose id is kept in shared
 * preferences, and reports the result as RxBus events. startConsentDetectionIfNeeded schedules a
 * one-shot TimerTask that fetches the detection. A processing status schedules the next task, so
 * polling goes on by chaining rather than by a repeating timer. The stored id doubles as the
 * pending flag: zero means nothing to verify, and each outcome handled below sets it back to zero.
 * On success, the user's restricted profile flag is cleared on the server before success or
 * failure is posted.
 */
package com.zendedex.spotlight.presentation.parent_consent

import android.content.Context

import com.zendedex.spotlight.admob.dto.transcoder.TranscoderPollingType
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.domain.dto.CodableConsentDetection
import com.zendedex.spotlight.cleansource.domain.dto.ConsentDetectionStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOConsentDetection
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.extensions.toString

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

class ConsentDetectionService(val context: Context) {

    /**
     * Counts polls made for the current verification and is multiplied by the poll interval to
     * detect the timeout; it is reset to zero on each outcome.
     */
    private var retryTimes = 0

    private fun getPollingMilliSecs(): Long {
        // Poll interval for parental consent from remote config, falling back to 10000 ms when the
        // config or its entry is missing.
        return (FirebaseRemoteConfigService.instance.transcoderPollingTimeConfig?.get(TranscoderPollingType.parentalConsent))?.pollingMilliSecs ?: 10000L
    }

    private fun getPollingTimeoutMilliSecs(): Long {
        // Overall time limit, 180000 ms by default. With both defaults the task gives up on the
        // 19th run, since 19 × 10000 = 190000 > 180000, while 18 × 10000 = 180000 is not greater.
        return (FirebaseRemoteConfigService.instance.transcoderPollingTimeConfig?.get(TranscoderPollingType.parentalConsent))?.timeoutMilliSecs ?: 180000L
    }

    companion object {

        /**
         * Volatile together with the double-checked lock in getInstance, so threads agree on a
         * single instance.
         */
        @Volatile
        private var instance: ConsentDetectionService? = null

        fun getInstance(context: Context): ConsentDetectionService {
            return instance ?: synchronized(this) {
                // Keeps the application context, so the singleton does not hold on to an Activity.
                instance ?: ConsentDetectionService(context.applicationContext).also { instance = it }
            }
        }
    }

    fun isVerifying(): Boolean {
        // A non-zero stored id means a consent check is still pending.
        return SharedPreferenceUtils.getConsentDetectionId(context) != 0
    }

    fun startConsentDetectionIfNeeded(delay: Long? = null) {
        // Each call creates its own Timer and schedules one run, after the given delay or the
        // configured interval.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val consentDetectionId = SharedPreferenceUtils.getConsentDetectionId(context)
                if (consentDetectionId != 0) {
                    // Incremented before the timeout test, so the first poll already counts as one
                    // interval.
                    retryTimes += 1
                    // Give up once the accumulated polling time exceeds the configured timeout
                    if (retryTimes * getPollingMilliSecs() > getPollingTimeoutMilliSecs()) {
                        retryTimes = 0
                        // Clearing the id makes isVerifying false and makes any later run fall
                        // into the else branch.
                        SharedPreferenceUtils.saveConsentDetectionId(context, 0)
                        // 101: parental consent failed
                        RxBus.getInstance().post(BusEvent(EventIds.EVENT_CONSENT_DETECTION_VERIFY_FAILED, null))
                        cancel()
                        return
                    }
                    // The fetch is asynchronous; the next run is scheduled only from its
                    // processing result.
                    getConsentDetection(consentDetectionId)
                } else {
                    // The id is already zero, so there is nothing to poll.
                    cancel()
                }
            }
        }, delay ?: getPollingMilliSecs())
    }

    private fun getConsentDetection(consentId: Int) {
        val userId = UserManager.getInstance(context).user.userId
        // No observeOn is applied, so the callbacks below run on an io thread. If the API returns
        // null, the safe calls skip subscribing and neither callback runs.
        SpotlightApiManager.getInstance(context).getConsentDetection(userId, consentId)?.subscribeOn(
            Schedulers.io()
        )
            ?.subscribeWith(object : DisposableSingleObserver<CodableConsentDetection?>() {
                override fun onSuccess(t: CodableConsentDetection) {
                    val consentDetection = DTOConsentDetection.fromCodable(t)
                    // A null or unknown status falls into the else branch and is treated as a
                    // failure.
                    when (consentDetection?.status) {
                        ConsentDetectionStatus.success -> {
                            SharedPreferenceUtils.saveConsentDetectionId(context, 0)
                            // Consent was granted, so the restricted flag is turned off on the
                            // server. The event posted depends on whether that update succeeded.
                            updateRestrictedProfile(context, false) {
                                // 100: parental consent confirmed, 101: parental consent failed
                                RxBus.getInstance().post(
                                    BusEvent(
                                        if (it) EventIds.EVENT_CONSENT_DETECTION_VERIFY_SUCCESS
                                        else EventIds.EVENT_CONSENT_DETECTION_VERIFY_FAILED,
                                        null
                                    )
                                )
                                retryTimes = 0
                            }
                        }
                        ConsentDetectionStatus.processing -> {
                            // Chains the next poll after the default interval; retryTimes keeps
                            // growing toward the timeout.
                            startConsentDetectionIfNeeded()
                        }
                        ConsentDetectionStatus.failed -> {
                            SharedPreferenceUtils.saveConsentDetectionId(context, 0)
                            RxBus.getInstance()
                                .post(BusEvent(
                                        EventIds.EVENT_CONSENT_DETECTION_VERIFY_FAILED, null))
                            retryTimes = 0
                        }
                        else -> {
                            SharedPreferenceUtils.saveConsentDetectionId(context, 0)
                            RxBus.getInstance()
                                .post(BusEvent(
                                        EventIds.EVENT_CONSENT_DETECTION_VERIFY_FAILED, null))
                            retryTimes = 0
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // A request or parsing error ends the verification at once, with no further
                    // retry.
                    SharedPreferenceUtils.saveConsentDetectionId(context, 0)
                    RxBus.getInstance().post(BusEvent(EventIds.EVENT_CONSENT_DETECTION_VERIFY_FAILED, null))
                    retryTimes = 0
                }
            })
    }

    /**
     * Sends back the current user's profile with only the restricted flag taken from the argument,
     * and reports true or false to completion.
     */
    fun updateRestrictedProfile(
        context: Context,
        isRestrictedProfile: Boolean,
        completion: (Boolean) -> Unit
    ) {
        val spotlightManager = UserManager.getInstance(context)
        val currentUser = spotlightManager.user

        // Favourite groups and idols are sent as null; the birthday is formatted as yyyy-MM-dd, and a missing
        // one is sent as null.
        val userBody = UserBody(
            currentUser.userPreferredName,
            currentUser.userFullName,
            currentUser.userImageUrl,
            currentUser.userDescription,
            currentUser.userLanguage,
            currentUser.country,
            null,
            null,
            isRestrictedProfile,
            currentUser.isPrivateProfile,
            currentUser.birthDay?.toString("yyyy-MM-dd")
        )

        // The request runs on the io scheduler and the callbacks on the main thread, so completion
        // is invoked on the main thread.
        SpotlightApiManager.getInstance(context).updateUser(currentUser.userId, userBody)
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeWith(object : DisposableSingleObserver<User>() {
                override fun onSuccess(t: User) {
                    // The returned User is not kept; only the outcome is passed on.
                    completion(true)
                }

                override fun onError(e: Throwable) {
                    completion(false)
                }
            })
    }
}
