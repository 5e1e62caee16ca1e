/*
 * Drives VoiceRecorderHelper with the app's AndroidMediaVoiceRecorder over an EditorV2TestGraph of
 * one 10 s clip. The playhead is fed through a MutableLiveData, and finished takes are collected
 * from the callbacks into a list. Coroutine dispatchers are replaced globally through
 * CoroutineDispatcherProvider.set before each graph is built. After each test they are restored to
 * Main and IO, and Koin is stopped. The first test runs both dispatchers unconfined; the second
 * sends them to Main and polls until the microphone data and then the take arrive.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MediaSessionStorageProvider
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.voicerecording.AndroidMediaVoiceRecorder
import com.zendedex.spotlight.TestSession
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The v2 editor's voice-over: the microphone (AudioRecord) records from the playhead into a WAV track; a take under 500 ms is dropped. */
@RunWith(RobolectricTestRunner::class)
class VoiceOverRecordingTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The recorder writes its takes into this folder, and the first test counts the files left
     * there.
     */
    private val sessionDir = File(context.cacheDir, "session").apply { mkdirs() }

    /**
     * Both default and io map to the io argument, and unconfined is always Dispatchers.Unconfined.
     */
    private fun inPlace(main: CoroutineDispatcher, io: CoroutineDispatcher) =
        CoroutineDispatcherProvider.set(object : CoroutineDispatcherProvider.DispatcherProvider {
            override val main = main
            override val default = io
            override val io = io
            override val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
        })

    /** The app's recorder, writing into the session's folder. */
    private fun recorder() = AndroidMediaVoiceRecorder(
        MediaFileNameHelper(),
        answering<DraftManager>("getStorageProvider" to answering<MediaSessionStorageProvider>("getSessionDir" to sessionDir))
    )

    @After
    fun tearDown() {
        // Restores the app's dispatchers so that the next test does not inherit the ones a test
        // set.
        inPlace(Dispatchers.Main, Dispatchers.IO)
        stopKoin()
    }

    @Test
    fun aVoiceOverIsRecordedFromThePlayheadAndATooShortTakeIsDropped() {
        // With both dispatchers unconfined, the helper's coroutines start on the calling thread,
        // so start and stop run their work within the call until they first suspend.
        inPlace(Dispatchers.Unconfined, Dispatchers.Unconfined)
        val graph = EditorV2TestGraph(context, listOf(cameraClip(File(context.cacheDir, "clip.mp4"), 10_000)))
        val helper = VoiceRecorderHelper(context, recorder(), graph.videoPlayerHelper, graph.effectsManager)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val position = MutableLiveData(2_000L)
        val recorded = mutableListOf<EditorMusicEffect>()
        fun voiceTracks() = graph.effectsManager.getEffects(excludePredefined = true).filterIsInstance<EditorMusicEffect>()

        // Records on lane 0 from a playhead at 2000 ms, with a limit of 10 000 ms.
        helper.startRecording(scope, 0, position, 10_000) { recorded += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, helper.recordingStatusData.value)
        // While the recording runs, one voice track already sits on the timeline under the
        // recording title.
        assertEquals(context.getString(R.string.voice_recording), voiceTracks().single().sourceTitle)
        // The playhead moves to 5000 ms before the stop, giving a take of 5000 − 2000 = 3000 ms
        // that starts at 2000 ms.
        position.value = 5_000L
        helper.stopRecording(scope, position) { recorded += it }
        shadowOf(Looper.getMainLooper()).idle()

        val take = recorded.single()
        assertEquals(listOf(2_000L, 3_000L), listOf(take.startOnTimelineMs, take.effectDurationMs))
        assertEquals(MusicEffectType.VOICE, take.type)
        assertEquals(context.getString(R.string.voiceover), take.sourceTitle)
        // The take's file starts with the RIFF tag of a WAV file.
        assertEquals("RIFF", File(take.sourceUri.path!!).readBytes().copyOf(4).decodeToString())
        assertEquals(Uri.fromFile(File(take.sourceUri.path!!)), voiceTracks().single().sourceUri)
        assertEquals(false, helper.recordingStatusData.value)

        // The second take starts on lane 1 at 5000 ms and stops at 5200 ms, so it lasts 200 ms.
        // Being under 500 ms, it brings no callback and no track, and only the first take's file
        // stays in the session folder.
        helper.startRecording(scope, 1, position, 10_000) { recorded += it }
        position.value = 5_200L
        helper.stopRecording(scope, position) { recorded += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, recorded.size)
        assertEquals(listOf(take.uuid), voiceTracks().map { it.uuid })
        assertFalse(helper.recordingStatusData.value!!)
        assertTrue(sessionDir.listFiles()!!.size == 1)
    }

    /** The stop's work runs after the tap returns, as it does on the app's IO threads: the take keeps the wave the microphone caught. */
    @Test
    fun aStoppedTakeKeepsTheWaveItRecorded() {
        // Both the main and IO work go to Dispatchers.Main, while the scope stays unconfined.
        inPlace(Dispatchers.Main, Dispatchers.Main)
        val graph = EditorV2TestGraph(context, listOf(cameraClip(File(context.cacheDir, "clip.mp4"), 10_000)))
        val recorder = recorder()
        val helper = VoiceRecorderHelper(context, recorder, graph.videoPlayerHelper, graph.effectsManager)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val position = MutableLiveData(2_000L)
        val recorded = mutableListOf<EditorMusicEffect>()

        helper.startRecording(scope, 0, position, 10_000) { recorded += it }
        // The stop waits until the recorder's raw data holds samples, so it comes after the
        // microphone has delivered some sound.
        TestSession.waitUntil("the microphone's first samples") { recorder.soundRawData?.samples?.isNotEmpty() == true }
        position.value = 5_000L
        helper.stopRecording(scope, position) { recorded += it }
        // The take arrives through the callback only after the queued stop work has run, so the
        // test polls for it.
        TestSession.waitUntil("the take") { recorded.isNotEmpty() }

        assertEquals(true, recorded.single().waveData?.samples?.isNotEmpty())
    }
}
