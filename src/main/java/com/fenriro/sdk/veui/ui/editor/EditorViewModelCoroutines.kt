/*
 * Extension functions that run EditorViewModel work inside coroutines: a delayed waiting-state
 * switch, the start-up sequence, captions preparation and LUT application. The start-up sequence
 * and LUT application both read the effects repository and post the same set of applied-effects
 * flags. They skip that post while isEffectRestorationInProgress is set. The captions upload
 * starts only after clearing the previous captions audio has completed.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

/**
 * Suspends for 200 ms, then switches the waiting state to EffectActivation; if the calling
 * coroutine is cancelled during the delay, the state is never set.
 */
internal suspend fun EditorViewModel.showEffectActivationAfterDelay() {
    val effectActivationDelayMs: Long = 200L
    delay(effectActivationDelayMs)
    _waitingState.value = EditorViewModel.WaitingState.EffectActivation
}

/**
 * Prepares AR data first, then posts the applied-effects flags, then restores effects if asked,
 * and finally resumes playback.
 */
internal suspend fun EditorViewModel.runOnStartWork(needRestoreEffects: Boolean, restartPlayback: Boolean) {
    arEffectHandler.prepareData()
    if (!isEffectRestorationInProgress.get()) {
        // postValue hands the value to the main thread, so this may run off it; captions and
        // auto-cut flags exclude each other, as any AI clipping effect turns captions off and
        // auto-cut on.
        appliedEffectsStateData.postValue(
            EditorViewModel.AppliedEffectsState(
                containsColor = effectsRepository.containsColorEffect(),
                containsVisual = effectsRepository.containsVisualEffect(),
                containsTime = effectsRepository.containsTimeEffect(),
                containsMask = effectsRepository.containsMaskEffect(),
                containsMusic = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                containsText = effectsRepository.containsTextEffect(),
                containsSticker = effectsRepository.containsStickerEffect(),
                containsInteraction = containsInteractionEffect(),
                containsBlur = effectsRepository.containsBlurEffect(),
                containsCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                containsAutoCutState = containsAiClippingEffects(),
                showCaptions = canShowCaptions,
            )
        )
    }

    if (needRestoreEffects) {
        restoreEffects()
    }

    // Playback stays as it is while the audio browser is shown.
    if (!isAudioBrowserVisible) {
        restorePlayback(restartPlayback)
    }
}

/**
 * Waiting for the clearing job keeps old captions audio from overlapping the new upload; a missing
 * stored captions language makes the !! throw.
 */
internal suspend fun EditorViewModel.prepareInitialCaptionsCoroutine(listOfVideoRecords: List<VideoRecordRange>) {
    clearPreviousCaptionsAudioAsync().await()

    SdkLogger.debug("EditorViewModel", "Prepare initial captions")
    captionsProcess.upload(
        viewModelScope,
        sessionHelper.deserializeCaptionsLanguage()!!,
        listOfVideoRecords,
    )
}

internal suspend fun EditorViewModel.applyLutEffect(effect: ArEffect) {
    /* PUT LUT EFFECT */
    val lutFilter = coroutineScope {
        // The async block is awaited at once, so this suspends until the LUT effect is built at
        // the preferred video size.
        async {
            VideoEffectsHelper.createLutEffect(
                effect.uri,
                getPreferredVideoSize()
            )
        }.await()
    }
    // The LUT is added as a visual timed effect before the flags are posted, so containsVisual can
    // reflect it.
    effectsRepository.addEffect(VisualTimedEffect(lutFilter))

    if (!isEffectRestorationInProgress.get()) {
        appliedEffectsStateData.postValue(
            EditorViewModel.AppliedEffectsState(
                containsColor = effectsRepository.containsColorEffect(),
                containsVisual = effectsRepository.containsVisualEffect(),
                containsTime = effectsRepository.containsTimeEffect(),
                containsMask = effectsRepository.containsMaskEffect(),
                containsMusic = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                containsText = effectsRepository.containsTextEffect(),
                containsSticker = effectsRepository.containsStickerEffect(),
                containsInteraction = containsInteractionEffect(),
                containsBlur = effectsRepository.containsBlurEffect(),
                containsCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                containsAutoCutState = containsAiClippingEffects(),
                showCaptions = canShowCaptions,
            )
        )
    }
}
