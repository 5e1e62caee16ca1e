package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.os.ParcelUuid
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ext.findEffectByUuid
import com.fenriro.sdk.veui.ext.replace
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditorViewModel(
    internal val context: Context,
    private val editorConfig: EditorConfig,
    internal val effectsRepository: EffectsRepository,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    private val trackDataValidator: TrackDataValidator,
    private val extraBundle: Bundle,
) : EditorBaseViewModel(), VideoThumbsMessageConsumer {
    private var clearDataJob: Job? = null

    private var audioPausedByUser = false
    internal var isAudioBrowserVisible = false

    private var closeDraftJob: Job? = null
    internal var effectsSerializationEnabled = false

    internal val isEffectRestorationInProgress = AtomicBoolean(false)

    val appliedEffectsStateData = MutableLiveData<AppliedEffectsState>()
    private val editorTotalDurationData = MutableLiveData<Int>()

    private val objectsEffectsData = MutableLiveData<Set<ObjectEffect>>()
    private val transformationMatrix = Matrix()

    private fun updateCaptionsEffectCoordinates(
        originCoordinatesParams: ObjectEffectCoordinatesParams,
        coordinatesParams: ObjectEffectCoordinatesParams,
        serializeChanges: Boolean
    ) {
        // Works on a copy so every caption is replaced before observers get a single update.
        val resultEffects = objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()
        objectsEffectsData.value?.filter { it.isCaptionEffect() }?.forEach {
            changeCoordinatesOfCaptionEffectAndSerialize(
                originCoordinatesParams,
                it as ObjectEffect.TextEffect,
                resultEffects,
                coordinatesParams,
                serializeChanges
            )
        }
        objectsEffectsData.value = resultEffects
    }

    private fun changeCoordinatesOfCaptionEffectAndSerialize(
        originCoordinatesParams: ObjectEffectCoordinatesParams,
        effect: ObjectEffect.TextEffect,
        effects: MutableSet<ObjectEffect>,
        coordinatesParams: ObjectEffectCoordinatesParams,
        serializeChanges: Boolean
    ) {
        // Captions with no visual drawable in the repository are skipped and keep their old entry
        // in the result set.
        val visualEffectDrawable = (effectsRepository.objectEffects()
            .findEffectByUuid(effect.uuid.uuid)?.drawable as? VisualEffectDrawable) ?: return

        // Each caption is moved relative to the dragged one: its new coordinates derive from the
        // change between the original and the new params of the dragged effect.
        val newCoordinates = ObjectEffectCoordinatesParams.recalculateEffectCoordinates(
            effect,
            originCoordinatesParams,
            coordinatesParams
        )

        (visualEffectDrawable.renderParamsProvider as? RectParams)?.setCoordinates(
            newCoordinates.x,
            newCoordinates.y,
            newCoordinates.width,
            newCoordinates.height,
            newCoordinates.scale,
            newCoordinates.rotation,
            transformationMatrix
        )

        // A new timestamp marks the copy as the latest edit of this effect.
        val newEffect = effect.copy(
            coordinatesParams = newCoordinates,
            timestamp = System.currentTimeMillis()
        )
        effects.replace(newEffect)

        // Same remove-then-add order as for other object effects; the drawable is reused with the
        // effect's unchanged start and duration.
        effectsRepository.removeEffect(effect.uuid.uuid)
        effectsRepository.addEffect(
            createVisualTypedEffect(
                visualEffectDrawable,
                newEffect.startOnTimelineMs.toInt(),
                newEffect.effectDurationMs.toInt()
            )
        )
        if (serializeChanges) {
            serializeEffect(newEffect)
        }
    }

    fun endUpdateObjectEffectCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        serializeChanges: Boolean
    ) {
        // Moving one caption moves all captions together, using the dragged effect's coordinates
        // before the change as the origin.
        if (effect.isCaptionEffect()) {
            updateCaptionsEffectCoordinates(
                effect.coordinatesParams,
                coordinatesParams,
                serializeChanges
            )
        } else {
            updateObjectEffectCoordinates(effect, coordinatesParams, serializeChanges)
        }
    }

    fun updateObjectEffectCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        serializeChanges: Boolean
    ) {
        val visualEffectDrawable = (effectsRepository.objectEffects()
            .findEffectByUuid(effect.uuid.uuid)?.drawable as? VisualEffectDrawable) ?: return

        (visualEffectDrawable.renderParamsProvider as? RectParams)?.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        val resultEffects =
            objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()

        // Builds the updated set without the old entry so the copy carrying the new coordinates
        // can take its place keyed by uuid.
        val newEffects = resultEffects.filter { it.uuid != effect.uuid }.toMutableSet()

        val newObjectEffect = when (effect) {
            is ObjectEffect.StickerEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                timestamp = System.currentTimeMillis()
            )
            is ObjectEffect.TextEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                timestamp = System.currentTimeMillis()
            )
            is ObjectEffect.InteractionEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                timestamp = System.currentTimeMillis()
            )
            is ObjectEffect.BlurEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                timestamp = System.currentTimeMillis()
            ).apply { updateMaskBitmap() }
        }

        newEffects.replace(newObjectEffect)

        // Blur effects go through updateInRepository after updateMaskBitmap, since the mask
        // depends on the new coordinates; other types re-add the same drawable as a fresh timeline
        // effect.
        if (newObjectEffect is ObjectEffect.BlurEffect) {
            updateInRepository(newObjectEffect)
        } else {
            // The remove must come before the add: both use the same uuid, so the reverse order
            // would drop the effect just added.
            effectsRepository.removeEffect(effect.uuid.uuid)
            effectsRepository.addEffect(
                createVisualTypedEffect(
                    visualEffectDrawable,
                    newObjectEffect.startOnTimelineMs.toInt(),
                    newObjectEffect.effectDurationMs.toInt()
                )
            )
        }
        // The published set only changes when serializing, so intermediate drag updates move the
        // drawable without reposting object effects to observers.
        if (serializeChanges) {
            serializeEffect(newObjectEffect)
            // Observers see the new set only after the serialization job is launched, not after it
            // finishes.
            objectsEffectsData.value = newEffects
        }
    }

    /**
     * Interaction effects are only dropped from the published set here; other types are also
     * removed from the repository and, on request, their file deleted. Does nothing when the uuid
     * is not in the published set.
     */
    fun removeObjectEffect(effect: ObjectEffect, deleteEffectFile: Boolean = false) {
        (objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()).let { set ->
            findObjectEffectByUuid(effect.uuid)?.let {
                set.remove(it)
                objectsEffectsData.value = set
                if (effect is ObjectEffect.InteractionEffect) {
                    // The applied-effects summary is not posted while effects are being restored.
                    if (isEffectRestorationInProgress.get().not()) {
                        appliedEffectsStateData.postValue(
                            AppliedEffectsState(
                                hasColorEffects = effectsRepository.containsColorEffect(),
                                hasFilters = effectsRepository.containsVisualEffect(),
                                hasTimeEffects = effectsRepository.containsTimeEffect(),
                                hasMusic = getAppliedMusicEffects()
                                    .isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                                hasText = effectsRepository.containsTextEffect(),
                                hasStickers = effectsRepository.containsStickerEffect(),
                                hasInteraction = containsInteractionEffect(),
                                hasMaskEffects = effectsRepository.containsMaskEffect(),
                                hasBlur = effectsRepository.containsBlurEffect(),
                                hasCaptions = effectsRepository.containsCaptionsEffect() && containsAiClippingEffects().not(),
                                hasClippedVideo = containsAiClippingEffects(),
                                canShowCaptions = canShowCaptions,
                            )
                        )
                    }
                } else {
                    effectsRepository.removeEffect(effect.uuid.uuid)
                    if (deleteEffectFile) deleteEffectFile(effect)
                }
            }
        }
    }

    fun findObjectEffectByUuid(uuid: ParcelUuid): ObjectEffect? {
        return objectsEffectsData.value?.firstOrNull { it.uuid == uuid }
    }

    fun onBack() {
        // Each job reference is cleared once its job completes; the jobs themselves are not
        // cancelled here.
        clearDataJob?.let { job ->
            job.invokeOnCompletion {
                clearDataJob = null
            }
        }
        closeDraftJob?.let { job ->
            job.invokeOnCompletion {
                closeDraftJob = null
            }
        }
        stopVideoThumbsThread()
    }

    fun getMusicTrackData(type: MusicEffectType? = null): List<TrackData> {
        // Only EditorMusicEffect entries are converted; a null type keeps all of them.
        var localEffects = getAppliedMusicEffects().filterIsInstance<EditorMusicEffect>()
        if (type != null) {
            localEffects = localEffects.filter { it.type == type }
        }

        return localEffects.map {
            TrackData(
                uuid = it.uuid.uuid,
                title = it.sourceTitle,
                localUri = it.sourceUri,
                author = it.sourceArtist,
                startOnSourceMs = it.startOnSourceMs,
                endOnSourceMs = it.effectDurationMs + it.startOnSourceMs,
            )
        }
    }

    fun requestTrack(context: Context): ContentFeatureProvider.Result<TrackData> {
        SdkLogger.debug(TAG, "Request audio track")
        return musicTrackProvider.requestContent(
            context,
            bundle = ProvideTrackContract.createBundle(
                type = TrackType.ALL,
                null,
                minDuration = editorConfig.minTotalVideoDurationMs,
                maxDuration = editorTotalDurationData.value?.toLong() ?: 0,
                player = 0L,
                extraArgs = extraBundle
            )
        )
    }

    fun handleRequestedAudioTrack(track: TrackData) {
        SdkLogger.debug(TAG, "handleRequestedAudioTrack = $track")
        // The track is applied only when the validator accepts it against the current total
        // duration, which is 0 until that duration is set.
        if (trackDataValidator.validateByUri(
                track.localUri,
                editorTotalDurationData.value?.toLong() ?: 0,
            ) == TrackDataValidationResult.ACCEPTABLE
        ) {
            viewModelScope.launch {
                handleRequestedAudioTrackCoroutine(track)
            }
        } else {
            SdkLogger.debug(TAG, "Cannot apply track = $track")
        }
    }

    fun handleTrack(
        hostFragment: WeakReference<Fragment>,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
        musicTrackProvider.handleResult(hostFragment, intent, block)
    }

    fun onAudioBrowserOpen() {
        SdkLogger.debug(TAG, "onAudioBrowserOpen")
        isAudioBrowserVisible = true
        pauseVideoAndAudio()
    }

    fun onAudioBrowserClose() {
        SdkLogger.debug(TAG, "onAudioBrowserClose")
        isAudioBrowserVisible = false
        // Closing the browser clears the user-pause flag so restorePlayback is not held back by a
        // pause from before the browser opened.
        audioPausedByUser = false
        restorePlayback(false)
    }

    internal fun serializeAllEffects(doAfterSerialization: () -> Unit = {}) {
        // Does nothing, and the callback is not run, until serialization is enabled.
        if (!effectsSerializationEnabled) return
        // Serialization runs on the IO dispatcher; the callback is passed on to the coroutine.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            serializeAllEffectsCoroutine(doAfterSerialization)
        }
    }

    /**
     * Unlike serializeAllEffects, this does not check effectsSerializationEnabled.
     */
    private fun serializeEffect(effect: ObjectEffect) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            serializeEffectCoroutine(effect)
        }
    }

    companion object {
        private const val TAG = "EditorViewModel"
    }
}
