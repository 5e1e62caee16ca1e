/*
 * Builds one caption effect per caption for the given timeline index, then on the main thread
 * registers them, rewinds to time 0, resets the playable segment and starts playback.
 */
package com.fenriro.sdk.veui.ui.editing

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.ui.captions.data.defaultPlayableCaptionSegment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CaptionsViewModel.addCaptionEffects(
    captions: List<CaptionsData>,
    timelineIndex: Int
) {
    val effects = captions.map { captionsRepository.createEffect(it, preferredVideoSize, timelineIndex) }
    // Effect creation runs on the caller's dispatcher, and only the repository and playback
    // updates switch to Main.
    withContext(Dispatchers.Main) {
        captionsRepository.addAll(effects)
        SdkLogger.debug("CaptionsVM", "Captions added")
        seekToCaptionByTime(0)
        notifyPlayableCaptionSegment(defaultPlayableCaptionSegment)
        playCaptions(true)
    }
}
