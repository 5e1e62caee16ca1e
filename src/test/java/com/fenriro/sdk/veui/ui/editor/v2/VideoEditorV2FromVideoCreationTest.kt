package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View
import android.widget.TextView
import java.time.Duration
import com.zendedex.spotlight.TestSession
import com.fenriro.sdk.veui.databinding.BasePopupWindowLayoutBinding
import com.fenriro.sdk.veui.databinding.EditVolumeV2BottomSheetBinding
import com.fenriro.sdk.veui.databinding.SpeedV2BottomSheetBinding
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.EffectTypeAdapter
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.core.ui.ActionItemAdapter
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.databinding.FragmentEditorV2Binding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editing.TextEffectAction
import com.fenriro.sdk.veui.ui.editor.EditorHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The v2 editor, opened by VideoCreationActivity when the start's extras carry EXTRA_USE_EDITOR_V2. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text editor takes its typefaces from the system fonts
class VideoEditorV2FromVideoCreationTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** The clip is trimmed on the timeline, undone and redone, a text is put on the timeline, and Next saves for export. */
    @Test
    fun aClipIsTrimmedAndTextedOnTheTimelineAndSaved() {
        EditorHost.licensed()
        val clip = EditorHost.clip("clip.mp4", 3_000)
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(clip),
            extras = bundleOf("EXTRA_USE_EDITOR_V2" to true)))
        val (_, viewModel, binding) = openedEditor(activity)
        assertEquals(3_000, viewModel.getVideoTimelineDurationMs())

        // the user drags the clip's start on the timeline
        binding.editorTimelineView.actionCallback!!.onVideoRangeChanged(viewModel.timelineVideoRecordRanges.single().copy(playFromMs = 1_000))
        EditorHost.idle()
        assertEquals(2_000, viewModel.getVideoTimelineDurationMs())
        binding.undoViewContainer.performClick()
        EditorHost.idle()
        assertEquals(3_000, viewModel.getVideoTimelineDurationMs())
        binding.redoViewContainer.performClick()
        EditorHost.idle()
        assertEquals(2_000, viewModel.getVideoTimelineDurationMs())

        addText(binding, "Hello")
        val text = viewModel.contentData.value!!.timelineEffects.filterIsInstance<ObjectEffect.TextEffect>().single()
        assertEquals("Hello", text.appearanceParams.text)
        assertTrue(viewModel.undoRedoStateData.value!!.canUndo)

        binding.topContainer.nextButton.performClick()
        EditorHost.idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("EditorLoadingScreen")!!.isAdded)
        // The export has started (on this host it then ends at the cover or the encoder: see ExportFlowTest).
        assertTrue(activity.viewModel.exportResultData.value !is ExportResult.Inactive)
        val exported = activity.viewModel.exportParamsHolder.exportTaskParams!!
        assertEquals(listOf(1_000L), exported.videoRanges.data.map { it.playFromMs })
        assertFalse(exported.effects.visualStack.isEmpty())
    }

    /**
     * The selected clip's actions, on laid-out screens: Split cuts it at the playhead, Speed's sheet lays a speed on it,
     * Volume's sheet turns it down, Delete removes the selected part; Pixelation's popup opens.
     */
    @Test
    fun theSelectedClipIsSplitSpedTurnedDownAndDeleted() {
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125, 201, 202]}}""") // with the speed effects
        val clip = EditorHost.clip("clip.mp4", 3_000)
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(clip),
            extras = bundleOf("EXTRA_USE_EDITOR_V2" to true)), visible = true)
        val (editor, viewModel, binding) = openedEditor(activity)
        val timeline = binding.editorTimelineView.actionCallback!!
        fun action(name: String): View = TestSession.waitFor("$name row", Duration.ofMillis(100)) {
            TestSession.find(binding.trimmerActionsRecyclerView) { it is TextView && it.isShown && it.text.toString() == name }
                ?.let { text -> generateSequence(text) { it.parent as? View }.first { it.parent === binding.trimmerActionsRecyclerView } }
        }
        fun sheet(tag: String) = TestSession.waitFor("$tag shown", Duration.ofMillis(100)) {
            editor.childFragmentManager.findFragmentByTag(tag)?.view?.takeIf { it.isShown }
        }

        // Pixelation's popup (Text's, with captions, in CaptionsFromEditorTest)
        val pixelation = (binding.effectsRecyclerView.adapter as EffectTypeAdapter).currentList.indexOfFirst { it.data == EffectType.PIXELATION }
        TestSession.waitFor("Pixelation", Duration.ofMillis(100)) { binding.effectsRecyclerView.findViewHolderForAdapterPosition(pixelation)?.itemView }.performClick()
        val popup = TestSession.waitFor("Pixelation popup", Duration.ofMillis(100)) { shadowOf(EditorHost.app).latestPopupWindow?.takeIf { it.isShowing } }
        assertEquals("Circle pixelation", BasePopupWindowLayoutBinding.bind(popup.contentView).firstTextView.text.toString())
        popup.dismiss()
        EditorHost.idle(1)

        timeline.onVideoRangeClicked(null) // a tap beside the clips, then on the clip, selects it whatever came selected
        timeline.onVideoRangeClicked(viewModel.timelineVideoRecordRanges.single())
        timeline.onPositionChanged(1_000, true, true)
        EditorHost.idle(1)
        action("Split").performClick()
        TestSession.waitUntil("split") { viewModel.timelineVideoRecordRanges.size == 2 }
        val (first, second) = viewModel.timelineVideoRecordRanges
        assertEquals(listOf(0L, 1_000L, 3_000L), listOf(first.playFromMs, first.playToMs, second.playToMs))

        action("Speed").performClick()
        val speed = SpeedV2BottomSheetBinding.bind(sheet("SpeedV2BottomSheet"))
        speed.speedSeekBar.progress = speed.speedSeekBar.max
        speed.bottomActionsView.doneView.performClick()
        TestSession.waitUntil("speed laid on") { viewModel.effectsManager.getEffects().any { it is SpeedTimedEffect } }

        action("Volume").performClick()
        val volume = EditVolumeV2BottomSheetBinding.bind(sheet("VEV2EditVolume"))
        volume.volumeSeekbar.progress = 20
        volume.bottomActionsView.doneView.performClick()
        TestSession.waitUntil("turned down") { viewModel.effectsManager.videoVolume < 1f }

        action("Delete").performClick()
        TestSession.waitUntil("deleted") { viewModel.timelineVideoRecordRanges.size == 1 }
    }

    companion object {
        internal fun openedEditor(activity: VideoCreationActivity): Triple<VideoEditorV2Fragment, VideoEditorV2ViewModel, FragmentEditorV2Binding> {
            val editor = activity.supportFragmentManager.findFragmentByTag("VEV2EditorFragment") as VideoEditorV2Fragment
            return Triple(editor, editor.getViewModel(), FragmentEditorV2Binding.bind(editor.requireView()))
        }

        /** Taps the text list's Add, types [text] and taps Done, as the user puts a text on the timeline. */
        internal fun addText(binding: FragmentEditorV2Binding, text: String) {
            tap(binding.textEffectsRecyclerView) { it is TextEffectAction.Add }
            EditorHost.idle()
            binding.editTextView.setText(text)
            // the text's lines come from the edit text's layout: it is laid out alone, the timeline would want the native thumbnails
            with(binding.editTextView) {
                measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                layout(0, 0, 720, measuredHeight)
            }
            binding.doneButton.performClick()
            EditorHost.idle()
        }

        /** Taps the first item of an action row that [which] picks: the row is not laid out, so its holder is bound here. */
        private fun tap(row: RecyclerView, which: (ActionItem) -> Boolean) {
            val adapter = row.adapter as ActionItemAdapter
            val position = adapter.currentList.indexOfFirst(which)
            val holder = adapter.createViewHolder(row, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.performClick()
        }
    }
}
