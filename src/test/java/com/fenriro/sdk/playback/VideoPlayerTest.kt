package com.fenriro.sdk.playback

import android.net.Uri
import android.os.Looper
import android.util.Size
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.zendedex.spotlight.SpotlightApp
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** A clip of [seconds] made with Debian's ffmpeg. */
    private fun clip(name: String, seconds: Int): VideoRecordRange {
        val file = app.filesDir.resolve("$name.mp4")
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg", "ffmpeg"), "-v", "quiet", "-y", "-f", "lavfi",
            "-i", "testsrc=duration=$seconds:size=160x120:rate=15", "-pix_fmt", "yuv420p", file.path).start()
        assertEquals(0, ffmpeg.waitFor())
        return VideoRecordRange(durationMs = seconds * 1000L, speed = 1f, sourceUri = Uri.fromFile(file),
            type = VideoSourceType.GALLERY, pipApplied = false, containsAudio = false)
    }

    /** Runs the program's clock on by [ms] (ExoPlayer's playback clock follows it), letting the player's threads keep up. */
    private fun advance(ms: Long) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    /** The editors' player over a 1 s + 2 s playlist: play is dropped while the licence check refuses; then seek, play, pause. */
    @Test
    fun playPauseAndSeekOverAPlaylist() {
        // A licence parsed behind the check (LicenseTest's way); the licence library's check still refuses it.
        TestLicence.grant("""{"veSdk": "*"}""", sessionValid = false)
        val player = GlobalContext.get().get<VideoPlayerProvider>().getInstance(Size(160, 120))
        val states = CopyOnWriteArrayList<PlayerState>()
        val durations = CopyOnWriteArrayList<List<LongRange>>()
        player.setCallback(object : VideoPlayer.Callback {
            override fun onPlayStateChanged(state: PlayerState) { states += state }
            override fun onRangeDurationsMsUpdated(durationsMs: List<LongRange>) { durations += durationsMs }
        })
        player.setVideoRanges(listOf(clip("first", 1), clip("second", 2)))
        player.play(false)
        advance(4_000)
        assertEquals(listOf(listOf(0L..1000L, 0L..2000L)), durations)
        assertFalse(PlayerState.FINISHED in states)

        TestLicence.grant("""{"veSdk": "*"}""")
        // 1.5 s into the playlist is 0.5 s into the second clip: 1.5 s are left to play.
        player.seekTo(1_500, false)
        player.play(false)
        advance(1_000)
        player.pause()
        advance(2_000)
        assertEquals(PlayerState.IDLE, states.last())
        player.play(false)
        advance(1_000)
        assertEquals(PlayerState.FINISHED, states.last())
    }
}
