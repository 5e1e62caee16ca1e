/*
 * Pairs a playback range of Long values with a playback offset.
 */
package com.fenriro.sdk.ve.flow.session

import kotlin.ranges.LongRange

internal data class AudioEffectInfo(
    val playbackRange: LongRange,
    val playbackOffset: Long
)
