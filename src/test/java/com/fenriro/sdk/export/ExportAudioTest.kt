package com.fenriro.sdk.export

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.encoding.AudioEncoderThread
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.effects.ve.speed.RapidEffect
import com.fenriro.sdk.export.internal.ExportAudioSource
import com.fenriro.sdk.export.internal.ExportAudioThreadFactory
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExportAudioTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /**
     * The export's audio of a clip sped up twice, from the audio thread factory that ExportTask hands the muxer (which
     * starts it once the video encoder has its surface: not on this host, see ExportFlowTest). The clip's track, made
     * by ffmpeg (a second of silence, then a 440 Hz tone), goes through the audio formatter's tempo filter (the
     * native-ve-sdk stand-in): the encoder gets one second of PCM, silent, then the tone at its own pitch.
     */
    @Test
    fun aSpedUpClipsAudioGoesThroughTheFormatter() {
        TestLicence.grant("""{"veSdk": "*"}""")
        // In the export the engine's library is loaded by then (its video decoder); BufferQueue doesn't load it.
        System.loadLibrary("native-ve-sdk")
        val file = app.filesDir.resolve("tone.mp4")
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg"), "-v", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=size=64x64:rate=10:duration=2", "-f", "lavfi", "-i",
            "aevalsrc=if(lt(t\\,1)\\,0\\,0.5*sin(2*PI*440*t)):s=44100:c=stereo:d=2", "-pix_fmt", "yuv420p", file.path).start()
        check(ffmpeg.waitFor() == 0) { "ffmpeg made no clip" }
        val source = ExportAudioSource(ParcelUuid(UUID.randomUUID()), Uri.fromFile(file), startOnSourceMs = 0,
            effectDurationMs = 1_000, startOnTimelineMs = 0, normalSpeedEffectDurationMs = 2_000, volume = 1f,
            fadeEffect = FadeEffect.EMPTY)
        val pcm = ByteArrayOutputStream()
        val finished = CountDownLatch(1)
        ExportAudioThreadFactory(app, emptyList(), listOf(source), listOf(SpeedTimedEffect(RapidEffect()))).startAndGet(
            object : AudioEncoderThread.Encoder {
                override fun processBuffer(input: ByteBuffer, presentationTimeUs: Long) =
                    pcm.write(ByteArray(input.remaining()).also { input.get(it) })
            },
            object : AudioEncoderThread.EncoderListener {
                override fun onAudioEncodingFinished() = finished.countDown()
            })
        assertTrue(finished.await(60, TimeUnit.SECONDS))

        val left = ShortArray(pcm.size() / 2).also {
            ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer().get(it)
        }.filterIndexed { i, _ -> i % 2 == 0 }
        assertEquals(44_100.0, left.size.toDouble(), 2_205.0)
        assertTrue(left.take(17_640).all { abs(it.toInt()) < 300 })
        // The last 0.4 s: a 440 Hz tone crosses zero about 352 times (twice that if the pitch went up with the tempo).
        val crossings = left.takeLast(17_640).zipWithNext().count { (a, b) -> (a < 0) != (b < 0) }
        assertEquals(352.0, crossings.toDouble(), 40.0)
    }

    /**
     * A clip whose audio starts a second into the timeline: the encoder gets that second as silence stamped from 0,
     * each buffer after the one before, and then the clip's audio.
     */
    @Test
    fun aLaterClipsAudioIsPrecededBySilenceStampedFromTheStart() {
        TestLicence.grant("""{"veSdk": "*"}""")
        val file = app.filesDir.resolve("late.mp4")
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg"), "-v", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=size=64x64:rate=10:duration=1", "-f", "lavfi", "-i", "sine=f=440:r=44100:d=1", "-ac", "2",
            "-pix_fmt", "yuv420p", file.path).start()
        check(ffmpeg.waitFor() == 0) { "ffmpeg made no clip" }
        val source = ExportAudioSource(ParcelUuid(UUID.randomUUID()), Uri.fromFile(file), startOnSourceMs = 0,
            effectDurationMs = 1_000, startOnTimelineMs = 1_000, normalSpeedEffectDurationMs = 1_000, volume = 1f,
            fadeEffect = FadeEffect.EMPTY)
        val stamps = mutableListOf<Long>()
        val finished = CountDownLatch(1)
        ExportAudioThreadFactory(app, emptyList(), listOf(source), emptyList()).startAndGet(
            object : AudioEncoderThread.Encoder {
                override fun processBuffer(input: ByteBuffer, presentationTimeUs: Long) {
                    stamps += presentationTimeUs
                }
            },
            object : AudioEncoderThread.EncoderListener {
                override fun onAudioEncodingFinished() = finished.countDown()
            })
        assertTrue(finished.await(60, TimeUnit.SECONDS))

        assertEquals(0L, stamps.first())
        assertTrue(stamps.zipWithNext().all { (a, b) -> a < b })
    }
}
