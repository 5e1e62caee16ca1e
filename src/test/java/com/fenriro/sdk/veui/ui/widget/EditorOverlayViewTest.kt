package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The v1 editor's screen over the player (fragment_editor's EditorOverlayView with its actions view), as the user works it. */
@RunWith(RobolectricTestRunner::class)
class EditorOverlayViewTest {

    private val calls = mutableListOf<String>()

    private fun overlay(): EditorOverlayView {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.setTheme(com.zendedex.spotlight.R.style.Theme_Spotlight)
        val overlay = FragmentEditorBinding.inflate(LayoutInflater.from(context)).editorOverlayView
        overlay.setCallback(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EditorOverlayView.Callback::class.java)) { _, method, args ->
            calls += method.name + (args?.joinToString(prefix = "(", postfix = ")") ?: "")
            if (method.returnType == Float::class.javaPrimitiveType) 1f else null
        } as EditorOverlayView.Callback)
        // the buttons take one click per interval, counted from the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return overlay
    }

    /** Color effects open their panel and ask for the effects; back returns to the actions; Next goes on. */
    @Test
    fun colorEffectsPanelBackAndNext() {
        val overlay = overlay()
        val actions = overlay.binding.editorActionsView.binding
        actions.editorLutsEffectsBtn.performClick()
        assertTrue(overlay.isColorState)
        assertTrue(overlay.binding.editorColorEffectsParentView.isVisible)
        assertFalse(overlay.binding.editorActionsView.isVisible)

        overlay.binding.editorBackView.performClick()
        assertTrue(overlay.isNormalState)
        assertFalse(overlay.binding.editorColorEffectsParentView.isVisible)
        assertTrue(overlay.binding.editorActionsView.isVisible)

        actions.editorNextButton.performClick()
        assertEquals(listOf("onOpenEffects(1000)", "onNext"), calls)
    }

    /** In the effects list, back asks to confirm dropping the applied effects instead of leaving. */
    @Test
    fun backFromEffectsAsksToConfirm() {
        val overlay = overlay()
        overlay.binding.editorActionsView.binding.editorVisualEffectsBtn.performClick()
        assertTrue(overlay.isVisualOrTimeEffectsState)
        overlay.binding.editorBackView.performClick()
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
