package com.fenriro.sdk.veui.data.autocut

import com.fenriro.sdk.ve.data.aiclipping.AiClippingTheme
import kotlinx.coroutines.flow.update

/**
 * Body of [AiClippingManager.applyTheme]: resets the error and download progress
 * (and optionally the video volume), then downloads the theme's audio track.
 */
internal suspend fun AiClippingManager.applyThemeBody(resetVideoVolume: Boolean, newTheme: AiClippingTheme) {
    // Both branches clear the error and restart progress at 0 before downloading, so stale error
    // or progress from a previous theme never shows during the new download.
    if (resetVideoVolume) {
        saveVideoVolume(0f)
        stateFlow.update {
            it.copy(
                errorType = null,
                applyThemeProgress = 0,
                videoVolume = 0f,
            )
        }
    } else {
        stateFlow.update {
            it.copy(
                errorType = null,
                applyThemeProgress = 0,
            )
        }
    }

    // Collection suspends this call until the download flow completes.
    aiClippingRepository.downloadAudioTrack(newTheme.trackId, newTheme.trackUrl)
        .collect(ApplyThemeDownloadCollector(this, newTheme))
}

/** The block that [AiClippingManager.applyTheme] launches: [applyThemeBody] for the new theme. */
internal fun AiClippingManager.prepareApplyThemeBlock(
    resetVideoVolume: Boolean,
    newTheme: AiClippingTheme,
): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { applyThemeBody(resetVideoVolume, newTheme) }
