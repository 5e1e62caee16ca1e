/*
 * Backs the parental consent options screen. It builds one consent option per ConsentOptionType,
 * using the cached entry for each type when there is one and otherwise a default based on geo data
 * and remote config, and exposes the list as LiveData. Recording an attempt changes that option's
 * count and lock in place, saves it to the cache, and posts the same list again so observers
 * render again. A separate path changes profile restriction through a use case and reports the
 * result through two callbacks.
 */
package com.zendedex.spotlight.presentation.parent_consent.options

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.ConsentOptionType
import com.zendedex.spotlight.cleansource.domain.dto.DTOConsentOption
import com.zendedex.spotlight.cleansource.domain.usecase.UpdateUserProfileRestrictionUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.view.AppBottomSheet

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConsentOptionsViewModel @Inject constructor(
    private val repo: Repository,
    private val updateUserProfileRestrictionUseCase: UpdateUserProfileRestrictionUseCase
): BaseViewModelWithCoroutineScopeOwner() {
    /**
     * Starts as an empty list, so an attempt recorded before onViewCreated has loaded the options
     * finds no index and returns early.
     */
    private val consentOptions = MutableLiveData<List<DTOConsentOption>>(listOf())
    fun getConsentOptions(): MutableLiveData<List<DTOConsentOption>> {
        return consentOptions
    }

    /**
     * The screen sets these before calling updateRestrictedProfile; while they are null, outcomes
     * are dropped.
     */
    var onSuccessUpdateRestrictedProfile: ((Boolean) -> Unit)? = null
    var onFailToUpdateRestrictedProfile: (() -> Unit)? = null

    fun updateRestrictedProfile(restricted: Boolean) {
        // Only unrestricting goes through the use case; restricting reports success at once and
        // never shows loading.
        if (restricted) {
            // No API call is needed when restricting the profile
            onSuccessUpdateRestrictedProfile?.invoke(restricted)
        } else {
            execute(updateUserProfileRestrictionUseCase, UpdateUserProfileRestrictionUseCase.Params(restricted)) {
                onStart { showLoading() }
                onSuccess { user -> onRestrictedProfileUpdated(restricted = restricted, user = user) }
                onError {
                    hideLoading()
                    onFailToUpdateRestrictedProfile?.invoke()
                }
            }
        }
    }

    /**
     * A successful call that returns a null user still counts as a failure; loading is hidden on
     * both branches.
     */
    private fun onRestrictedProfileUpdated(restricted: Boolean, user: User?) {
        hideLoading()
        if (user != null) {
            onSuccessUpdateRestrictedProfile?.invoke(restricted)
        } else {
            onFailToUpdateRestrictedProfile?.invoke()
        }
    }

    /**
     * Shares its name with the public getter, and the call with no arguments inside resolves to
     * that getter. It runs on Dispatchers.IO, so it must use postValue rather than setting the
     * value directly, and it switches to Main only to run completion.
     */
    private fun getConsentOptions(context: Context, completion: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = UserManager.getInstance(context).user.userId!!
            // Lowercased so it compares with the remote config country below regardless of case.
            val countryCode = repo.getGeoData(userId)?.data?.country?.lowercase() ?: ""

            val parentalConsentCountry = FirebaseRemoteConfigService.getInstance().getString(FirebaseRemoteConfigKey.parentalConsentCountry).lowercase()
            val enableVerifyWithQuestionOption = FirebaseRemoteConfigService.getInstance().getBool(FirebaseRemoteConfigKey.enableVerifyWithQuestionOption)
            // A cached option for a type is used as it is; the default is built only when nothing
            // is cached. Its boolean argument is true only for QUESTION, when the country differs
            // from the configured one or the question flag is off. Attempts are saved with no
            // expiry, so once a type is cached, later config or country changes no longer affect
            // it.
            getConsentOptions().postValue(ConsentOptionType.entries.toList().map { optionType ->
                val consentOption = CacheManager.getInstance(context).getCodableObject<DTOConsentOption>(CacheManager.Key.ConsentOption(optionType.name))
                consentOption ?: DTOConsentOption(optionType.name, optionType == ConsentOptionType.QUESTION && (countryCode != parentalConsentCountry || !enableVerifyWithQuestionOption), 0, 0L, 0L)
            })

            viewModelScope.launch(Dispatchers.Main) {
                completion.invoke()
            }
        }
    }

    /**
     * Returns without effect if the list is null or has no option of this type.
     */
    fun updateConsentOptionAttempt(context: Context, type: ConsentOptionType) {
        val index = consentOptions.value?.indexOfFirst { it.type == type.name }
        if (index == null || index == -1) return

        val attemptCount = consentOptions.value?.getOrNull(index)?.attemptCount ?: 0
        val lockSeconds: Long
        var newAttemptCount = attemptCount + 1
        // Worked numbers: a stored count of 0 becomes 1 with a 60-second lock; a count of 4
        // becomes 5, which exceeds 4, so the lock is 86,400 seconds and the count resets to 0.
        if (newAttemptCount > 4) {
            lockSeconds = 60L * 60 * 24 // Lock the option for 1 day and reset the attempt count
            newAttemptCount = 0
        } else {
            lockSeconds = 60L // Lock the option for 1 minute
        }
        // These writes change the DTO inside the current list in place; no new list is created.
        consentOptions.value?.getOrNull(index)?.attemptCount = newAttemptCount
        consentOptions.value?.getOrNull(index)?.lockSeconds = lockSeconds
        // Stored in epoch seconds, the same unit as lockSeconds.
        consentOptions.value?.getOrNull(index)?.lastUpdateAttemptTimeInterval = Date().time / 1000

        consentOptions.value?.getOrNull(index)?.let { consentOption ->
            CacheManager.getInstance(context).saveCodableObject(consentOption, CacheManager.Key.ConsentOption(consentOption.type), CacheManager.CacheExpireTimeInterval.None)
        }

        // Posts the same list instance again so observers run again and read the changed fields.
        consentOptions.postValue(consentOptions.value)
    }

    fun onViewCreated(context: Context, completion: () -> Unit) {
        getConsentOptions(context, completion)
    }

    /**
     * Posts the current list again, when there is one, so observers run again after the screen
     * resumes.
     */
    fun onResume() {
        consentOptions.value?.let {
            consentOptions.postValue(it)
        }
    }

    /**
     * Each countdown callback posts the current list again, even when it is null, so observers run
     * again.
     */
    fun onCountDownVideoOptionComplete() {
        consentOptions.postValue(consentOptions.value)
    }

    fun onCountDownQuestionOptionComplete() {
        consentOptions.postValue(consentOptions.value)
    }

    fun onCountDownPaymentOptionComplete() {
        consentOptions.postValue(consentOptions.value)
    }

    /**
     * Passes true to completion when the error sheet is requested, for a missing or inactive
     * option. If AppBottomSheet.getInstance() returns null, no sheet appears but true is still
     * passed.
     */
    fun showDisabledConsentOptionErrorIfNeeded(context: Activity, type: ConsentOptionType, completion: (Boolean) -> Unit) {
        val option = consentOptions.value?.firstOrNull { it.type == type.name }
        if (option == null || !option.isActive) {
            AppBottomSheet.getInstance()?.showErrorBottomSheet(context, "Oops!", "Sorry, we are unable to verify parental consent. Please try later or try another verification option.") { }
            completion.invoke(true)
        } else {
            completion.invoke(false)
        }
    }
}
