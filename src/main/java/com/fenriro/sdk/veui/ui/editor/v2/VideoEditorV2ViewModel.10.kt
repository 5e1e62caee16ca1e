package com.fenriro.sdk.veui.ui.editor.v2

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.TextEffectRepository
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.MusicAction
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch

class VideoEditorV2ViewModel : EditorBaseViewModel() {

    fun downloadEffect(checkableEffect: CheckableEffect) {
        viewModelScope.launch(EmptyCoroutineContext) {
        }
    }

    private companion object

    // Screen states the editor can switch between
    sealed class ViewState {

        /**
         * Singleton states override toString so logs show a plain name rather than the default
         * class name and hash.
         */
        object AddCaptions : ViewState() {
            override fun toString() = "AddCaptions"
        }

        /**
         * Start positions are in milliseconds and take part in equality, so the same state at
         * another position counts as a different state.
         */
        data class AddColor(val startPositionMs: Long) : ViewState() {
            override fun toString() = "AddColor(startPositionMs = $startPositionMs)"
        }

        data class AddMask(val startPositionMs: Long) : ViewState() {
            override fun toString() = "AddMask(startPositionMs = $startPositionMs)"
        }

        object AddSticker : ViewState() {
            override fun toString() = "AddSticker"
        }

        object AddText : ViewState() {
            override fun toString() = "AddText"
        }

        data class AddTransition(
            val playerPositionMs: Long,
            val data: TransitionData
        ) : ViewState() {
            /**
             * Position and transition data are both printed, so two logged transitions can be told
             * apart by where the player was.
             */
            override fun toString() = "AddTransition(playerPositionMs = $playerPositionMs ms, data = $data)"
        }

        data class AddVisual(val startPositionMs: Long) : ViewState() {
            override fun toString() = "AddVisual(startPositionMs = $startPositionMs)"
        }

        object Default : ViewState() {
            override fun toString() = "Default"
        }

        data class EditAudio(
            val adjustEffect: Boolean = false,
            val effect: EditorMusicEffect?,
            val actions: List<MusicAction>
        ) : ViewState() {
            /**
             * Only the name is printed, so logs never show the effect or the actions, yet equality
             * still compares adjustEffect, effect and actions, so two states that log alike can
             * differ.
             */
            override fun toString() = "EditAudio"
        }

        object EditCaptions : ViewState() {
            override fun toString() = "EditCaptions"
        }

        data class EditColor(
            val effect: TimedEffect?,
            val replace: Boolean = false
        ) : ViewState() {
            /**
             * When effect is null, debugPretty is skipped and the string shows "null" in its
             * place.
             */
            override fun toString() = "EditColor(replace=$replace, ${effect?.debugPretty()})"
        }

        data class EditMask(
            val effect: TimedEffect?,
            val replace: Boolean = false
        ) : ViewState() {
            override fun toString() = "EditMask(replace=$replace, ${effect?.debugPretty()})"
        }

        object EditPixelation : ViewState() {
            override fun toString() = "EditPixelation"
        }

        /**
         * This class has no override, so the generated toString prints textToEdit in full, or null
         * when no text is given.
         */
        data class EditText(
            val textToEdit: TextEffectRepository.TextToEdit? = null
        ) : ViewState()

        object EditVideoRanges : ViewState() {
            override fun toString() = "EditVideoRanges"
        }

        data class EditVisual(
            val effect: TimedEffect?,
            val replace: Boolean = false
        ) : ViewState() {
            override fun toString() = "EditVisual(replace=$replace, ${effect?.debugPretty()})"
        }

        /**
         * As with EditAudio, the actions list takes part in equality but never appears in the
         * printed name.
         */
        data class EditVoice(val actions: List<MusicAction>) : ViewState() {
            override fun toString() = "EditVoice"
        }

        object EditVolume : ViewState() {
            override fun toString() = "EditVolume"
        }

        object RecordVoice : ViewState() {
            override fun toString() = "RecordVoice"
        }
    }
}
