/*
 * Rebuilds the editor's effects from the saved session and shows a loading state only if that
 * takes more than a short delay. It reads the serialized effects from the session helper and then
 * works on the main dispatcher. There it clears the current effects and history, restores volume
 * and colour, hands mask effects to their own deserializer, and converts the other effects. It
 * recreates text, sticker and blur objects in creation order and sets music. Finally it adds
 * everything to the repository, posts a summary of what is applied, and marks effects as loaded.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.viewModelScope

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.toEditorMusicEffect

import kotlin.comparisons.compareValues
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun EditorViewModel.restoreEffectsCoroutine() {
    // Cancelling any earlier timer stops a stale job from switching the state to EffectsLoading
    // after a later restore has already finished.
    effectsWaitLoadingJob?.cancel()
    // With the 100 ms delay, a restore that finishes in 60 ms cancels this job at the end before
    // it fires, so no loading state appears.
    effectsWaitLoadingJob = viewModelScope.launch(EmptyCoroutineContext) {
        // The loading state is only shown if restoring takes longer than a short delay
        delay(RESTORE_EFFECTS_TIMEOUT_MS)
        _waitingState.value = EditorViewModel.WaitingState.EffectsLoading
    }

    isEffectRestorationInProgress.set(true)
    val editorEffects = sessionHelper.getEditorEffects()
    // The raw session effects are kept on the view model alongside the restored ones.
    serializedEffects = editorEffects
    withContext(CoroutineDispatcherProvider.main) {
        // The current effects, object effects and undo history are cleared first, so restored
        // effects replace the current ones rather than being added on top.
        effectsRepository.resetEffects()
        removeAllObjectEffects()
        clearEffectsHistoryStack()
        videoPlayer?.setVolume(editorEffects.videoVolume)
        editorEffects.colorV1?.let { colorEffect ->
            restoredColorEffectData.postValue(Event(colorEffect.title))
        }

        // to restore masks we first need to take them separately
        val maskEffects = editorEffects.effects.filter { it.type == 4 }
        // Masks go to a separate deserializer and are left out of the typed conversion below.
        maskEffectsDeserialization.setEffects(maskEffects)
        // Because subtract returns a set, equal entries collapse into one, and mapNotNull drops
        // any effect that convertToTypedEffect cannot turn into a typed effect.
        val deserializedEffects = editorEffects.effects.subtract(maskEffects.toSet())
            .mapNotNull(::convertToTypedEffect)

        // sortedWith is stable, so timestamps 300, 100, 200 become 100, 200, 300, and ties keep
        // their saved order.
        val sortedObjectEffects =
            editorEffects.objects.sortedWith(Comparator { effectA, effectB ->
                compareValues(effectA.creationTimestampMs, effectB.creationTimestampMs)
            })
        val restoredObjectEffects = mutableListOf<VisualTimedEffect>()
        // Only non-null results are collected; a blur whose mask bitmap cannot be obtained is
        // skipped entirely.
        sortedObjectEffects.forEach { objectEffect ->
            when (objectEffect) {
                is SerializableObjectEffect.Text -> restoreTextEffect(objectEffect)
                is SerializableObjectEffect.Sticker -> putStickerEffect(
                    parcelUuid = objectEffect.uuid,
                    stickerUri = objectEffect.uri,
                    coordinatesParams = objectEffect.coordinatesParams,
                    title = objectEffect.title,
                    startOnTimelineMs = objectEffect.startOnTimelineMs,
                    effectDurationMs = objectEffect.effectDurationMs,
                    timelineIndex = objectEffect.timelineIndex,
                    creationTimestampMs = objectEffect.creationTimestampMs,
                    isHiRes = objectEffect.isHiRes,
                    hiResUrl = objectEffect.hiResUrl
                )

                is SerializableObjectEffect.Blur -> getBlurMaskBitmap(objectEffect)?.let { bitmap ->
                    putBlurEffect(
                        parcelUuid = objectEffect.uuid,
                        maskBitmap = bitmap,
                        coordinatesParams = objectEffect.coordinatesParams,
                        startOnTimelineMs = objectEffect.startOnTimelineMs,
                        effectDurationMs = objectEffect.effectDurationMs,
                        timelineIndex = objectEffect.timelineIndex,
                        creationTimestampMs = objectEffect.creationTimestampMs,
                        title = objectEffect.title,
                        titleIndex = objectEffect.titleIndex,
                        type = objectEffect.type,
                        squareSize = objectEffect.squareSize
                    )
                }
            }?.let(restoredObjectEffects::add)
        }

        // The view model's own editorEffects property is passed here, not the local session copy.
        val musicEffects = editorEffects.musics.toEditorMusicEffect(this@restoreEffectsCoroutine.editorEffects)
        effectsRepository.setMusicEffects(musicEffects)

        val allEffects = deserializedEffects + restoredObjectEffects
        allEffects
            // only drawable types 3 and 1 are registered with the action helper
            .filter { it.drawable.type == 3 || it.drawable.type == 1 }
            .forEach { effect ->
                actionEffectsHelper?.put(effect.drawable, effect.drawable.type)
            }
        // Converted effects and restored objects are added to the repository together in one call.
        effectsRepository.addEffects(allEffects)

        isEffectRestorationInProgress.set(false)

        // The summary is built from the repository after all additions, so each flag reflects the
        // restored session.
        if (!isEffectRestorationInProgress.get()) {
            appliedEffectsStateData.postValue(
                EditorViewModel.AppliedEffectsState(
                    containsColor = effectsRepository.containsColorEffect(),
                    containsTime = effectsRepository.containsTimeEffect(),
                    containsVisual = effectsRepository.containsVisualEffect(),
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
        // Cancelling the timer before setting EffectsLoaded keeps a pending timer from overwriting
        // the final state.
        effectsWaitLoadingJob?.cancel()
        _waitingState.value = EditorViewModel.WaitingState.EffectsLoaded
    }
}

/**
 * Restores shorter than this never show the loading state.
 */
private const val RESTORE_EFFECTS_TIMEOUT_MS = 100L
