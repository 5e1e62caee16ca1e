/*
 * Checks which effects the editor is given by a licence. A licence granted through TestLicence is
 * read back through the Koin graph's EditorEffects and through VideoEffectsHelper. A licence
 * refused by the server makes the helper throw. A full editor opened with EditorHost applies
 * effects that load data files while playback runs. Every test ends with
 * FenriroVideoEditor.release() so licence state does not carry over to the next one.
 */
package com.fenriro.sdk.effects

import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import com.zendedex.spotlight.TestSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor's tools' words measured as a device's fonts measure them
class VideoEffectsTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Clears the licence singleton after each test, so a grant in one test never serves another.
     */
    @After
    fun tearDown() = FenriroVideoEditor.release()

    /**
     * The editors' effect lists as the SDK's graph joins them (VideoEffectsHelper behind the licence's post-processing
     * list): the licensed effects, named, visual ones in the SDK's order, each building its own drawable or filter.
     */
    @Test
    fun editorsOfferTheLicensedEffects() {
        // Only what the assertions below show of this id list is relied on: the names, order and
        // classes they expect.
        TestLicence.grant("""{"veSdk": {"ppEffects": [149, 125, 101, 201, 303]}}""")

        val effects = GlobalContext.get().get<EditorEffects>()
        // Names are resolved through string resources, so both a renamed string and a change in
        // the SDK's ordering show up here.
        assertEquals(listOf("Acid-whip", "Mirror", "Zoom"), effects.visual.map { context.getString(it.nameRes) })
        // Of the two ids requested explicitly, only "zoom" comes back under this licence. The
        // helper returns the requested effects the licence covers, not the list as passed.
        assertEquals(listOf("zoom"), VideoEffectsHelper.provideVisualEffects(context, listOf("zoom", "vhs")).map { it.id })
        assertEquals(listOf("AcidDrawable", "MirrorDrawable", "ZoomDrawable"),
            effects.visual.map { it.provide().javaClass.simpleName })
        assertEquals(listOf("Rapid"), effects.time.map { context.getString(it.nameRes) })
        assertEquals("RapidEffect", effects.time.single().provide().javaClass.simpleName)
        assertEquals(listOf("Elf"), effects.equalizer.map { context.getString(it.nameRes) })
        // This is an ffmpeg filter graph. asetrate multiplies the 44100 Hz rate by 2^(6/12), about
        // 1.414, which raises the pitch by six semitones. atempo divides the tempo by the same
        // factor, so the duration stays as it was.
        assertEquals("asetrate=44100*2^(6/12),atempo=1/2^(6/12)", effects.equalizer.single().provide().getFilterGraph())
        // The transitions' count and first entry are asserted as fixed values, regardless of the
        // ids granted above.
        assertEquals(27, effects.transitions.size)
        assertEquals("Whip up", context.getString(effects.transitions.first().titleRes))
        assertEquals("WhipUpTransitionDrawable", effects.transitions.first().provide().javaClass.simpleName)
    }

    /** With the licence server refusing the token, no licensed effect is handed out. */
    @Test
    fun refusedLicenceHandsOutNoEffects() {
        // The licence server refuses this token, so no licence is loaded and every licensed lookup
        // below has nothing to read.
        FenriroVideoEditor.initialize("any-token")
        // A refused licence makes the helper throw IllegalArgumentException; it does not hand back
        // an empty list.
        assertThrows(IllegalArgumentException::class.java) { VideoEffectsHelper.provideVisualEffects(context) }
        assertThrows(IllegalArgumentException::class.java) { VideoEffectsHelper.takeAvailableEqualizerEffects(context) }
    }

    /**
     * The effects that read data files (the transition's mesh and animation, the camcorders' font) held in the editor
     * from the host's start: the player thread builds each one's renderer (GLES draws nothing here) and goes on.
     */
    @Test
    fun effectsWithDataFilesAreHeldInTheEditor() {
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [117, 122, 124]}}""")
        // The editor opens on a single 3 000 ms clip, enough for playback to reach PLAYING.
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(EditorHost.clip("clip.mp4", 3_000))), visible = true)
        val editor = activity.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        val overlay = FragmentEditorBinding.bind(editor.requireView()).editorOverlayView
        val viewModel = activity.getViewModel<EditorViewModel>()
        // Waiting for PLAYING means the player thread exists before any effect is applied, so the
        // final thread check is meaningful.
        TestSession.waitUntil("the editor started") { viewModel.playState.value == PlayState.PLAYING }
        EditorHost.tap { overlay.binding.editorActionsView.binding.editorVisualEffectsBtn }
        val rows = overlay.findViewById<RecyclerView>(R.id.editorVisualAndTimeEffectsRv)
        for (name in listOf("Transition", "DV Cam", "VHS 2")) {
            // Rows are matched by their visible title, so this waits until the RecyclerView has
            // bound a row for that name.
            val row = TestSession.waitFor("no $name row") { rows.children.firstOrNull { (it as ActionableEffectView).binding.effectTitleView.text == name } }
            // Press and hold. ACTION_DOWN at (10, 10), inside the row, starts applying the effect,
            // and the wait that follows sees editorApplyingEffect set. Idling gives the player
            // thread time to build the effect's renderer before ACTION_UP releases it.
            row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            TestSession.waitUntil("$name not applying") { viewModel.editorApplyingEffect.value != null }
            EditorHost.idle(1)
            row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
            EditorHost.idle(1)
        }
        // If building a renderer had thrown on the player thread, no thread named
        // VideoPlayerThread would remain, so its presence is the test's pass condition.
        assertTrue("the player thread stopped", Thread.getAllStackTraces().keys.any { it.name == "VideoPlayerThread" })
    }
}
