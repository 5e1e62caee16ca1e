package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import kotlinx.coroutines.launch

class EditorViewModel : EditorBaseViewModel(), VideoThumbsMessageConsumer {

    /**
     * All three values are in milliseconds, as the audio and video fields name.
     */
    data class AdjustTrackData(
        val audioDurationMs: Long,
        val videoDurationMs: Long,
        val startPosition: Long
    )

    data class AppliedEffectsState(
        val containsColor: Boolean,
        val containsTime: Boolean,
        val containsVisual: Boolean,
        val containsMask: Boolean,
        val containsMusic: Boolean,
        val containsText: Boolean,
        val containsSticker: Boolean,
        val containsInteraction: Boolean,
        val containsBlur: Boolean,
        val containsCaptions: Boolean,
        val containsAutoCutState: Boolean,
        val showCaptions: Boolean
    )

    data class AutoCutTrackScrollState(
        val trackStates: List<AiClippingTrackState>,
        val needToScrollEvent: Event<Boolean>
    )

    data class AdjustTrackDurations(
        val timeStart: String,
        val trackDuration: String
    )

    /**
     * States of a pending editor operation; the draft and effect pairs are separate objects, so
     * callers compare by identity.
     */
    sealed class WaitingState {
        object Idle : WaitingState()
        object DraftSaved : WaitingState()
        object DraftClosed : WaitingState()
        object EffectActivation : WaitingState()
        object EffectActivated : WaitingState()
        object EffectsLoading : WaitingState()
        object EffectsLoaded : WaitingState()
        object DraftSaving : WaitingState()
    }

    object NotEnoughSpaceEvent

    companion object

    /**
     * Work runs in viewModelScope, so a download still in flight is cancelled when this view model
     * is cleared; the call returns before the download completes.
     */
    fun downloadEffect(effect: Effect) {
        viewModelScope.launch {
            downloadEffectCoroutine(effect = effect)
        }
    }

    /**
     * A null textEffect is passed through unchanged to the coroutine; like downloadEffect, this
     * returns at once and the loading is cancelled with the view model's scope.
     */
    fun loadTextFonts(textEffect: ObjectEffect.TextEffect?) {
        viewModelScope.launch {
            loadTextFontsCoroutine(textEffect = textEffect)
        }
    }

    /**
     * Always false here, whatever effects are applied.
     */
    fun containsAiClippingEffects(): Boolean = false
}
