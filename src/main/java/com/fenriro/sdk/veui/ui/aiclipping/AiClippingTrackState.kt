/*
 * Groups one AI clipping track with its download state and whether it is playing.
 */
package com.fenriro.sdk.veui.ui.aiclipping

import com.fenriro.sdk.core.domain.DownloadStateType
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack

data class AiClippingTrackState(
    val downloadStateType: DownloadStateType,
    val isPlaying: Boolean,
    val track: AiClippingTrack
)
