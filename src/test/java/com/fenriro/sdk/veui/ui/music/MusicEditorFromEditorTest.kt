package com.fenriro.sdk.veui.ui.music

import android.Manifest
import android.media.MediaFormat
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.MediaStoreRows
import com.fenriro.sdk.audiobrowser.domain.AudioBrowserMusicProvider
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2BottomSheet
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2MainFragment
import com.fenriro.sdk.audiobrowser.ui.TrackCutBottomSheet
import com.fenriro.sdk.audiobrowser.ui.TrackCutViewModel
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.ui.ClickIntervalProvider
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.music.MusicEffectTimelineEditorAction
import com.fenriro.sdk.veui.databinding.DialogEditTrackBinding
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.databinding.FragmentTimelineEditorBinding
import com.fenriro.sdk.veui.domain.TimelineEffectEditorAction
import com.fenriro.sdk.veui.domain.TimelineEffectEditorActionButton
import com.fenriro.sdk.veui.ui.ActionButtonsAdapter
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.fenriro.sdk.veui.ui.widget.timeline.effectDragMode
import com.zendedex.spotlight.TestSession
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** The music editor as the user reaches it: VideoCreationActivity's editor, then its music button. */
@RunWith(RobolectricTestRunner::class)
class MusicEditorFromEditorTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /**
     * A device track is placed from the SDK's browser, trimmed, set in volume, moved along the timeline and removed; a
     * voice-over take is recorded and refused.
     */
    @Test
    fun aTrackIsPlacedTrimmedSetInVolumeMovedAndRemovedAndAVoiceOverTakeIsRecorded() {
        EditorHost.licensed()
        FenriroLicenseManager.token = "token"
        // An integrator's setting: the SDK's own browser offers the music (the app's picker reopens the camera).
        loadKoinModules(module {
            single<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")) { AudioBrowserMusicProvider() }
        })
        shadowOf(EditorHost.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO)
        val song = deviceSong()
        val clip = EditorHost.clip("clip.mp4", 10_000)
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(clip)), visible = true)
        val editor = activity.supportFragmentManager.findFragmentByTag("EditorFragment")!!
        EditorHost.tap { FragmentEditorBinding.bind(editor.requireView()).editorOverlayView.binding.editorActionsView.binding.editorMusicBtn }
        val musicEditor = waitFor { (activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as? MusicEditorFragment)?.takeIf { it.view != null } }
        val viewModel = activity.getViewModel<MusicEditorViewModel>()
        val binding = FragmentTimelineEditorBinding.bind(musicEditor.requireView())
        val actions = binding.timelineEffectEditorActionButtonsRecyclerView
        tap(actions) { it is MusicEffectTimelineEditorAction.AddTrack }
        val browser = waitFor { musicEditor.childFragmentManager.findFragmentByTag("ABV2") as? AudioBrowserV2BottomSheet }
        fun row() = waitFor {
            browser.childFragmentManager.fragments.filterIsInstance<AudioBrowserV2MainFragment>().singleOrNull()?.view
                ?.findViewById<RecyclerView>(com.fenriro.sdk.audiobrowser.R.id.mainRecycler)?.findViewHolderForAdapterPosition(0)?.itemView
        }
        row().findViewById<View>(com.fenriro.sdk.audiobrowser.R.id.trackTapArea).performClick()
        // The accept button takes the track once its row is bound as playing (highlighted).
        val playing = ContextCompat.getColor(activity, com.fenriro.sdk.audiobrowser.R.color.musicLibraryTrackBackgroundGray)
        waitFor { row().takeIf { (it.findViewById<View>(com.fenriro.sdk.audiobrowser.R.id.background).background as? ColorDrawable)?.color == playing } }
            .findViewById<View>(com.fenriro.sdk.audiobrowser.R.id.trackAccept).performClick()
        val cut = waitFor { browser.childFragmentManager.findFragmentByTag("TrackCutBottomSheet") as? TrackCutBottomSheet }
        // The part of the song to take (as long as the clip) is chosen once the sheet has drawn the song's wave.
        waitUntil { cut.view != null && cut.getViewModel<TrackCutViewModel>().endPlaybackTimestamp > 0 }
        cut.requireView().findViewById<View>(com.fenriro.sdk.audiobrowser.R.id.trackCutApply).performClick()
        // Placed over the 10 s clip; its wave is read from the file after it is placed.
        val placed = waitFor { viewModel.getCurrentEffects().singleOrNull()?.takeIf { it.waveData != null } }
        assertEquals(Uri.fromFile(song), placed.sourceUri)
        assertEquals(10_000L, placed.effectDurationMs)
        // The screen as laid out: the preview on top, then the playback controls, the timeline and the actions, apart;
        // the track's block shows on the timeline.
        val column = listOf(binding.timelineEffectEditorSurfaceParentView, binding.playbackView,
            binding.timelineEffectEditorVideoTimelineParentView, binding.timelineEffectEditorActionButtonsContainer)
        assertTrue("a part not shown", column.all { TestSession.onScreen(it) })
        column.zipWithNext { upper, lower -> assertTrue("parts overlap", top(upper) + upper.height <= top(lower)) }
        fun block() = waitFor { TestSession.find(binding.timelineEffectEditorVideoTimelineView) {
            (it.getTag(R.id.tag_timed_effect) as? TimedEffect)?.uuid == placed.uuid && TestSession.onScreen(it) } }
        val placedWidth = block().width

        // The edit sheet: the right handle of the track's trimmer dragged to the middle of the part, the volume to 40 %.
        tap(actions) { it is MusicEffectTimelineEditorAction.Edit }
        val sheet = waitFor { musicEditor.childFragmentManager.findFragmentByTag("EditTrackBottomSheet")?.view }
        with(DialogEditTrackBinding.bind(sheet)) {
            waitUntil { trimmerView.isInitialized }
            val trimmer = trimmerView.findViewById<View>(R.id.mediaTrimmerView)
            val pointer = activity.resources.getDimensionPixelSize(R.dimen.media_trimmer_pointer_width)
            val right = (trimmer.width - 2 * pointer) * trimmerView.getRangePositionsProgress().upper / 100
            drag(trimmer, pointer + right + pointer / 2f, pointer + right / 2 + pointer / 2f)
            audioVolumeSeekBar.progress = 40
            editTrackDoneBtn.performClick()
        }
        val trimmed = waitFor { viewModel.getCurrentEffects().single().takeIf { it.volume == 0.4f } }
        assertEquals(0L, trimmed.startOnSourceMs)
        assertEquals(5_000.0, trimmed.effectDurationMs.toDouble(), 250.0)

        // The track's block, held, follows the finger 60 px along the timeline: the track starts that much later.
        val block = waitFor { block().takeIf { it.width < placedWidth } }
        val msPerPixel = trimmed.effectDurationMs.toDouble() / block.width
        val x = left(block) + block.width / 4f
        val y = top(block) + block.height * 3 / 4f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, atX: Float) = activity.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, atX, y, 0))
        touch(MotionEvent.ACTION_DOWN, x)
        waitUntil { block.effectDragMode != null }
        touch(MotionEvent.ACTION_MOVE, x + 2)
        // the timeline takes the finger's first place from this move once it runs its posted work, as a frame passes
        shadowOf(Looper.getMainLooper()).idle()
        val from = block.x
        touch(MotionEvent.ACTION_MOVE, x + 62)
        waitUntil { block.x - from >= 60 }
        touch(MotionEvent.ACTION_UP, x + 62)
        val moved = waitFor { viewModel.getCurrentEffects().single().takeIf { it.startOnTimelineMs != trimmed.startOnTimelineMs } }
        assertEquals(trimmed.startOnTimelineMs + 60 * msPerPixel, moved.startOnTimelineMs.toDouble(), 2 * msPerPixel)
        // tapped, the block is selected again for the actions
        block.performClick()
        waitUntil { viewModel.selectedEffect.value?.uuid == placed.uuid }

        tap(actions) { it is MusicEffectTimelineEditorAction.Delete }
        waitUntil { viewModel.getCurrentEffects().isEmpty() }

        tap(actions) { it is MusicEffectTimelineEditorAction.AddVoiceRecording }
        waitUntil { TestSession.onScreen(binding.timelineEffectEditorVoiceRecordingBtn) }
        // the button counts 3 s down before it records
        binding.timelineEffectEditorVoiceRecordingBtn.performClick()
        waitFor { viewModel.applyingVoiceRecording.value?.peekContent()?.isApplying?.takeIf { it } }
        binding.timelineEffectEditorVoiceRecordingBtn.performClick()
        // The take's length is the player's run while it records; the editor's player plays nothing here (its
        // frames come through GL), so the take spans no time and is refused.
        val snackbar = waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        assertEquals(activity.getString(R.string.error_invalid_duration_voice_recording, viewModel.musicEditorConfig.minVoiceRecordingMs / 1000f), snackbar.text.toString())
        binding.playbackView.callback!!.done()
        waitUntil { TestSession.onScreen(binding.timelineEffectEditorActionButtonsContainer) }
        assertTrue(viewModel.getCurrentEffects().isEmpty())
    }

    /** A 60 s song in the device's media store, which the device's extractor reads. */
    private fun deviceSong(): File {
        MediaStoreRows.install()
        val song = File(EditorHost.app.cacheDir, "Sunrise.wav").apply { writeBytes(MediaStoreRows.toneWav(60)) }
        val format = MediaFormat.createAudioFormat("audio/raw", 8_000, 1).apply { setLong(MediaFormat.KEY_DURATION, 60_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.path), format, ByteArray(64))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(EditorHost.app, Uri.fromFile(song), null), format, ByteArray(64))
        MediaStoreRows.add(1, song, "audio/x-wav", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns = mapOf(
            MediaStore.Audio.Media.DISPLAY_NAME to "Sunrise", MediaStore.Audio.Media.DATA to song.path,
            MediaStore.Audio.Media.DURATION to 60_000L, MediaStore.Audio.Media.DATE_ADDED to 1L, MediaStore.Audio.Media.IS_MUSIC to 1))
        return song
    }

    private var lastTap = 0L

    /** Taps the action button that [which] picks, as laid out in the row, once the row takes taps again (its guards against double taps). */
    private fun tap(row: RecyclerView, which: (TimelineEffectEditorAction) -> Boolean) {
        val interval = ClickIntervalProvider.obtainInterval().milliseconds
        waitFor {
            (0 until row.adapter!!.itemCount).mapNotNull { row.findViewHolderForAdapterPosition(it) }
                .firstOrNull { which((it.itemView.tag as TimelineEffectEditorActionButton).action) && TestSession.onScreen(it.itemView) }
                ?.takeIf { (row.adapter as ActionButtonsAdapter).isClickable && SystemClock.elapsedRealtime() - lastTap >= interval }
        }.itemView.performClick()
        lastTap = SystemClock.elapsedRealtime()
    }

    private fun left(view: View) = IntArray(2).also(view::getLocationInWindow)[0]

    private fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

    /** A slow drag along [view]'s middle, from [from] to [to]. */
    private fun drag(view: View, from: Float, to: Float) {
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, at: Long, x: Float) = view.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, view.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, 0, from)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, i * 30L, from + (to - from) * i / 10)
        touch(MotionEvent.ACTION_UP, 400, to)
    }

    private fun <T : Any> waitFor(find: () -> T?): T = TestSession.waitFor("not shown in time", Duration.ofMillis(100), find)

    private fun waitUntil(done: () -> Boolean) = TestSession.waitUntil("not reached in time", Duration.ofMillis(100), done)
}
