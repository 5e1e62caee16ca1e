package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.util.Size
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import captions.CaptionsServer
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.core.data.ConnectionManager
import com.fenriro.sdk.core.data.ConnectionState
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.data.captions.CaptionsApiService
import com.fenriro.sdk.veui.data.captions.CaptionsConfig
import com.fenriro.sdk.veui.data.captions.FenriroCaptionsLoader
import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.koin.core.context.stopKoin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Captions in the v2 editor: the timeline's speech comes back from transcription and is laid on the timeline as captions. */
@RunWith(RobolectricTestRunner::class)
class CaptionsViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: CaptionsServer

    @Before
    fun setUp() {
        server = CaptionsServer.start()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /**
     * A recorded clip [name]: audio in MP4 (made with Debian's ffmpeg, AAC unless [codec] says otherwise) of a tone where
     * [voiced] says so, in 100 ms steps.
     */
    private fun recording(vararg voiced: Boolean, name: String = "clip", codec: String = "aac"): File {
        val samples = voiced.size * 1600
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) {
            data.putShort(if (voiced[i / 1600]) (8000 * sin(i * 0.2)).toInt().toShort() else 0)
        }
        val wav = File(context.cacheDir, "$name.wav").apply { writeBytes(data.array()) }
        val mp4 = File(context.cacheDir, "$name.mp4")
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg", "ffmpeg"), "-v", "quiet", "-y", "-i", wav.path, "-c:a", codec, mp4.path)
        assertEquals(0, ffmpeg.start().waitFor())
        return mp4
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    /** The captions of [clips] as the editor gets them: the timeline's audio uploaded, then the sheet opened. */
    private fun captions(vararg clips: VideoRecordRange): List<CaptionsData> {
        val graph = EditorV2TestGraph(context, clips.toList())
        graph.timelineManager.prepare(graph.session, Size(720, 1280), false, 0)
        val loader = FenriroCaptionsLoader(
            CaptionsApiService(ARCloudInternetAvailabilityInterceptor(context.getSystemService(ConnectivityManager::class.java)!!)).apply {
                initialize(bundleOf(CaptionsApiService.ARG_CONFIG to CaptionsConfig(true, "key", server.jobsUrl(), server.transcribeUrl())))
            }
        )
        val process = graph.captionsProcess(loader)
        val viewModel = CaptionsViewModel(
            graph.editorConfig, graph.sessionHelper, process,
            answering<ConnectionManager>("getHasConnection" to MutableStateFlow(ConnectionState.CONNECTED)),
            graph.videoPlayerHelper, graph.textStyles, graph.typefaceProvider, graph.colorProvider,
            graph.mediaResolutionProvider, graph.mediaSizeResolver, graph.timelineManager, answering(),
            graph.textRenderManager, graph.effectsManager, graph.captionsRepository
        )

        // The editor uploads the timeline's audio before it opens the captions sheet.
        process.upload(viewModel.viewModelScope, CaptionsLanguage.ENGLISH, graph.timelineManager.getVideoRecords())
        viewModel.onCreate()
        idleUntil { graph.effectsManager.captionEffects.isNotEmpty() }

        val captions = viewModel.listOfCaptionsPreview.value!!.map { it.data }
        val effects = graph.effectsManager.captionEffects.sortedBy { it.startOnTimelineMs }
        assertEquals(captions.map { it.startTime }, effects.map { it.startOnTimelineMs })
        assertEquals(CaptionsBottomSheetState.Default, viewModel.captionsBottomSheetState.value)
        return captions
    }

    @Test
    fun transcribedSpeechIsLaidOnTheTimelineAsCaptions() {
        val captions = captions(cameraClip(recording(false, false, true, true, true, false, false, false, true, true, false), 1_100))
        assertEquals("word1 word2", captions.joinToString(" ") { it.text })
    }

    @Test
    fun aClipWhoseSoundCannotBeTakenKeepsItsPlaceOnTheTimeline() {
        // The middle clip's MP3 sound can't go into the captions' M4A as it is, so its length is laid down as silence.
        val captions = captions(
            cameraClip(recording(false, false, true, true, true, false, false, false, false, false, false, name = "first"), 1_100),
            cameraClip(recording(*BooleanArray(10), name = "middle", codec = "libmp3lame"), 1_000),
            cameraClip(recording(false, false, true, true, true, false, false, false, false, false, false, name = "last"), 1_100)
        )
        val caption = captions.single()
        assertEquals("word1 word2", caption.text)
        // The last clip's word ends 500 ms into it, after the 1100 ms and 1000 ms before it (give or take the padding
        // that AAC adds to each piece).
        assertTrue(caption.endTime in 2_500L..2_800L)
    }
}
