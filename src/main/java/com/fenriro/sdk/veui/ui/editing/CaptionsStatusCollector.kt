/*
 * Reacts to each captions process status by updating the view model. Failures map to error states
 * on the bottom sheet. Success publishes the captions, resets the sheet and adds caption effects.
 * Progress and cancel statuses are only logged. In every branch that posts a sheet state, an open
 * ChangeLanguage sheet is left in place.
 */
package com.fenriro.sdk.veui.ui.editing

import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.captions.CaptionsProcessStatus
import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import kotlinx.coroutines.flow.FlowCollector

internal class CaptionsStatusCollector(
    private val viewModel: CaptionsViewModel
) : FlowCollector<CaptionsProcessStatus?> {
    override suspend fun emit(status: CaptionsProcessStatus?) {
        SdkLogger.debug(TAG, "Received new status = $status")
        // Every status, including null, is stored before it is handled. A null status matches no
        // case and reaches the warning branch.
        viewModel.lastCaptionProcessStatus = status
        when (status) {
            CaptionsProcessStatus.Failure,
            CaptionsProcessStatus.NoSpeechRecognized,
            CaptionsProcessStatus.NoInternetConnection -> {
                // Failure and NoSpeechRecognized both show the NoSpeechRecognized sheet. Only
                // NoInternetConnection gets its own sheet.
                if (viewModel._captionsBottomSheetState.value != CaptionsBottomSheetState.ChangeLanguage) {
                    when (status) {
                        is CaptionsProcessStatus.NoInternetConnection -> {
                            viewModel._captionsBottomSheetState.postValue(CaptionsBottomSheetState.NoInternetConnection)
                        }
                        else -> viewModel._captionsBottomSheetState.postValue(CaptionsBottomSheetState.NoSpeechRecognized)
                    }
                }
            }
            is CaptionsProcessStatus.InProgress -> {
                SdkLogger.debug(TAG, "Captions processing is in progress")
            }
            CaptionsProcessStatus.Canceled -> {
                SdkLogger.debug(TAG, "Caption processing canceled")
            }
            is CaptionsProcessStatus.Success -> {
                viewModel.enableCaptionPreviewScroller(true)
                // Each recognized caption is published unchecked.
                viewModel.notifyCheckableCaptions(status.captions.map {
                    CheckableData(it, false)
                })
                if (viewModel._captionsBottomSheetState.value != CaptionsBottomSheetState.ChangeLanguage) {
                    viewModel._captionsBottomSheetState.postValue(CaptionsBottomSheetState.Default)
                }
                // The effects go on the timeline index held by the captions process, the same
                // index its upload was started with.
                viewModel.addCaptionsEffects(status.captions, viewModel.captionsProcess.timelineIndex)
            }
            else -> {
                SdkLogger.warning(TAG, "Unhandled state - $status")
            }
        }
    }
    companion object {
        private const val TAG = "CaptionsVM"
    }
}
