/*
 * Additional audio track exposed as a MusicEffect with fixed extras: its normal-speed duration
 * equals effectDurationMs, it plays sourceUri directly, and it carries no equalizer and an empty
 * fade.
 */
package com.fenriro.sdk.playback.internal.exoplayer

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect

internal data class ExoPlayerAdditionalAudioSource(
    override val uuid: ParcelUuid,
    override val sourceUri: Uri,
    override val startOnSourceMs: Long,
    override val effectDurationMs: Long,
    override val startOnTimelineMs: Long,
    override val volume: Float,
) : MusicEffect {
    override val normalSpeedEffectDurationMs: Long = effectDurationMs
    override val playUri: Uri = sourceUri
    override val equalizerEffect: Nothing? = null
    override val fadeEffect: FadeEffect = FadeEffect.EMPTY
}
