/*
 * Turns the outcome of a parent-consent identity check into a profile restriction update, a bus
 * event and a bottom sheet. On a verified check, execute runs the restriction use case with the
 * loader shown while it works. A non-null result posts event 97 and shows the success sheet. A
 * null result, or a check that failed outright, posts event 98 and shows the failure sheet.
 */
package com.zendedex.spotlight

import android.app.Activity
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.domain.usecase.UpdateUserProfileRestrictionUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.view.AppBottomSheet
import javax.inject.Inject

class MainActivityViewModel @Inject constructor(
    private val updateUserProfileRestrictionUseCase: UpdateUserProfileRestrictionUseCase
) : BaseViewModelWithCoroutineScopeOwner() {

    private fun showParentConsentSuccessBottomSheet(activity: Activity) {
        // getInstance may return null, in which case no sheet is shown and nothing else happens.
        AppBottomSheet.getInstance()?.showSuccessBottomSheet(
            context = activity,
            title = "Full Access Granted",
            message = "Congrats! This account is unlocked and you can now use all of the features.",
            actionButtonTapped = { }
        )
    }

    private fun showParentConsentFailedBottomSheet(activity: Activity) {
        AppBottomSheet.getInstance()?.showErrorBottomSheet(
            context = activity,
            title = "Sorry, we were unable to verify your identity!",
            message = "Please try again or email us at support@app.example for more assistance.",
            actionButtonTapped = { }
        )
    }

    fun onParentConsentDetectionVerifySuccess(activity: Activity, isRestrictedProfile: Boolean) {
        execute(
            useCase = updateUserProfileRestrictionUseCase,
            params = UpdateUserProfileRestrictionUseCase.Params(isRestrictedProfile)
        ) {
            onStart { showLoading() }
            // The loader is hidden before branching, so it is cleared for both a non-null and a
            // null result.
            onSuccess { result ->
                hideLoading()
                result?.let {
                    // 97: user profile update succeeded
                    RxBus.getInstance().post(BusEvent(97, null))
                    showParentConsentSuccessBottomSheet(activity)
                } ?: kotlin.run {
                    // 98: user profile update failed
                    RxBus.getInstance().post(BusEvent(98, null))
                    showParentConsentFailedBottomSheet(activity)
                }
            }
            // Unlike a null result, an error posts no bus event; only the loader is hidden and the
            // failure sheet shown.
            onError {
                hideLoading()
                showParentConsentFailedBottomSheet(activity)
            }
        }
    }

    /**
     * No use case runs here; it gives the same 98 event and failure sheet as a null update result.
     */
    fun onParentConsentDetectionVerifyFailed(activity: Activity) {
        RxBus.getInstance().post(BusEvent(98, null))
        showParentConsentFailedBottomSheet(activity)
    }
}
