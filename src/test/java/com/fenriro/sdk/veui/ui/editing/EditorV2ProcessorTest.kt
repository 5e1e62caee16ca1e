/*
 * Prepares a timeline playlist of two clips, 2000 ms and 3000 ms at normal speed, and hands its
 * duration helper to EditorV2Processor. It then asks calculateAudioEffectDuration how long a new
 * audio effect may run from a playhead at 1000 ms, with up to 10 000 ms of audio, while one 1000
 * ms track already starts at 3000 ms on lane 1.
 */
package com.fenriro.sdk.veui.ui.editing

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.ve.data.VideoBackgroundType
import com.fenriro.sdk.ve.data.VideoDrawParams
import com.fenriro.sdk.ve.data.VideoScaleType
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** A track added on the v2 timeline stops where the next effect of its lane starts and at the videos' end. */
@RunWith(RobolectricTestRunner::class)
class EditorV2ProcessorTest {

    @Test
    fun audioDurationIsCutByTheNextEffectOfItsLaneAndTheVideoEnd() {
        val playlist = TimelineVideoPlaylist(EditorConfig())
        playlist.prepare(listOf(2000L, 3000L).map { duration ->
            VideoRecordRange(
                durationMs = duration,
                speed = 1f,
                sourceUri = Uri.parse("file:///clip$duration.mp4"),
                drawParams = VideoDrawParams(VideoScaleType.CenterInside(VideoBackgroundType.Black)),
                type = VideoSourceType.CAMERA,
                pipApplied = false,
                containsAudio = true
            )
        })
        // The duration helper is handed over before any calculation is asked for.
        EditorV2Processor.setup(playlist.durationHelper, 0)
        val next = EditorMusicEffect(
            uuid = ParcelUuid(UUID.randomUUID()),
            sourceUri = Uri.parse("file:///music.m4a"),
            effectDurationMs = 1000,
            startOnSourceMs = 0,
            startOnTimelineMs = 3000,
            volume = 1f,
            timelineIndex = 1,
            playUri = Uri.parse("file:///music.m4a"),
            normalSpeedEffectDurationMs = 1000,
            equalizerEffect = null,
            fadeEffect = FadeEffect.EMPTY,
            sourceTitle = "next",
            sourceDurationMs = 1000,
            waveData = null,
            type = MusicEffectType.TRACK
        )

        fun duration(lane: Int, selected: ParcelUuid?) = EditorV2Processor.calculateAudioEffectDuration(
            effects = listOf(next),
            timelineIndex = lane,
            selectedEffectUuid = selected,
            playerPositionMs = 1000,
            totalAudioDurationMs = 10_000
        )

        // On lane 1 the next effect starts at 3000 ms, so the new effect gets 3000 − 1000 = 2000
        // ms.
        assertEquals(2000L, duration(lane = 1, selected = null))
        // Lane 2 is empty, so only the videos' end at 2000 + 3000 = 5000 ms bounds the effect:
        // 5000 − 1000 = 4000 ms, which is below the 10 000 ms of audio.
        assertEquals(4000L, duration(lane = 2, selected = null))
        // When the lane's only track is the selected one, it is not taken as the next effect, so
        // the result matches the empty lane's 4000 ms.
        assertEquals(4000L, duration(lane = 1, selected = next.uuid))
    }
}
