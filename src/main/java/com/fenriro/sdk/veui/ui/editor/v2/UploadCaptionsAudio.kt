/*
 * Starts a captions upload for the given recorded ranges, at a timeline index computed from the
 * current effects, once earlier captions audio is cleared; the upload runs in the view model's
 * scope.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.domain.VideoRecordRange

internal suspend fun VideoEditorV2ViewModel.uploadCaptionsAudio(videos: List<VideoRecordRange>) {
    val index = timelineManager.calculateCaptionsTimelineIndex(effectsManager.getEffects(true))
    // Wait until the previously generated captions audio is cleared before uploading again
    clearPreviousCaptionsAudioAsync().await()
    SdkLogger.debug("VEV2VM", "Prepare initial captions")

    captionsProcess.upload(
        viewModelScope,
        effectsManager.captionsLanguage!!,
        videos,
        index
    )
}
