package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.time.Duration
import com.zendedex.spotlight.TestSession
import com.fenriro.sdk.veui.databinding.BasePopupWindowLayoutBinding
import com.fenriro.sdk.veui.databinding.EditVolumeV2BottomSheetBinding
import com.fenriro.sdk.veui.databinding.SpeedV2BottomSheetBinding
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.EffectTypeAdapter
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.databinding.FragmentEditorV2Binding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.fenriro.sdk.veui.ui.widget.timeline.TimelinePointersView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
            extras = bundleOf("EXTRA_USE_EDITOR_V2" to true)), visible = true)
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
     * The selected clip's actions: Delete removes the selected clip, Split cuts one at the playhead, the speed picked
     * in Speed's sheet and the volume in Volume's reach the export's parameters; Pixelation's popup opens. Every label
     * of the action rows shows whole, and the timeline's current and total times apart.
     */
    @Test
    fun theSelectedClipIsDeletedSplitSpedTurnedDownAndExported() {
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125, 201, 202]}}""") // with the speed effects
        val clips = arrayOf(EditorHost.clip("clip.mp4", 3_000), EditorHost.clip("clip2.mp4", 2_000))
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, clips,
            extras = bundleOf("EXTRA_USE_EDITOR_V2" to true)), visible = true)
        val (editor, viewModel, binding) = openedEditor(activity)
        val timeline = binding.editorTimelineView.actionCallback!!
        fun action(name: String): View = TestSession.tapTarget(TestSession.waitFor("$name row", Duration.ofMillis(100)) {
            TestSession.textView(binding.trimmerActionsRecyclerView, name)
        })
        fun sheet(tag: String) = TestSession.waitFor("$tag shown", Duration.ofMillis(100)) {
            editor.childFragmentManager.findFragmentByTag(tag)?.view?.takeIf { it.isShown }
        }
        fun select(clip: Int) {
            timeline.onVideoRangeClicked(null) // a tap beside the clips, then on the clip, selects it whatever came selected
            timeline.onVideoRangeClicked(viewModel.timelineVideoRecordRanges[clip])
            EditorHost.idle(1)
        }
        assertLabelsWhole(binding.effectsRecyclerView)
        val current = binding.editorTimelineView.findViewById<TextView>(R.id.timelineContainerCurrentDuration)
        val total = binding.editorTimelineView.findViewById<TextView>(R.id.timelineContainerTotalDuration)
        // the timeline shows its current time as it draws: a frame of the window (which this host draws on no surface)
        activity.window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
        TestSession.waitUntil("the times shown") {
            listOf(current.text.toString(), total.text.toString()) == listOf("0:00", "0:05") && !current.isLayoutRequested
        }
        assertTrue("the times touch", TestSession.onScreen(current) && TestSession.onScreen(total) && right(current) < left(total))

        // Pixelation's popup (Text's, with captions, in CaptionsFromEditorTest)
        val pixelation = (binding.effectsRecyclerView.adapter as EffectTypeAdapter).currentList.indexOfFirst { it.data == EffectType.PIXELATION }
        TestSession.row(binding.effectsRecyclerView, pixelation).performClick()
        val popup = TestSession.waitFor("Pixelation popup", Duration.ofMillis(100)) { shadowOf(EditorHost.app).latestPopupWindow?.takeIf { it.isShowing } }
        assertEquals("Circle pixelation", BasePopupWindowLayoutBinding.bind(popup.contentView).firstTextView.text.toString())
        popup.dismiss()
        EditorHost.idle(1)

        select(1)
        assertLabelsWhole(binding.trimmerActionsRecyclerView)
        action("Delete").performClick()
        TestSession.waitUntil("deleted") { viewModel.timelineVideoRecordRanges.size == 1 }

        select(0)
        timeline.onPositionChanged(1_000, true, true)
        EditorHost.idle(1)
        action("Split").performClick()
        TestSession.waitUntil("split") { viewModel.timelineVideoRecordRanges.size == 2 }
        val (first, second) = viewModel.timelineVideoRecordRanges
        assertEquals(listOf(0L, 1_000L, 3_000L), listOf(first.playFromMs, first.playToMs, second.playToMs))

        action("Speed").performClick()
        val speed = SpeedV2BottomSheetBinding.bind(sheet("SpeedV2BottomSheet"))
        // the sheet lays no ground of its own over the preview and the timeline, only its panel
        assertNull((speed.root.parent as View).background)
        speed.speedSeekBar.progress = speed.speedSeekBar.max
        assertEquals("x2.0", speed.valueView.text.toString())
        speed.bottomActionsView.doneView.performClick()
        TestSession.waitUntil("speed laid on") { viewModel.effectsManager.getEffects().any { it is SpeedTimedEffect } }

        action("Volume").performClick()
        val volume = EditVolumeV2BottomSheetBinding.bind(sheet("VEV2EditVolume"))
        volume.volumeSeekbar.progress = 20
        volume.bottomActionsView.doneView.performClick()
        TestSession.waitUntil("turned down") { viewModel.effectsManager.videoVolume < 1f }

        binding.topContainer.nextButton.performClick()
        val exported = TestSession.waitFor("the export's parameters") { activity.viewModel.exportParamsHolder.exportTaskParams }
        assertEquals(listOf(2f), exported.effects.speedStack.map { it.speedValue })
        assertTrue(exported.videoVolume < 1f)
    }

    /** A corner radius set on the laid-out video frame, its size unchanged, rounds the frame's clip at once. */
    @Test
    fun aCornerRadiusSetOnTheLaidOutFrameRoundsItsClip() {
        EditorHost.licensed()
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(EditorHost.clip("clip.mp4", 3_000)),
            extras = bundleOf("EXTRA_USE_EDITOR_V2" to true)), visible = true)
        val frame = openedEditor(activity).third.surfaceContainer
        TestSession.waitUntil("the frame laid out") { frame.width > 100 && frame.height > 100 && !frame.isLayoutRequested }
        frame.cornerRadius = 40
        EditorHost.idle(1)
        // The clip that the frame lays over its children as it draws.
        var clip: Path? = null
        frame.draw(object : Canvas(Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)) {
            override fun clipPath(path: Path): Boolean {
                if (clip == null) clip = Path(path)
                return super.clipPath(path)
            }
        })
        val clipped = Region().apply { setPath(clip!!, Region(0, 0, frame.width, frame.height)) }
        assertEquals(listOf(false, true), listOf(clipped.contains(2, 2), clipped.contains(frame.width / 2, frame.height / 2)))
    }

    /** A text's start dragged back past the clip's start by its left handle stops at the clip's start, its end kept. */
    @Test
    fun aTextsStartDraggedBackStopsAtTheClipsStart() {
        EditorHost.licensed()
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(EditorHost.clip("clip.mp4", 6_000)),
            extras = bundleOf("EXTRA_USE_EDITOR_V2" to true)), visible = true)
        val (_, viewModel, binding) = openedEditor(activity)
        addText(binding, "Hello")
        fun text() = viewModel.contentData.value!!.timelineEffects.filterIsInstance<ObjectEffect.TextEffect>().single()
        fun handle() = TestSession.waitFor("the text's left handle", Duration.ofMillis(100)) {
            (TestSession.find(binding.editorTimelineView) { (it.getTag(R.id.tag_timed_effect) as? TimedEffect)?.uuid == text().uuid } as? TimelinePointersView)
                ?.leftPointer?.takeIf { TestSession.onScreen(it) }
        }
        val added = text()
        // the text over the clip's first half; its start dragged on, then back by more than it moved
        drag(handle(), 32f)
        val moved = TestSession.waitFor("the text's start moved on") { text().takeIf { it.startOnTimelineMs > 0 } }
        assertEquals(added.startOnTimelineMs + added.effectDurationMs, moved.startOnTimelineMs + moved.effectDurationMs)
        drag(handle(), -66f)
        val back = TestSession.waitFor("the text's start moved back") { text().takeIf { it.startOnTimelineMs < moved.startOnTimelineMs } }
        assertEquals(listOf(0L, moved.startOnTimelineMs + moved.effectDurationMs), listOf(back.startOnTimelineMs, back.startOnTimelineMs + back.effectDurationMs))
    }

    companion object {
        internal fun openedEditor(activity: VideoCreationActivity): Triple<VideoEditorV2Fragment, VideoEditorV2ViewModel, FragmentEditorV2Binding> {
            val editor = activity.supportFragmentManager.findFragmentByTag("VEV2EditorFragment") as VideoEditorV2Fragment
            return Triple(editor, editor.getViewModel(), FragmentEditorV2Binding.bind(editor.requireView()))
        }

        /** Taps Text among the effect types, types [text] and taps Done, as the user puts a text on the timeline. */
        internal fun addText(binding: FragmentEditorV2Binding, text: String) {
            val types = binding.effectsRecyclerView
            TestSession.row(types, (types.adapter as EffectTypeAdapter).currentList.indexOfFirst { it.data == EffectType.TEXT }).performClick()
            TestSession.waitUntil("the text field shown") { TestSession.onScreen(binding.editTextView) }
            binding.editTextView.setText(text)
            TestSession.waitUntil("the text laid out") { binding.editTextView.layout?.text?.toString() == text && !binding.editTextView.isLayoutRequested }
            binding.doneButton.performClick()
            EditorHost.idle()
        }

        /** Each item of [row], as the screen lays it out, lies inside the row and shows its icon and its label whole. */
        private fun assertLabelsWhole(row: RecyclerView) {
            for (position in 0 until row.adapter!!.itemCount) {
                val item = TestSession.row(row, position)
                val label = item.findViewById<TextView>(com.fenriro.sdk.core.ui.R.id.text)
                val icon = item.findViewById<View>(com.fenriro.sdk.core.ui.R.id.image)
                val name = label.text.toString()
                assertTrue("$name outside its row", item.top >= 0 && item.bottom <= row.height)
                assertTrue("$name's icon cut", icon.height == icon.layoutParams.height && icon.bottom <= label.top)
                assertTrue("$name cut: ${label.width}x${label.height} for ${label.layout.getLineWidth(0)}x${label.layout.height}",
                    label.layout.getLineWidth(0) <= label.width && label.layout.height <= label.height && label.bottom <= item.height)
            }
        }

        /** Drags [view] by [dx] pixels sideways as a finger does, from its centre through its window, the finger held still between moves. */
        private fun drag(view: View, dx: Float) {
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val x = at[0] + view.width / 2f
            val y = at[1] + view.height / 2f
            val down = SystemClock.uptimeMillis()
            fun send(action: Int, atX: Float) {
                view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, atX, y, 0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
            send(MotionEvent.ACTION_DOWN, x)
            send(MotionEvent.ACTION_MOVE, x)
            send(MotionEvent.ACTION_MOVE, x + dx)
            send(MotionEvent.ACTION_UP, x + dx)
        }

        private fun left(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]

        private fun right(view: View) = left(view) + view.width
    }
}
