/*
 * Exercises the captions pipeline against a local CaptionsServer that is started before each test
 * and stopped after it. Audio is extracted and combined with FFmpegAudioProcessor, then uploaded
 * and transcribed through FenriroCaptionsLoader, and the result is parsed into captions by
 * CaptionResultsParser. Test audio is synthesised WAV in which each flag is a 100 ms block of tone
 * or silence, so the expected segment times follow from the flags. The connectivity shadow is
 * given Wi-Fi on the active network, and the internet-availability interceptor is built over the
 * same ConnectivityManager.
 */
package com.fenriro.sdk.veui.data.captions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import captions.CaptionsServer
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.processing.FFmpegAudioProcessor
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Captions: the extracted audio is uploaded to the transcription service (here its stand-in) and its words come back timed. */
@RunWith(RobolectricTestRunner::class)
class CaptionsTranscriptionTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Reassigned in setUp for every test, hence lateinit.
     */
    private lateinit var server: CaptionsServer

    @Before
    fun setUp() {
        server = CaptionsServer.start()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Attaches the Wi-Fi capabilities to whichever network is currently active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    @After
    fun tearDown() = server.stop()

    /** As VeUiSdkKoinModule joins them: the service initialised from the captions config, then the loader. */
    private fun loader(apiKey: String) = FenriroCaptionsLoader(
        CaptionsApiService(ARCloudInternetAvailabilityInterceptor(context.getSystemService(ConnectivityManager::class.java)!!)).apply {
            // The config receives true, the given key and the server's jobs and transcription
            // URLs; the loader receives the service only after initialize has run.
            initialize(bundleOf(CaptionsApiService.ARG_CONFIG to CaptionsConfig(true, apiKey, server.jobsUrl(), server.transcribeUrl())))
        }
    )

    /** 16 kHz mono WAV: a tone where [voiced] says so, silence elsewhere, in 100 ms steps. */
    private fun wav(vararg voiced: Boolean): File {
        // 1600 samples per flag is 16000 samples per second times 0.1 s; three flags give 4800
        // samples, or 9600 data bytes.
        val samples = voiced.size * 1600
        // 44 header bytes plus 2 bytes per 16-bit sample, little-endian as RIFF stores its
        // integers.
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // RIFF size is the file length minus 8 (36 plus data); then a 16-byte fmt chunk, PCM
        // format 1, one channel, 16000 Hz, byte rate 32000 (16000 times 2), block align 2, 16
        // bits, and the data chunk size.
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) {
            // Voiced blocks hold a sine of amplitude 8000 stepping 0.2 rad per sample, about 509
            // Hz (0.2 times 16000 divided by 2π); silent blocks are zeros.
            data.putShort(if (voiced[i / 1600]) (8000 * sin(i * 0.2)).toInt().toShort() else 0)
        }
        // Named by flag count, so two calls with the same number of flags write the same file.
        return File(context.cacheDir, "caption_${voiced.size}.wav").apply { writeBytes(data.array()) }
    }

    /** Runs Debian's ffmpeg, as the tests' media are made, to the end. */
    private fun ffmpeg(vararg args: String) =
        assertEquals(0, ProcessBuilder(System.getProperty("fenriro.ffmpeg", "ffmpeg"), "-v", "quiet", "-y", *args).start().waitFor())

    /** An M4A is whole once its index, the moov box that ffmpeg writes last, is in the file. */
    private fun whole(audio: File) = audio.exists() && String(audio.readBytes(), Charsets.ISO_8859_1).contains("moov")

    @Test
    fun audioIsExtractedWholeBeforeExtractReturns() {
        // Tone, tone, silence encoded to AAC: a 300 ms clip that has sound.
        val clip = File(context.cacheDir, "clip.mp4").also { ffmpeg("-i", wav(true, true, false).path, "-c:a", "aac", it.path) }
        // One second of solid colour with no audio stream.
        val picture = File(context.cacheDir, "picture.mp4").also {
            ffmpeg("-f", "lavfi", "-i", "color=size=64x64:duration=1", "-c:v", "mpeg4", it.path)
        }
        val processor = FFmpegAudioProcessor(FFmpeg(context))
        val range = FFmpegAudioProcessor.Range("0ms", "300ms")

        val audio = File(context.cacheDir, "caption_extracted.m4a")
        // The index check right after extract returns shows the output was already complete, not
        // still being written.
        assertTrue(processor.extract(audio, clip.path, range, FFmpegAudioProcessor.Params(64)))
        assertTrue(whole(audio))
        // A clip without sound has no audio to extract.
        val none = File(context.cacheDir, "caption_none.m4a")
        assertFalse(processor.extract(none, picture.path, range, FFmpegAudioProcessor.Params(64)))
    }

    @Test
    fun audioIsCombinedWholeBeforeCombineReturns() {
        // Two blocks and three blocks, 500 ms of audio in all.
        val first = File(context.cacheDir, "first.m4a").also { ffmpeg("-i", wav(true, false).path, "-c:a", "aac", it.path) }
        val second = File(context.cacheDir, "second.m4a").also { ffmpeg("-i", wav(false, false, true).path, "-c:a", "aac", it.path) }
        val processor = FFmpegAudioProcessor(FFmpeg(context))

        val combined = File(context.cacheDir, "caption_combined.m4a")
        // As with extract, the moov check right after the call shows the combined file was
        // finished.
        assertTrue(processor.combine(combined, listOf(first.path, second.path), FFmpegAudioProcessor.Params(64)))
        assertTrue(whole(combined))
        // A piece that is not there leaves nothing to combine.
        val missing = File(context.cacheDir, "missing.m4a").path
        val broken = File(context.cacheDir, "caption_broken.m4a")
        assertFalse(processor.combine(broken, listOf(first.path, missing), FFmpegAudioProcessor.Params(64)))
    }

    @Test
    fun uploadedAudioComesBackAsTimedCaptions() = runBlocking {
        val loader = loader("key")
        // Voiced blocks at indexes 2 to 4 and 8 to 9 give 200 to 500 ms and 800 to 1000 ms, the
        // two segments expected.
        val audio = wav(false, false, true, true, true, false, false, false, true, true, false)
        // The cast throws ClassCastException, failing the test, if upload returns anything other
        // than Success.
        val upload = loader.upload(audio, CaptionsLanguage.ENGLISH, audio.name) as CaptionsUploadResult.Success

        val result = loader.transcribe(upload.location) as LoadCaptionsResult.Success
        assertEquals(listOf(200L to 500L, 800L to 1000L), result.response.segments.map { it.startMs to it.endMs })
        val captions = CaptionResultsParser().parse(result.response, CaptionResultsParser.Params(3000, 1000, 32))
        assertEquals("word1 word2", captions.joinToString(" ") { it.text })
        assertEquals(200L, captions.first().startMs)
    }

    @Test
    fun refusedUnknownAndSilentJobs() = runBlocking {
        val silent = wav(false, false, false)
        assertEquals(CaptionsUploadResult.NoSpeechRecognisedError, loader("").upload(silent, CaptionsLanguage.SPANISH, silent.name))
        // An unknown job location yields a Failure result rather than an exception.
        assertTrue(loader("key").transcribe("missing") is LoadCaptionsResult.Failure)

        val loader = loader("key")
        // With a key, the same silent audio uploads and transcribes as Success, yet the parser
        // makes no captions from it.
        val upload = loader.upload(silent, CaptionsLanguage.SPANISH, silent.name) as CaptionsUploadResult.Success
        val result = loader.transcribe(upload.location) as LoadCaptionsResult.Success
        assertTrue(CaptionResultsParser().parse(result.response, CaptionResultsParser.Params(3000, 1000, 32)).isEmpty())
    }
}
