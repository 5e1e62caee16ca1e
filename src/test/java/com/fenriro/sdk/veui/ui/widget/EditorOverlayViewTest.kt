package com.fenriro.sdk.veui.ui.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.zendedex.spotlight.TestSession
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The v1 editor's screen over the player (fragment_editor's EditorOverlayView with its actions view), as the user works it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone: the default 320x470 px screen has no room for all eleven tools
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tools' words measured as a device's fonts measure them
class EditorOverlayViewTest {

    private val calls = mutableListOf<String>()

    private fun overlay(): EditorOverlayView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(com.zendedex.spotlight.R.style.Theme_Spotlight)
        val overlay = FragmentEditorBinding.inflate(activity.layoutInflater).also { activity.setContentView(it.root) }.editorOverlayView
        overlay.setCallback(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EditorOverlayView.Callback::class.java)) { _, method, args ->
            calls += method.name + (args?.joinToString(prefix = "(", postfix = ")") ?: "")
            if (method.returnType == Float::class.javaPrimitiveType) 1f else null
        } as EditorOverlayView.Callback)
        // the buttons take one click per interval, counted from the clock's start; the screen is laid out (its
        // timeline asks for thumbnails: not the user's calls)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        calls.clear()
        return overlay
    }

    /** A finger's tap on [view] as laid out; its click runs and the screen is laid out again. */
    private fun tap(view: View) {
        TestSession.touch(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Color effects open their panel and ask for the effects; back cancels them and returns to the actions; Next goes on. */
    @Test
    fun colorEffectsPanelBackAndNext() {
        val overlay = overlay()
        val actions = overlay.binding.editorActionsView.binding
        tap(actions.editorLutsEffectsBtn)
        assertTrue(overlay.isColorState)
        assertTrue(overlay.binding.editorColorEffectsParentView.isVisible)
        assertFalse(overlay.binding.editorActionsView.isVisible)

        tap(overlay.binding.editorBackView)
        assertTrue(overlay.isNormalState)
        assertFalse(overlay.binding.editorColorEffectsParentView.isVisible)
        assertTrue(overlay.binding.editorActionsView.isVisible)

        tap(actions.editorNextButton)
        assertEquals(listOf("onOpenEffects(1000)", "onCancel(1000)", "onNext"), calls)
    }

    /** In the effects list, back asks to confirm dropping the applied effects instead of leaving. */
    @Test
    fun backFromEffectsAsksToConfirm() {
        val overlay = overlay()
        tap(overlay.binding.editorActionsView.binding.editorVisualEffectsBtn)
        assertTrue(overlay.isVisualOrTimeEffectsState)
        tap(overlay.binding.editorBackView)
        assertEquals(listOf("onOpenEffects(2001)", "onConfirmCancelVisualOrTimeEffects"), calls)
    }

    /** While an auto-cut track is applied, captions, music and time effects are disabled; the other buttons show their state. */
    @Test
    fun autoCutDisablesCaptionsMusicAndTime() {
        val overlay = overlay()
        overlay.applyEffectsState(
            EditorViewModel.AppliedEffectsState(
                containsColor = true, containsTime = true, containsVisual = false, containsMask = false,
                containsMusic = true, containsText = false, containsSticker = false, containsInteraction = false,
                containsBlur = false, containsCaptions = true, containsAutoCutState = true, showCaptions = true
            )
        )
        val actions = overlay.binding.editorActionsView.binding
        assertFalse(actions.editorMusicBtn.isEnabled)
        assertFalse(actions.editorTimeEffectsBtn.isEnabled)
        assertFalse(actions.editorCaptionsBtn.isEnabled)
        assertTrue(actions.editorLutsEffectsBtn.isActivated)
        assertFalse(actions.editorVisualEffectsBtn.isActivated)
    }
}
