/*
 * Stops playback, rewinds, optionally drops saved effects, clears current effects and stops the
 * process. It then re-uploads for the selected language and starts transcription.
 */
package com.fenriro.sdk.veui.ui.editing

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.ext.SdkLogger

internal suspend fun CaptionsViewModel.restartCaptionsProcess(
    clearSavedCaptions: Boolean
) {
    SdkLogger.debug("CaptionsVM", "Restart captions clear = $clearSavedCaptions")
    playCaptions(false)
    seekToCaptionByTime(0)
    if (clearSavedCaptions) {
        savedCaptionsEffects = emptyList()
    }
    // The index is computed from the effects manager before the repository is cleared.
    val timelineIndex = timelineManager.calculateCaptionsTimelineIndex(effectsManager.getEffects(true))
    captionsRepository.removeAll()
    captionsProcess.stop()
    captionsProcess.upload(
        coroutineScope = viewModelScope,
        language = requireNotNull(selectedCaptionsLanguage.value),
        videoRanges = timelineManager.getVideoRecords(),
        timelineIndex = timelineIndex
    )
    transcribeCaptions()
}
