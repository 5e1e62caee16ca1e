/*
 * Turns the download states of one theme's audio track into updates of the shared manager state,
 * branching first on whether an error is already recorded. With no error, progress is written only
 * while no animated loading progress runs, an error clears the progress, and success marks the
 * theme as downloading, builds a music effect from the local file, applies it and saves the theme.
 * With an error already set, success still applies the track but does not save it, and a further
 * error only sets the error again and logs it.
 */
package com.fenriro.sdk.veui.data.autocut

import android.net.Uri
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTheme
import com.fenriro.sdk.ve.data.aiclipping.DownloadState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collects the download states of a theme's audio track and updates the
 * [AiClippingManager] state: progress, error, or applying the downloaded track.
 */
internal class ApplyThemeDownloadCollector(
    private val manager: AiClippingManager,
    private val newTheme: AiClippingTheme,
) : FlowCollector<DownloadState> {

    override suspend fun emit(value: DownloadState) {
        SdkLogger.debug("AiClippingManager", "Received downloading state = $value")
        val state = manager.stateValue
        val errorType = state.errorType
        if (errorType == null) {
            // No error represented by ErrorType
            when (value) {
                // Download progress is shown only while the animated progress job is not running
                is DownloadState.Progress -> {
                    val animatedProgress = manager.loadingThemesAnimatedProgressJob
                    // A cancelled job counts as not running, so download progress shows again once
                    // the animation is stopped.
                    if (animatedProgress == null || animatedProgress.isCancelled) {
                        manager.stateFlow.update {
                            it.copy(applyThemeProgress = value.progress)
                        }
                    }
                }

                is DownloadState.Error -> {
                    manager.stateFlow.update {
                        it.copy(
                            errorType = AiClippingManager.ErrorType.APPLY_THEME,
                            applyThemeProgress = null
                        )
                    }
                }

                is DownloadState.Success -> {
                    manager.stateFlow.update {
                        it.copy(applyThemeProgress = null, isDownloadingTheme = true)
                    }
                    val trackSource = Uri.fromFile(value.file)
                    val musicEffect = manager.createThemeMusicEffect(newTheme, trackSource)
                    manager.applyThemeInternal(newTheme, musicEffect, recommendedSoundTracks = null)
                    manager.saveTheme()
                }
            }
        } else {
            // An error is already shown: only apply a downloaded track or report a new error
            if (value is DownloadState.Success) {
                val trackSource = Uri.fromFile(value.file)
                val musicEffect = manager.createThemeMusicEffect(newTheme, trackSource)
                manager.applyThemeInternal(newTheme, musicEffect, recommendedSoundTracks = null)
            }

            // Progress states match neither check in this branch, so applyThemeProgress is not
            // updated while an earlier error stays set.
            if (value is DownloadState.Error) {
                // Unlike the no-error branch, applyThemeProgress is left as it is.
                manager.stateFlow.update {
                    it.copy(errorType = AiClippingManager.ErrorType.APPLY_THEME)
                }
                SdkLogger.warning("AiClippingManager", "Error while processing theme = ${value.message}")
            }
        }
    }
}
