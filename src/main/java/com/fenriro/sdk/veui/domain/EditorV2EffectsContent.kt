/*
 * Bundles the timeline's timed effects and count with a DurationHelper and the playback effects;
 * toString prints only the two counts, which keeps log lines short.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper

data class EditorV2EffectsContent(
    val timelineEffects: List<TimedEffect>,
    val timelineCount: Int,
    val durationHelper: DurationHelper,
    val playbackEffects: Effects
) {
    override fun toString(): String =
        "timelineCount = $timelineCount, timeline effects count = ${timelineEffects.size}"
}
