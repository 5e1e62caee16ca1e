package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.TestSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner

/** The v1 editor as VideoCreationActivity opens it from its start extras, over a clip made in the test. */
@RunWith(RobolectricTestRunner::class)
class EditorFromVideoCreationTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /**
     * The clip reaches the editor, the visual effects open with their rows and play/pause, a time effect is laid
     * on by holding its row, and Next goes on to export. The player and the export renderer are native (GL,
     * native-ve-sdk): nothing is drawn here, and the export shows its progress sheet at 0%.
     */
    @Test
    fun aClipOpensInTheEditorAndGoesOnToExport() {
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125, 201, 202]}}""") // with the speed effects (time effects)
        val clip = EditorHost.clip("clip.mp4", 3_000)
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(clip)), visible = true)
        val editor = activity.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        val ranges = editor.requireArguments().getParcelable<EditorArgs>(EditorFragment.EXTRA_EDITOR_ARGS)!!.videoRanges
        assertEquals(listOf(clip to 3_000L), ranges.data.map { it.sourceUri to it.durationMs })

        val viewModel = activity.getViewModel<EditorViewModel>()
        val overlay = FragmentEditorBinding.bind(editor.requireView()).editorOverlayView
        // The editor's start work (effects data) ends by playing the clip: under load it can end after a later tap.
        TestSession.waitUntil("the editor started") { viewModel.playState.value == PlayState.PLAYING }
        overlay.binding.editorActionsView.binding.editorVisualEffectsBtn.performClick()
        EditorHost.idle()
        assertTrue(overlay.isVisualOrTimeEffectsState)
        assertTrue(viewModel.effectsData.value!!.effects.all { it.typeId == 2001 })
        val rows = overlay.findViewById<RecyclerView>(R.id.editorVisualAndTimeEffectsRv)
        TestSession.waitUntil("no visual effect rows") { rows.childCount > 0 }
        assertEquals(viewModel.effectsData.value!!.effects.first().title, (rows.getChildAt(0) as ActionableEffectView).binding.effectTitleView.text)

        val play = overlay.findViewById<android.view.View>(R.id.playbackControllerPlayButton)
        play.performClick()
        // Waited for, not idled: under load a fixed idle outlasts the 3 s clip, whose end pauses the player.
        TestSession.waitUntil("not playing") { viewModel.playState.value == PlayState.PLAYING_ALONG_WITH_EFFECT }
        assertTrue(play.isActivated)
        EditorHost.idle(1) // past the button's double-tap guard
        play.performClick()
        EditorHost.idle()
        assertEquals(PlayState.PAUSED, viewModel.playState.value)
        assertFalse(play.isActivated)

        overlay.binding.editorBackView.performClick()
        EditorHost.idle()
        assertTrue(overlay.isNormalState)

        overlay.binding.editorActionsView.binding.editorTimeEffectsBtn.performClick()
        TestSession.waitUntil("no time effect rows") { rows.childCount > 0 && viewModel.effectsData.value!!.effects.all { it.typeId == 2002 } }
        val row = rows.getChildAt(0)
        row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        TestSession.waitUntil("the effect not applying") { viewModel.editorApplyingEffect.value != null }
        row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
        EditorHost.idle()
        overlay.findViewById<android.view.View>(R.id.playbackControllerDoneButton).performClick()
        EditorHost.idle()
        assertTrue(overlay.isNormalState)
        assertTrue(viewModel.appliedEffectsStateData.value!!.containsTime)
        overlay.binding.editorActionsView.binding.editorNextButton.performClick()
        EditorHost.idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("EditorLoadingScreen")!!.isAdded)
        // The export has started (on this host it then ends at the cover or the encoder: see ExportFlowTest).
        assertTrue(activity.viewModel.exportResultData.value !is ExportResult.Inactive)
        assertEquals(ranges, activity.viewModel.exportParamsHolder.exportTaskParams!!.videoRanges)
        assertFalse(activity.viewModel.exportParamsHolder.exportTaskParams!!.effects.speedStack.isEmpty())
    }
}
