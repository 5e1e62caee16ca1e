/*
 * Drives VideoEditorV2ViewModel over the session of an EditorV2TestGraph built from camera clips,
 * and checks trims, splits, undo and redo through the timeline it reports. Each test grants a
 * licence, builds the graph, creates the view model with viewModel(), calls onCreate and drains
 * the main looper before its first assert. The graph's session helper, timeline manager, effects
 * manager and undo/redo manager are shared by the view model and by the ExportHelper and
 * VoiceRecorderHelper built beside it. An edit made through the view model therefore shows in
 * getVideoTimelineDurationMs, timelineVideoRecordRanges and undoRedoStateData.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.SurfaceHolder
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.editing.EditorV2TestGraph
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.ThumbsHelper
import com.fenriro.sdk.veui.ui.editing.TrimmerAction
import com.fenriro.sdk.veui.ui.editing.VoiceRecorderHelper
import com.fenriro.sdk.veui.ui.editing.answering
import com.fenriro.sdk.veui.ui.editing.cameraClip
import java.io.File
import java.lang.ref.WeakReference
import org.junit.After
import org.koin.core.context.stopKoin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The v2 editor: a clip of the session is trimmed on the timeline and the trim is undone; a split is undone and redone. */
@RunWith(RobolectricTestRunner::class)
class VideoEditorV2ViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Runs after each test: it releases FenriroVideoEditor and stops the global Koin context, so
     * the next test's licence grant and graph begin without this test's global state.
     */
    @After
    fun tearDown() {
        FenriroVideoEditor.release()
        stopKoin()
    }

    /**
     * Builds one view model per graph. A single EditorSessionProvider, with graph.sessionHelper in
     * both of its parameters, goes to the ExportHelper and to the view model, so both read the
     * same session.
     */
    private fun viewModel(graph: EditorV2TestGraph): VideoEditorV2ViewModel {
        val sessionProvider = EditorSessionProvider(graph.sessionHelper, graph.sessionHelper)
        return VideoEditorV2ViewModel(
            context = context,
            mediaResolutionProvider = graph.mediaResolutionProvider,
            mediaSizeResolver = graph.mediaSizeResolver,
            confirmationDialogProvider = answering(),
            editorConfig = graph.editorConfig,
            thumbAspectProvider = answering(),
            aspectsProvider = answering(),
            timelineDurationFormatter = answering(),
            videoPlayerHelper = graph.videoPlayerHelper,
            mediaContentProvider = answering(),
            exportHelper = ExportHelper(
                context, graph.editorConfig, graph.sessionHelper, DraftConfig.DISABLED, answering<DraftManager>(),
                ExportParamsHolder(), graph.mediaResolutionProvider, graph.mediaSizeResolver, sessionProvider
            ),
            thumbsHelper = ThumbsHelper(graph.editorConfig, context),
            timelineManager = graph.timelineManager,
            musicTrackProvider = answering(),
            trackDataValidator = answering(),
            captionsProcess = graph.captionsProcess(),
            sessionHelper = graph.sessionHelper,
            voiceRecorderHelper = VoiceRecorderHelper(context, answering<VoiceRecorder>(), graph.videoPlayerHelper, graph.effectsManager),
            advancedAudioVolumeParamsProvider = AdvancedAudioVolumeParamsProvider(context),
            extraBundle = Bundle(),
            effectsManager = graph.effectsManager,
            undoRedoManager = graph.undoRedoManager,
            captionsRepository = graph.captionsRepository,
            backDialogProvider = answering(),
            sessionProvider = sessionProvider,
        )
    }

    @Test
    fun aClipIsTrimmedOnTheTimelineAndTheTrimUndone() {
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125]}}""", sessionValid = false)
        val clip = cameraClip(File(context.cacheDir, "clip.mp4"), 3_000)
        // Two clips of 3,000 and 2,000 ms, so the timeline opens at 5,000 ms.
        val graph = EditorV2TestGraph(context, listOf(clip, cameraClip(File(context.cacheDir, "clip2.mp4"), 2_000)))
        val viewModel = viewModel(graph)
        viewModel.onCreate(WeakReference<Fragment>(null), graph.session, true, answering<SurfaceHolder>(), null)
        // Runs the work queued on the main looper during onCreate, so the timeline and the
        // selected clip are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5_000, viewModel.getVideoTimelineDurationMs())
        // The session's first clip is selected when the editor opens.
        assertEquals(clip.mediaId, viewModel.selectedVideoData.value?.mediaId)

        // The first range is the 3,000 ms clip. Starting it at 1,000 ms leaves 2,000 ms of it, and
        // 2,000 + 2,000 gives the 4,000 ms timeline.
        val opened = viewModel.timelineVideoRecordRanges.first()
        viewModel.updateVideo(opened.copy(playFromMs = 1_000))
        assertEquals(4_000, viewModel.getVideoTimelineDurationMs())
        assertTrue(viewModel.undoRedoStateData.value!!.canUndo)

        // The trim was the only recorded step, so one undo brings back 5,000 ms and playFromMs 0
        // and leaves nothing to undo.
        viewModel.undo()
        assertEquals(5_000, viewModel.getVideoTimelineDurationMs())
        assertEquals(0L, viewModel.timelineVideoRecordRanges.first().playFromMs)
        assertFalse(viewModel.undoRedoStateData.value!!.canUndo)
    }

    @Test
    fun aSplitIsUndoneAndRedone() {
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125]}}""", sessionValid = false)
        // A single 3,000 ms clip, split at 1,000 ms below.
        val graph = EditorV2TestGraph(context, listOf(cameraClip(File(context.cacheDir, "clip.mp4"), 3_000)))
        val viewModel = viewModel(graph)
        viewModel.onCreate(WeakReference<Fragment>(null), graph.session, true, answering<SurfaceHolder>(), null)
        shadowOf(Looper.getMainLooper()).idle()
        // Snapshots each range as mediaId, playFromMs and playToMs, so whole timelines compare by
        // value.
        fun parts() = viewModel.timelineVideoRecordRanges.map { Triple(it.mediaId, it.playFromMs, it.playToMs) }

        viewModel.setTimelinePosition(1_000, true)
        viewModel.handleEffectAction(TrimmerAction.Split(true))
        val split = parts()
        // Only the count of parts is checked here; their bounds are kept in split for the redo
        // check.
        assertEquals(2, split.size)
        viewModel.undo()
        // After undo, one range spans the whole clip again, from 0 to 3,000 ms.
        assertEquals(listOf(0L to 3_000L), parts().map { it.second to it.third })
        viewModel.redo()
        // Redo must rebuild the same parts as the snapshot taken after the split, media ids and
        // bounds alike.
        assertEquals(split, parts())
    }
}
