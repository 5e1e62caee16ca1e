package com.fenriro.sdk.veui.ui.editor

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.buildObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max

class EditorViewModel(
    internal val effectsRepository: EffectsRepository,
    private val autoCutMusicHelper: AiClippingMusicHelper,
    private val durationHelper: DurationHelper
) : EditorBaseViewModel(), VideoThumbsMessageConsumer {

    fun saveRecommendedSound() {
        // The wave blocks are cleared on the main scope, while the pause and apply steps below run
        // at once on the calling thread.
        viewModelScope.launch(EmptyCoroutineContext) {
            _waveBlocks.value = emptyList()
        }
        pauseAudio()
        // Whether the recommended track is kept depends on whether audio was playing before it was
        // paused here: a playing track becomes the only music effect, otherwise the auto cut track
        // is deleted.
        if (isAudioPlayerPlaying.value == true) {
            appliedRecommendedSound?.let {
                effectsRepository.setMusicEffects(listOf(it))
            }
        } else {
            deleteCurrentAutoCutTrack()
        }
        // The recommended sound is cleared in both branches so a later save or discard cannot
        // apply it again.
        appliedRecommendedSound = null
        cancelCollectionOfDownloadingState()
    }

    fun discardRecommendedSound() {
        viewModelScope.launch(EmptyCoroutineContext) {
            _waveBlocks.value = emptyList()
        }
        pauseAudio()
        appliedRecommendedSound = null
        // Discarding also cancels any download of the recommended track, which saving leaves
        // running.
        autoCutMusicHelper.cancelTrackDownloading()
        cancelCollectionOfDownloadingState()
        // Restoring music and volume needs a prepared player; otherwise only the video restart
        // below runs.
        if (videoPlayer?.isPrepared == true) {
            setMusicEffect(effectsRepository.getMusicEffects())
            setOriginalVideoVolume(startOriginalVideoVolume)
        }
        restartVideo()
    }

    /**
     * The list is cleared at once and refilled from IO with waveBlocksNumber zeros, e.g. 3 gives
     * [0f, 0f, 0f]; a number of 0 leaves it empty.
     */
    fun calculateWaveBlocks(waveBlocksNumber: Int) {
        _waveBlocks.value = emptyList()
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            _waveBlocks.postValue(List(waveBlocksNumber) { 0f })
        }
    }

    internal fun getAppliedMusicEffects(): List<MusicEffect> {
        return effectsRepository.getMusicEffects()
    }

    internal fun stopApplyingEffectInternal(effectUuid: UUID) {
        val effect = effectsRepository.findEffect(effectUuid)
        effect?.let { configurableEffect ->
            val position = max((editorPositionUpdateData.value ?: 0), 0)
            val timeBundle = durationHelper.getTimeBundleFromTotalPosition(position)
            configurableEffect.setEnd(timeBundle, position)
            effectsRepository.updateEffect(configurableEffect)
        }
        // Speed effects are turned back on once applying stops.
        videoPlayer?.enableSpeedEffects(true)
        // Clearing the applying uuid marks that no effect is being applied any more.
        editorApplyingEffect.value = null
    }

    fun putFullRangedTextEffect(
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        scale: Float,
        coordinatesParams: ObjectEffectCoordinatesParams =
            buildObjectEffectCoordinatesParams(
                0f,
                0f,
                bitmap.width,
                bitmap.height,
                preferredVideoSize,
                scale
            )
    ) {
        // Each full-ranged text gets a random uuid, starts at 0 ms and lasts the whole editor
        // duration, or 0 ms if no duration is known yet.
        val parcelUuid = ParcelUuid(UUID.randomUUID())
        val effect = putTextEffect(
            parcelUuid,
            bitmap,
            appearanceParams,
            coordinatesParams,
            0L,
            editorTotalDurationData.value?.toLong() ?: 0L,
            0,
            System.currentTimeMillis()
        )
        effectsRepository.addEffect(effect)
    }

    private fun putCaptionsEffect(
        parcelUuid: ParcelUuid,
        newBitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        coordinatesParams: ObjectEffectCoordinatesParams,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long
    ): VisualTimedEffect {
        // RectParams is handed to the drawable first and filled by setCoordinates later, so the
        // drawable reads the final position and transform.
        val rectParams = RectParams()
        val visualEffectDrawable =
            VideoEffectsHelper.createCaptionsEffect(parcelUuid.uuid, newBitmap, rectParams)
        val objectEffect = ObjectEffect.TextEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            appearanceParams,
            newBitmap,
            true
        )
        rectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )
        // When no set exists yet a new one holding only this effect is published.
        val objectsEffectsValue = objectsEffectsData.value
        objectsEffectsData.value = objectsEffectsValue?.plus(objectEffect)
            ?: setOf(objectEffect)

        // Start and duration are narrowed to Int, so values above Int.MAX_VALUE ms overflow.
        return createVisualTypedEffect(
            visualEffectDrawable,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    private fun putTextEffect(
        parcelUuid: ParcelUuid,
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        coordinatesParams: ObjectEffectCoordinatesParams,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long
    ): VisualTimedEffect {
        val rectParams = RectParams()
        val visualEffectDrawable =
            VideoEffectsHelper.createTextEffect(parcelUuid.uuid, bitmap, rectParams)
        val objectEffect = ObjectEffect.TextEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            appearanceParams,
            bitmap,
            false
        )
        rectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        val objectsEffectsValue = objectsEffectsData.value
        objectsEffectsData.value = objectsEffectsValue?.plus(objectEffect)
            ?: setOf(objectEffect)

        return createVisualTypedEffect(
            visualEffectDrawable,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    fun putFullRangedStickerEffect(
        params: StickerEffectCreationParams
    ) {
        // A mutable copy is edited and published only after the repository has the effect, so
        // observers never see a sticker the repository lacks.
        val containsStickers = objectsEffectsData.value?.toMutableSet()
            ?: mutableSetOf()
        val coordinatesParams =
            buildObjectEffectCoordinatesParams(
                0f,
                0f,
                params.width,
                params.height,
                preferredVideoSize
            )
        val rectParams = RectParams()

        // The saved uri is what the sticker is loaded from; if saving fails the method stops
        // before any effect is registered and only a NotEnoughSpaceEvent is emitted.
        val parcelUuid = ParcelUuid(UUID.randomUUID())
        // A null uri means the sticker could not be stored on the device
        val gifToLoad =
            effectsRepository.saveGif(parcelUuid.toString(), params.stickerBuffer)
                ?: return actionEventData.setValue(
                    Event(
                        NotEnoughSpaceEvent
                    )
                )
        val gifEffect =
            VideoEffectsHelper.createGifEffect(parcelUuid.uuid, gifToLoad, rectParams)
        val objectEffect = ObjectEffect.StickerEffect(
            parcelUuid,
            0L,
            editorTotalDurationData.value?.toLong() ?: 0L,
            0,
            coordinatesParams,
            System.currentTimeMillis(),
            gifToLoad,
            false,
            params.title,
            params.hiResUrl
        )

        rectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        containsStickers.add(objectEffect)

        val visualEffect = VisualTimedEffect(gifEffect)

        effectsRepository.addEffect(visualEffect)
        objectsEffectsData.value = containsStickers
        loadHiResGif(parcelUuid, gifToLoad, params.hiResUrl)
    }

    internal fun putStickerEffect(
        parcelUuid: ParcelUuid,
        stickerUri: Uri,
        coordinatesParams: ObjectEffectCoordinatesParams,
        title: String,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long,
        isHiRes: Boolean,
        hiResUrl: String
    ): VisualTimedEffect {
        val containsStickers = objectsEffectsData.value?.toMutableSet()
            ?: mutableSetOf()

        val rectParams = RectParams()
        val visualEffectDrawable =
            VideoEffectsHelper.createGifEffect(parcelUuid.uuid, stickerUri, rectParams)

        val objectEffect = ObjectEffect.StickerEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            stickerUri,
            isHiRes,
            title,
            hiResUrl
        )

        rectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        containsStickers.add(objectEffect)
        objectsEffectsData.value = containsStickers
        // Restored stickers that are already hi-res are not downloaded again.
        if (!isHiRes) {
            loadHiResGif(parcelUuid, stickerUri, hiResUrl)
        }
        return createVisualTypedEffect(
            visualEffectDrawable,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    fun putFullRangedInteractionEffect(
        x: Float,
        y: Float,
        bitmap: Bitmap,
        params: InteractionParams
    ) {
        val coordinatesParams = buildObjectEffectCoordinatesParams(
            x,
            y,
            bitmap.width,
            bitmap.height,
            preferredVideoSize
        )
        val rectParams = RectParams()
        val interactionEffect = ObjectEffect.InteractionEffect(
            ParcelUuid(UUID.randomUUID()),
            0L,
            editorTotalDurationData.value?.toLong() ?: 0L,
            0,
            coordinatesParams,
            params = params,
            bitmap = bitmap
        )

        // The raw x and y are used here rather than the built coordinates, so the position reaches
        // the drawable as given.
        rectParams.setCoordinates(
            x,
            y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        val effectsList = objectsEffectsData.value
        objectsEffectsData.value = effectsList?.plus(interactionEffect)
            ?: setOf(interactionEffect)

        // While effects are being restored the summary state is not posted, so a restore that adds
        // many interaction effects does not emit one intermediate state per effect.
        if (!isEffectRestorationInProgress.get()) {
            appliedEffectsStateData.postValue(
                AppliedEffectsState(
                    effectsRepository.containsColorEffect(),
                    effectsRepository.containsTimeEffect(),
                    effectsRepository.containsVisualEffect(),
                    effectsRepository.containsMaskEffect(),
                    getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                    effectsRepository.containsTextEffect(),
                    effectsRepository.containsStickerEffect(),
                    containsInteractionEffect(),
                    effectsRepository.containsBlurEffect(),
                    effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                    containsAiClippingEffects(),
                    canShowCaptions = canShowCaptions
                )
            )

        }
    }

    fun changeTextEffect(effect: ObjectEffect.TextEffect) {
        val containsTextEffects = objectsEffectsData.value?.toMutableSet()
            ?: mutableSetOf()

        // The old effect is removed from the repository, the observed set and storage before the
        // new one is built, because the edited copy gets a new uuid and would otherwise leave the
        // old entry behind.
        effectsRepository.removeEffect(effect.uuid.uuid)
        containsTextEffects.remove(effect)
        deleteEffectFile(effect)

        val rectParams = RectParams()
        val newUuid = UUID.randomUUID()
        val visualEffectDrawable =
            VideoEffectsHelper.createTextEffect(newUuid, effect.bitmap, rectParams)
        // A fresh uuid and creation time make the edited text a new effect; its timeline start,
        // duration and coordinates are kept from the old one.
        val textEffectObject = effect.copy(
            uuid = ParcelUuid(newUuid),
            creationTimestampMs = System.currentTimeMillis()
        )
        effectsRepository.saveTextBitmap(
            textEffectObject.uuid,
            textEffectObject.bitmap,
            true
        )
        with(textEffectObject.coordinatesParams) {
            rectParams.setCoordinates(
                x,
                y,
                width,
                height,
                scale,
                rotation,
                transformationMatrix
            )
        }
        containsTextEffects.add(textEffectObject)
        val typedVisualEffect = createVisualTypedEffect(
            visualEffectDrawable,
            textEffectObject.startOnTimelineMs.toInt(),
            textEffectObject.effectDurationMs.toInt()
        )
        effectsRepository.addEffect(typedVisualEffect)
        objectsEffectsData.value = containsTextEffects
    }

    /**
     * Emitted when a sticker cannot be stored on the device.
     */
    object NotEnoughSpaceEvent

    val appliedEffectsStateData =
        MutableLiveData<AppliedEffectsState>()

    private val objectsEffectsData =
        MutableLiveData<Set<ObjectEffect>>()

    private val editorApplyingEffect =
        MutableLiveData<UUID?>()

    private val actionEventData = MutableLiveData<Event<NotEnoughSpaceEvent?>>()

    private val isAudioPlayerPlaying = MutableLiveData<Boolean>()

    internal var appliedRecommendedSound: EditorMusicEffect? = null

    private val editorPositionUpdateData = MutableLiveData<Int>()

    private val editorTotalDurationData = MutableLiveData<Int>()

    private var startOriginalVideoVolume = 0f

    internal var videoPlayer: VideoPlayer? = null

    /**
     * Set while saved effects are restored, and read by putFullRangedInteractionEffect to skip
     * posting summary state.
     */
    private val isEffectRestorationInProgress = AtomicBoolean(false)

    /**
     * One matrix is shared by every setCoordinates call in this view model.
     */
    private val transformationMatrix = Matrix()

    private val _waveBlocks = MutableLiveData<List<Float>>()
}
