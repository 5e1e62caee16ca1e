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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner

/** The SDK's trimmer start (behind the licence, set by the test): two clips are cut, turned, swapped and go on to the editor. */
@RunWith(RobolectricTestRunner::class)
class TrimmerFromStartTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    private fun touch(list: View, action: Int, x: Float) = SystemClock.uptimeMillis().let {
        list.dispatchTouchEvent(MotionEvent.obtain(it, it, action, x, 20f, 0))
    }

    @Test
    fun clipsAreTrimmedRotatedReorderedAndOpenInTheEditor() {
        EditorHost.licensed()
        val first = EditorHost.clip("first.mp4", 4_000)
        val second = EditorHost.clip("second.mp4", 3_000)
        // The first clip's bytes are a real video (Debian's ffmpeg), whose thumbnails the laid out timeline asks for.
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg"), "-v", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=size=64x64:rate=10:duration=4", "-pix_fmt", "yuv420p", "-f", "mp4", first.path!!).start()
        assertEquals(0, ffmpeg.waitFor())
        val activity = EditorHost.open(VideoCreationActivity.startFromTrimmer(EditorHost.app, arrayOf(first, second)))
        val trimmer = activity.supportFragmentManager.findFragmentByTag("VideoTrimmerFragment") as VideoTrimmerFragment
        val binding = FragmentVideoTrimmerBinding.bind(trimmer.requireView())
        val viewModel = trimmer.getViewModel<VideoTrimmerViewModel>()
        val timeline = binding.trimmerTimelineView.actionCallback!!
        // Laid out (the screen itself is not shown: the drag below uses the rows' own layout), the timeline gets the
        // first clip's thumbnails from the native collector.
        binding.trimmerTimelineView.run { measure(1080 or View.MeasureSpec.EXACTLY, 288 or View.MeasureSpec.EXACTLY); layout(0, 0, 1080, 288) }
        val firstThumbs = { viewModel.timelineThumbBitmapData.replayCache.singleOrNull()?.values?.first().orEmpty() }
        repeat(20) { if (firstThumbs().isEmpty()) EditorHost.idle(1) }
        assertTrue(firstThumbs().first().width > 0)

        // The second clip is tapped on the timeline (the first starts selected), turned and trimmed with the
        // single-clip trimmer's handles.
        timeline.onVideoRangeClicked(viewModel.timelineVideoData.value!!.videos[1])
        EditorHost.idle(1)
        // The action buttons' taps (their click lock needs a shown window's handler).
        val actions = binding.trimmerTimelineActionButtonsRecyclerView
        assertEquals(listOf(TrimmerAction.ROTATE, TrimmerAction.SPLIT, TrimmerAction.TRIM, TrimmerAction.DELETE),
            (0 until actions.adapter!!.itemCount).map { TestSession.row(actions, it).tag })
        viewModel.onActionSelected(TrimmerAction.ROTATE)
        viewModel.onActionSelected(TrimmerAction.TRIM)
        EditorHost.idle(1)
        binding.singleTrimmerView.actionCallback!!.onRangeChanged(Range(1_000L, 2_500L), 2_500L, false)
        binding.trimmerActionDoneButton.performClick()
        EditorHost.idle(1)

        // A long press on the clip opens the thumbnails; the first is held and dragged past the second.
        timeline.onVideoRangeLongClicked(viewModel.timelineVideoData.value!!.videos.first())
        EditorHost.idle(1)
        val thumbs = binding.trimmerThumbsRecyclerView
        val (left, right) = listOf(TestSession.row(thumbs, 0), TestSession.row(thumbs, 1))
        touch(thumbs, MotionEvent.ACTION_DOWN, left.x + left.width / 2f)
        EditorHost.idle(1)
        TestSession.row(thumbs, 1) // laid out again after the held thumbnail's selection
        listOf(right.x, right.x + right.width).forEach { touch(thumbs, MotionEvent.ACTION_MOVE, it) }
        touch(thumbs, MotionEvent.ACTION_UP, right.x + right.width)
        binding.trimmerActionDoneButton.performClick()
        EditorHost.idle(1)

        binding.trimmerActionDoneButton.performClick()
        EditorHost.idle()
        val editor = activity.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        val ranges = editor.requireArguments().getParcelable<EditorArgs>(EditorFragment.EXTRA_EDITOR_ARGS)!!.videoRanges.data
        assertEquals(listOf(second, first), ranges.map { it.sourceUri })
        assertEquals(listOf(1_000L, 2_500L, Rotation.ROTATION_90), ranges[0].let { listOf(it.playFromMs, it.playToMs, it.rotation) })
        assertEquals(listOf(0L, 4_000L, Rotation.ROTATION_0), ranges[1].let { listOf(it.playFromMs, it.playToMs, it.rotation) })
    }
}
