package com.fenriro.sdk.veui.ui.editing

import android.net.Uri
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.ve.data.VideoBackgroundType
import com.fenriro.sdk.ve.data.VideoDrawParams
import com.fenriro.sdk.ve.data.VideoScaleType
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.data.EditorConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The v2 editor's clip list: deleting a clip keeps the one playing in view and never empties the list. */
@RunWith(RobolectricTestRunner::class)
class TimelineVideoPlaylistTest {

    // The draw params that the SDK's Koin module gives clips by default.
    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs,
        speed = 1f,
        sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
        drawParams = VideoDrawParams(VideoScaleType.CenterInside(VideoBackgroundType.Black)),
        type = VideoSourceType.CAMERA,
        pipApplied = false,
        containsAudio = true
    )

    @Test
    fun deletingAClipSeeksToTheClipThatWasPlayingAndOneClipStays() {
        val playlist = TimelineVideoPlaylist(EditorConfig())
        val (first, second, third) = listOf(clip(2000), clip(3000), clip(4000))
        playlist.prepare(listOf(first, second, third))
        assertEquals(2, playlist.playlistData.value!!.transitions.size)
        assertFalse(playlist.containsChanges())

        // The second clip plays (2500 ms into the timeline) while the first is deleted.
        playlist.delete(index = 0, playerPosition = 2500)

        val after = playlist.playlistData.value!!
        assertEquals(listOf(second, third), after.videos)
        assertEquals(30L, after.seekPositionMs)
        assertEquals(1, after.transitions.size)
        assertEquals(7000L, playlist.calculateTotalDuration())
        assertTrue(playlist.containsChanges())

        playlist.delete(index = 0, playerPosition = 0)
        playlist.delete(index = 0, playerPosition = 0)
        assertEquals(listOf(third), playlist.videoRecords)
    }
}
