package com.fenriro.sdk.veui.ui.trimmer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Range
import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.databinding.FragmentVideoTrimmerBinding
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.domain.TrimmerAction
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's trimmer start (behind the licence, set by the test), shown: two clips are cut, turned, swapped and go on to the editor; a long clip's strip is flung, and a drag on it is taken over by a parent. */
@RunWith(RobolectricTestRunner::class)
class TrimmerFromStartTest {

    private val tick = Duration.ofMillis(100)

    @After
    fun tearDown() = FenriroVideoEditor.release()

    private fun touch(list: View, action: Int, x: Float) = SystemClock.uptimeMillis().let {
        list.dispatchTouchEvent(MotionEvent.obtain(it, it, action, x, 20f, 0))
    }

    /** Taps [button] as a finger does until the screen reaches [state] (a tap right after another is dropped by the click lock). */
    private fun tap(what: String, button: () -> View, state: () -> Boolean) =
        waitUntil(what, tick) { state() || TestSession.touch(button()).let { false } }

    /** The trimmer screen over [clips], shown: its activity, its views and its view model. */
    private fun trimmerScreen(vararg clips: Uri): Triple<VideoCreationActivity, FragmentVideoTrimmerBinding, VideoTrimmerViewModel> {
        val activity = EditorHost.open(VideoCreationActivity.startFromTrimmer(EditorHost.app, arrayOf(*clips)), visible = true)
        val trimmer = TestSession.shown(activity, VideoTrimmerFragment::class.java)
        return Triple(activity, FragmentVideoTrimmerBinding.bind(trimmer.requireView()), trimmer.getViewModel())
    }

    /** The row of [action] among the selected clip's actions, as the list lays it out. */
    private fun actionRow(binding: FragmentVideoTrimmerBinding, action: TrimmerAction): View =
        binding.trimmerTimelineActionButtonsRecyclerView.let { actions ->
            (0 until actions.childCount).map(actions::getChildAt).single { row -> row.tag == action }
        }

    /** The trimmer screen over one clip of 300 s (more than the 120 s the trimmer's strip shows at once), its trimmer open. */
    private fun longClipTrimmer(): Triple<VideoCreationActivity, FragmentVideoTrimmerBinding, VideoTrimmerViewModel> {
        EditorHost.licensed()
        val screen = trimmerScreen(EditorHost.clip("long.mp4", 300_000))
        val (_, binding, viewModel) = screen
        tap("the clip's trimmer", { actionRow(binding, TrimmerAction.TRIM) }) { viewModel.isTrimOpen() }
        waitUntil("the trimmer set to the clip", tick) { viewModel.trimmerParamsData.value != null }
        return screen
    }

    /** The clip's trim, kept by the done button. */
    private fun keptTrim(binding: FragmentVideoTrimmerBinding, viewModel: VideoTrimmerViewModel): Range<Long> {
        tap("the trim kept", { binding.trimmerActionDoneButton }) { viewModel.isPreviewOpen() }
        return viewModel.timelineVideoData.value!!.videos.single().let { Range(it.playFromMs, it.playToMs) }
    }

