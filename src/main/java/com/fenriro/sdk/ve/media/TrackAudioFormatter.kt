/*
 * Builds one TrackAudioFormatter per music track uuid from filter strings, each tied to a time
 * window of that track. One builder turns fade lengths into afade windows. The other intersects
 * each speed effect with each track and emits atempo windows. Both group the windows by uuid and
 * sort them by start time.
 */
package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.media.AudioSamplesHolder
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

interface TrackAudioFormatter {
    fun addSamples(data: AudioSamplesHolder)
    fun flush() : List<AudioSamplesHolder>
    fun release()
    fun reset(fromPts: Rational)
    fun getQueue(): BufferQueue
    val isFinished: Boolean
}

fun List<MusicEffect>.getFormatters(): Map<ParcelUuid, TrackAudioFormatter> {
    val infos = mapNotNull { audio ->
        val formatters = mutableListOf<FormatterInfo>()
        // A 1500 ms fade-in gives a window from 0 to 1500/1000 s.
        if (audio.fadeEffect.fadeInDurationMs != 0L){
            formatters.add(
                FormatterInfo(
                    uuid = audio.uuid,
                    startSec = Rational(0L),
                    endSec = Rational(audio.fadeEffect.fadeInDurationMs, 1000L),
                    filterGraph = "afade=t=in:d=${audio.fadeEffect.fadeInDurationMs}ms"
                )
            )
        }
        // With a 10000 ms track and a 2000 ms fade-out, the window starts at 8000/1000 s and is
        // open-ended, and the fade starts at 8000ms.
        if (audio.fadeEffect.fadeOutDurationMs != 0L) {
            formatters.add(
                FormatterInfo(
                    uuid = audio.uuid,
                    startSec = Rational(
                        audio.normalSpeedEffectDurationMs - audio.fadeEffect.fadeOutDurationMs,
                        1000L
                    ),
                    endSec = Rational(Long.MAX_VALUE),
                    filterGraph = "afade=t=out:st=${audio.normalSpeedEffectDurationMs - audio.fadeEffect.fadeOutDurationMs}ms:d=${audio.fadeEffect.fadeOutDurationMs}ms"
                )
            )
        }
        formatters
    }.flatten()
    return create(infos)
}

fun List<MusicEffect>.getFormatters(speed: Iterable<SpeedTimedEffect>): Map<ParcelUuid, TrackAudioFormatter> {
    val infos = speed
        .sortedBy { it.startTotal }
        .map { it.getFormatters(this) }
        .flatten()
    return create(infos)
}

private fun SpeedTimedEffect.getFormatters(audios: List<MusicEffect>): List<FormatterInfo> {
    return audios.mapNotNull { audio ->
        val audioEndMs = audio.startOnTimelineMs + audio.normalSpeedEffectDurationMs
        // The pair is skipped only when one interval ends before the other starts; intervals that
        // only touch at an end still count.
        if (!(endTotal < audio.startOnTimelineMs || audioEndMs < startTotal)) {
            // Converts effect times to track-local ms and clamps them to the track. A track placed
            // at 5000 ms and lasting 4000 ms, with an effect from 3000 to 7000, gets 0 to
            // 2000/1000 s.
            FormatterInfo(
                uuid = audio.uuid,
                startSec = Rational((startTotal - audio.startOnTimelineMs).coerceAtLeast(0L), 1000L),
                endSec = Rational((endTotal - audio.startOnTimelineMs).coerceAtMost(audio.normalSpeedEffectDurationMs), 1000L),
                filterGraph = "atempo=$speedValue"
            )
        } else null
    }
}

private fun create(list: List<FormatterInfo>): Map<ParcelUuid, AudioFormatterInternal> {
    return list
        .groupBy { it.uuid }
        .mapValues {
            if (it.value.isEmpty()) null
            else it.value
        }
        .mapNotNull {
            it.value?.let { value ->
                it.key to AudioFormatterInternal(value.sortedBy { it.startSec })
            }
        }.toMap()
}
