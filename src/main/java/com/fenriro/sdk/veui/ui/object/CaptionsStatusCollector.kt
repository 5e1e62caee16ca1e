/*
 * Handles each caption-processing status from a flow by updating the view model's state and
 * LiveData. Every status, null included, is first stored as lastCaptionProcessStatus. Failure
 * kinds switch the bottom sheet to an error state. Success fills the preview list and adds caption
 * effects. Other statuses are only logged.
 */
package com.fenriro.sdk.veui.ui.`object`

import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.captions.CaptionsProcessStatus
import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import kotlinx.coroutines.flow.FlowCollector

internal class CaptionsStatusCollector(
    private val viewModel: ObjectEffectEditorViewModel
) : FlowCollector<CaptionsProcessStatus?> {

    override suspend fun emit(status: CaptionsProcessStatus?) {
        SdkLogger.debug("CaptionsProcessor", "Received new status = $status")
        // This is stored before the branch, so null and unhandled statuses are recorded too.
        viewModel.lastCaptionProcessStatus = status
        when (status) {
            CaptionsProcessStatus.Failure,
            CaptionsProcessStatus.NoSpeechRecognized,
            CaptionsProcessStatus.NoInternetConnection -> {
                val captionsBottomSheetState = viewModel._captionsBottomSheetState.value
                // An open language picker is never replaced by an error sheet.
                if (captionsBottomSheetState != CaptionsBottomSheetState.ChangeLanguage) {
                    // NoInternetConnection gets its own sheet, while Failure and
                    // NoSpeechRecognized both map to NoSpeechRecognized.
                    val newBottomSheetState = if (status is CaptionsProcessStatus.NoInternetConnection) {
                        CaptionsBottomSheetState.NoInternetConnection
                    } else {
                        CaptionsBottomSheetState.NoSpeechRecognized
                    }
                    // postValue applies later on the main thread, so a read right after this may
                    // still see the old state.
                    viewModel._captionsBottomSheetState.postValue(newBottomSheetState)
                }
            }

            is CaptionsProcessStatus.InProgress -> SdkLogger.debug(
                "EffectEditorViewModel",
                "Captions processing is in progress"
            )

            CaptionsProcessStatus.Canceled -> SdkLogger.debug(
                "EffectEditorViewModel",
                "Caption processing canceled"
            )

            is CaptionsProcessStatus.Success -> {
                viewModel.enableCaptionPreviewScroller(true)
                // Each caption starts unchecked in the preview list.
                viewModel._listOfCaptionsPreview.postValue(
                    status
                        .captions
                        .map { CheckableData(it, false) }
                )
                // The same language-picker guard as the failure branch, resetting the sheet to
                // Default.
                if (viewModel._captionsBottomSheetState.value != CaptionsBottomSheetState.ChangeLanguage) {
                    viewModel._captionsBottomSheetState.postValue(CaptionsBottomSheetState.Default)
                }
                // Effects are added last, after the preview and sheet updates are posted.
                viewModel.addCaptionsEffects(status.captions)
            }
            else -> SdkLogger.warning("EffectEditorViewModel", "Unhandled state - $status")
        }
    }
}