    @Test
    fun clipsAreTrimmedRotatedReorderedAndOpenInTheEditor() {
        EditorHost.licensed()
        val first = EditorHost.clip("first.mp4", 4_000)
        val second = EditorHost.clip("second.mp4", 3_000)
        val (activity, binding, viewModel) = trimmerScreen(first, second)
        val timeline = binding.trimmerTimelineView.actionCallback!!
        // Laid out on the screen, the timeline gets the first clip's thumbnails from the native collector.
        val thumbnail = waitFor("the first clip's thumbnails", tick) {
            viewModel.timelineThumbBitmapData.replayCache.singleOrNull()?.values?.first()?.firstOrNull()
        }
        assertTrue(thumbnail.width > 0)

        // The second clip is tapped on the timeline (the first starts selected), turned and trimmed with the
        // single-clip trimmer's handles.
        timeline.onVideoRangeClicked(viewModel.timelineVideoData.value!!.videos[1])
        val action = { it: TrimmerAction -> actionRow(binding, it) }
        val secondClip = { viewModel.timelineVideoData.value!!.videos.single { it.sourceUri == second } }
        tap("rotated", { action(TrimmerAction.ROTATE) }) { secondClip().rotation == Rotation.ROTATION_90 }
        tap("the clip's trimmer", { action(TrimmerAction.TRIM) }) { viewModel.isTrimOpen() }
        binding.singleTrimmerView.actionCallback!!.onRangeChanged(Range(1_000L, 2_500L), 2_500L, false)
        tap("the trim kept", { binding.trimmerActionDoneButton }) { viewModel.isPreviewOpen() }

        // A long press on the clip opens the thumbnails; the first is held and dragged past the second.
        timeline.onVideoRangeLongClicked(viewModel.timelineVideoData.value!!.videos.first())
        val thumbs = binding.trimmerThumbsRecyclerView
        val (left, right) = waitFor("the thumbnails", tick) {
            listOf(0, 1).map { thumbs.findViewHolderForAdapterPosition(it)?.itemView }.takeIf { r -> r.all { it != null && it.width > 0 } }
        }
        val down = SystemClock.uptimeMillis()
        touch(thumbs, MotionEvent.ACTION_DOWN, left!!.x + left.width / 2f)
        // Held past the long press; its selection bound and laid out.
        waitUntil("the held thumbnail selected", tick) {
            SystemClock.uptimeMillis() > down + 1_000 && !thumbs.isLayoutRequested && !thumbs.isAnimating &&
                (thumbs.adapter as ThumbsAdapter).currentList == viewModel.checkableVideoThumbs.value
        }
        listOf(right!!.x, right.x + right.width).forEach { touch(thumbs, MotionEvent.ACTION_MOVE, it) }
        touch(thumbs, MotionEvent.ACTION_UP, right.x + right.width)
        waitUntil("the clips swapped", tick) { viewModel.checkableVideoThumbs.value!!.map { it.data.sourceUri } == listOf(second, first) }
        tap("the order kept", { binding.trimmerActionDoneButton }) { viewModel.isPreviewOpen() }

        val before = viewModel.resultData.value
        tap("the clips' trim started", { binding.trimmerActionDoneButton }) { viewModel.resultData.value !== before }
        val editor = waitFor("the editor", tick) { activity.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment? }
        val ranges = editor.requireArguments().getParcelable<EditorArgs>(EditorFragment.EXTRA_EDITOR_ARGS)!!.videoRanges.data
        assertEquals(listOf(second, first), ranges.map { it.sourceUri })
        assertEquals(listOf(1_000L, 2_500L, Rotation.ROTATION_90), ranges[0].let { listOf(it.playFromMs, it.playToMs, it.rotation) })
        assertEquals(listOf(0L, 4_000L, Rotation.ROTATION_0), ranges[1].let { listOf(it.playFromMs, it.playToMs, it.rotation) })
    }

    @Test
    fun aFlungStripRunsOnToTheClipsEnd() {
        val (activity, binding, viewModel) = longClipTrimmer()
        val strip = binding.singleTrimmerView
        // A quick swipe to the left across the strip (60 px each 10 ms), the finger lifted as it moves.
        val x = strip.width / 2f
        touch(strip, MotionEvent.ACTION_DOWN, x)
        (1..3).forEach {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            touch(strip, MotionEvent.ACTION_MOVE, x - 60 * it)
        }
        touch(strip, MotionEvent.ACTION_UP, x - 180)
        // Three seconds of the window's frames as the screen draws them (this host draws on no surface): one each
        // 16 ms, while the strip has something new to show.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (strip.isDirty) activity.window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
        }
        // The strip runs on to its end: the trim ends where the clip does.
        assertEquals(300_000.0, keptTrim(binding, viewModel).upper.toDouble(), 1_000.0)
    }

    @Test
    fun aDragThatAParentTakesOverEndsThere() {
        val (_, binding, viewModel) = longClipTrimmer()
        val strip = binding.singleTrimmerView
        val time = binding.singleTrimmerCurrentTimeView
        // The trim's end handle is held and drawn 30 px in, its time shown over it; then a parent takes the gesture
        // over, and the strip has its cancel.
        val handle = strip.imageAreaStart + strip.imageAreaWidth + 2f
        touch(strip, MotionEvent.ACTION_DOWN, handle)
        touch(strip, MotionEvent.ACTION_MOVE, handle - 30)
        assertTrue("the handle's time not shown", time.isShown)
        touch(strip, MotionEvent.ACTION_CANCEL, handle - 30)
        assertFalse("the handle's time still shown", time.isShown)
        // The next finger across the strip moves the strip: the trim moves on, as long as the handle left it.
        val x = strip.width / 2f
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x - 30, MotionEvent.ACTION_UP to x - 30)
            .forEach { (action, at) -> touch(strip, action, at) }
        val trim = keptTrim(binding, viewModel)
        assertTrue("the trim's start not moved", trim.lower > 0)
        assertEquals(120_000.0 * (strip.imageAreaWidth - 30) / strip.imageAreaWidth, (trim.upper - trim.lower).toDouble(), 1.0)
    }
}
