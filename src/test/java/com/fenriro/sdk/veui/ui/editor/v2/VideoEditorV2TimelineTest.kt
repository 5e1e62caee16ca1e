package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.ParcelUuid
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The blocks of the v2 editor's timeline, as VideoEditorV2TimelineViewProvider draws them for the effects container. */
@RunWith(RobolectricTestRunner::class)
class VideoEditorV2TimelineTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val provider = VideoEditorV2TimelineViewProvider()

    private fun music(type: MusicEffectType, artist: String?, durationMs: Long = 3000) = EditorMusicEffect(
        uuid = ParcelUuid(UUID.randomUUID()),
        sourceUri = Uri.parse("file:///song.wav"),
        effectDurationMs = durationMs,
        startOnSourceMs = 500,
        startOnTimelineMs = 1000,
        volume = 1f,
        timelineIndex = 0,
        playUri = Uri.parse("file:///song.wav"),
        normalSpeedEffectDurationMs = durationMs,
        equalizerEffect = null,
        fadeEffect = FadeEffect.EMPTY,
        sourceTitle = "Song",
        sourceDurationMs = 10_000,
        waveData = null,
        type = type,
        sourceArtist = artist
    )

    /** A track is a sound-wave block named "title - artist", as wide as its duration at the timeline's scale. */
    @Test
    fun musicTrackBlock() {
        val view = provider.provideView(context, music(MusicEffectType.TRACK, "Band"), 0.1) as SoundWaveView
        assertEquals("Song - Band", view.descriptionText)
        assertEquals(300, view.layoutParams.width)
    }

    /** An update renames the block when the artist changes; voice-overs and tracks get colours of their own at the caller's alpha. */
    @Test
    fun blockUpdateAndColours() {
        val previous = music(MusicEffectType.TRACK, null)
        val view = provider.provideView(context, previous, 0.1) as SoundWaveView
        assertEquals("Song", view.descriptionText)
        provider.updateView(view, previous.copy(sourceArtist = "Band"), previous, 0.1)
        assertEquals("Song - Band", view.descriptionText)

        val voice = provider.provideBackgroundColor(context, music(MusicEffectType.VOICE, null), 128, true)
        val track = provider.provideBackgroundColor(context, previous, 128, true)
        assertNotEquals(voice, track)
        assertEquals(128, Color.alpha(track))
    }
}
