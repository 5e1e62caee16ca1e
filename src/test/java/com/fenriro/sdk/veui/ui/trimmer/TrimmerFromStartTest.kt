package com.fenriro.sdk.veui.ui.trimmer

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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner

/** The SDK's trimmer start (behind the licence, set by the test), shown: two clips are cut, turned, swapped and go on to the editor. */
@RunWith(RobolectricTestRunner::class)
class TrimmerFromStartTest {

    private val tick = Duration.ofMillis(100)

    @After
    fun tearDown() = FenriroVideoEditor.release()

    private fun touch(list: View, action: Int, x: Float) = SystemClock.uptimeMillis().let {
        list.dispatchTouchEvent(MotionEvent.obtain(it, it, action, x, 20f, 0))
    }

    /** Taps [button] until the screen reaches [state] (a tap right after another is dropped by the click lock). */
    private fun tap(what: String, button: () -> View, state: () -> Boolean) =
        waitUntil(what, tick) { state() || button().performClick() && false }

    @Test
    fun clipsAreTrimmedRotatedReorderedAndOpenInTheEditor() {
        EditorHost.licensed()
        val first = EditorHost.clip("first.mp4", 4_000)
        val second = EditorHost.clip("second.mp4", 3_000)
        val activity = EditorHost.open(VideoCreationActivity.startFromTrimmer(EditorHost.app, arrayOf(first, second)), visible = true)
        val trimmer = TestSession.shown(activity, VideoTrimmerFragment::class.java)
        val binding = FragmentVideoTrimmerBinding.bind(trimmer.requireView())
        val viewModel = trimmer.getViewModel<VideoTrimmerViewModel>()
        val timeline = binding.trimmerTimelineView.actionCallback!!
        // Laid out on the screen, the timeline gets the first clip's thumbnails from the native collector.
        val thumbnail = waitFor("the first clip's thumbnails", tick) {
            viewModel.timelineThumbBitmapData.replayCache.singleOrNull()?.values?.first()?.firstOrNull()
        }
        assertTrue(thumbnail.width > 0)

        // The second clip is tapped on the timeline (the first starts selected), turned and trimmed with the
        // single-clip trimmer's handles.
        timeline.onVideoRangeClicked(viewModel.timelineVideoData.value!!.videos[1])
        val actions = binding.trimmerTimelineActionButtonsRecyclerView
        val action = { it: TrimmerAction -> (0 until actions.childCount).map(actions::getChildAt).single { row -> row.tag == it } }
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
}
