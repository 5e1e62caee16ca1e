/*
 * Carries one audio track taken from a source video as a MusicEffect, so export can mix it with
 * music effects. It never applies an equalizer and plays straight from its source Uri.
 */
package com.fenriro.sdk.export.internal

import android.net.Uri
import android.os.ParcelUuid

import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect

/**
 * Wrapper object for passing audio from export video.
 */
data class ExportAudioSource(
    override val uuid: ParcelUuid,
    override val sourceUri: Uri,
    override val startOnSourceMs: Long,
    override val effectDurationMs: Long,
    override val startOnTimelineMs: Long,
    override val normalSpeedEffectDurationMs: Long,
    override val volume: Float,
    override val fadeEffect: FadeEffect,
) : MusicEffect {
    override val equalizerEffect: EqualizerEffect? = null

    override val playUri: Uri = sourceUri
}
