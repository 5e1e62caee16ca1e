/*
 * Pairs captions data with whether playback is running.
 */
package com.fenriro.sdk.veui.ui.captions.data

import com.fenriro.sdk.veui.captions.CaptionsData

data class CaptionsEditingData(
    val captionsData: CaptionsData,
    val isPlaying: Boolean
)
