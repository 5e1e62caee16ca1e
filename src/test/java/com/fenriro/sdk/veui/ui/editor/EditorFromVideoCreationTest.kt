package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.HardwareClass
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.TestSession
import facear.FaceArEffectPlayerProvider
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The v1 editor as VideoCreationActivity opens it from its start extras, over a clip made in the test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tools' words measured as a device's fonts measure them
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
        // Its restoring of the session's effects runs beside it (IO dispatcher) and sets the effects anew when it ends.
        TestSession.waitUntil("the editor started") {
            viewModel.playState.value == PlayState.PLAYING && viewModel.waitingState.value == EditorViewModel.WaitingState.EffectsLoaded
        }
        EditorHost.tap { overlay.binding.editorActionsView.binding.editorVisualEffectsBtn }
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

        EditorHost.tap { overlay.binding.editorActionsView.binding.editorTimeEffectsBtn }
        // The list may still show the visual effects' rows for a moment: the first row is read as it is laid out.
        TestSession.waitUntil("no time effect rows") {
            val effects = viewModel.effectsData.value!!.effects
            rows.childCount > 0 && effects.all { it.typeId == 2002 } &&
                (rows.getChildAt(0) as ActionableEffectView).binding.effectTitleView.text == effects.first().title
        }
        val row = rows.getChildAt(0)
        row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        TestSession.waitUntil("the effect not applying") { viewModel.editorApplyingEffect.value != null }
        EditorHost.idle(1) // a finger holds the row while the clip plays on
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

    /**
     * With two clips and each tool the licence and the host's config give, a finger's tap on each tool's button (then the
     * overlay's Trim and Music) opens its screen, and Back leads to the tools again. Captions tell that several clips take
     * none; Auto cut's button never shows in this editor (EditorActionsView.setSupportsAutoCut). The music editor takes
     * the editor's place (TimelineMusicEditorLauncher), and its Back pops its own back-stack entry.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone: the default 320x470 px screen has no room for ten tools
    fun eachToolOpensByAFingerTapOnItsButton() {
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125, 201, 202], "supportClosedCaptions": true}}""")
        // a host that offers polls, and the face-AR player and a device class that masks need (x86's class has none)
        loadKoinModules(module {
            single { EditorConfig(supportsInteractionPoll = true) }
            single<AREffectPlayerProvider> { FaceArEffectPlayerProvider(get(), get(), get()) }
            single<HardwareClassProvider> { object : HardwareClassProvider { override fun provideHardwareClass() = HardwareClass.PERF_C3_MEDIUM } }
        })
        val clips = arrayOf(EditorHost.clip("a.mp4", 3_000), EditorHost.clip("b.mp4", 2_000))
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, clips), visible = true)
        val fm = activity.supportFragmentManager
        val stack = fm.backStackEntryCount
        val viewModel = activity.getViewModel<EditorViewModel>()
        fun editor() = fm.findFragmentByTag("EditorFragment")?.takeIf { it.isResumed && it.view != null }
        fun overlay() = FragmentEditorBinding.bind(editor()!!.requireView()).editorOverlayView
        fun actions() = overlay().binding.editorActionsView.binding
        fun shows(tag: String) = { (fm.findFragmentByTag(tag) ?: editor()?.childFragmentManager?.findFragmentByTag(tag))?.view?.isShown == true }
        // the effects list of the type that the tool opens (visual 2001, time 2002, masks 1001)
        fun effects(type: Int) = { overlay().isVisualOrTimeEffectsState && viewModel.effectsData.value!!.effects.all { it.typeId == type } }
        val several = activity.getString(R.string.captions_not_available_for_multiple_videos)
        val tools = listOf<Pair<() -> View, () -> Boolean>>(
            { actions().editorVisualEffectsBtn } to effects(2001), { actions().editorTimeEffectsBtn } to effects(2002),
            { actions().editorMusicBtn } to shows("MusicEditorFragment"),
            { actions().editorTextBtn } to shows("TextOnVideoFragment"), { actions().editorStickersBtn } to shows("EditorStickersDialog"),
            { actions().editorMaskEffectsBtn } to effects(1001),
            { actions().editorLutsEffectsBtn } to { overlay().binding.editorColorEffectsRv.childCount > 0 },
            { actions().editorBlurEffectsBtn } to shows("BlurEditorFragment"),
            { actions().editorCaptionsBtn } to { TestSession.textView(activity.window.decorView, several) != null },
            { actions().editorInteractionsBtn } to shows("EditorInteractionsDialog"),
            { overlay().binding.editorTrimBtn } to shows("EditorAlertDialogFragment"),
            { overlay().binding.editorOverlayMusicTopBtn } to shows("MusicEditorFragment"),
        )
        TestSession.waitUntil("the editor started") { viewModel.playState.value == PlayState.PLAYING }
        assertFalse(actions().editorAutoCutBtn.isShown)
        // the column's ten tools each show an icon of their own (EditorActionsView's state icons), told apart by colour
        assertEquals(10, tools.take(10).map { (it.first() as TitledImageView).getImageView().drawable.toBitmap(8, 8).getPixel(4, 4) }.distinct().size)
        tools.forEachIndexed { i, (button, opened) ->
            EditorHost.tap(button)
            TestSession.waitUntil("tool $i's screen", Duration.ofMillis(100)) { opened() }
            // Back, as the system gives it to the window in front, until the editor shows its tools again
            TestSession.waitUntil("tool $i left", Duration.ofMillis(200)) {
                val dialog = (fm.fragments + editor()?.childFragmentManager?.fragments.orEmpty()).firstNotNullOfOrNull {
                    (it as? DialogFragment)?.dialog?.takeIf { dialog -> dialog.isShowing }
                }
                when {
                    dialog != null -> dialog.onBackPressed()
                    editor() == null || fm.backStackEntryCount > stack -> activity.onBackPressedDispatcher.onBackPressed()
                    !overlay().isNormalState -> TestSession.touch(overlay().binding.editorBackView)
                    else -> return@waitUntil true
                }
                false
            }
        }
    }
}
