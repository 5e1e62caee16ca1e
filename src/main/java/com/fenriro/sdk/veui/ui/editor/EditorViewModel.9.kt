package com.fenriro.sdk.veui.ui.editor

import android.net.Uri
import android.os.Bundle
import android.os.ParcelUuid
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.domain.DraftAlertType
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.analytics.VideoEditorAnalyticsEvent
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.MaskEffectDrawable
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.ActionEffectsHelper
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.deepCopy
import com.fenriro.sdk.veui.ext.findEffectByUuid
import com.fenriro.sdk.veui.ext.replace
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.PlayState
import java.util.Stack
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class EditorViewModel : EditorBaseViewModel(), VideoThumbsMessageConsumer {

    private lateinit var effectsRepository: EffectsRepository
    private var actionEffectsHelper: ActionEffectsHelper? = null

    private lateinit var editorConfig: EditorConfig
    private lateinit var arEffectHandler: EditorAREffectHandler
    private lateinit var editorEffects: EditorEffects
    private lateinit var draftConfig: DraftConfig
    private var thumbsCollectorHandler: ThumbCollectorHandler? = null

    /**
     * Tells if the effect restoration is in progress. While it is, applied effect states
     * are not reported.
     */
    private lateinit var isEffectRestorationInProgress: AtomicBoolean
    private lateinit var appliedEffectsStateData: MutableLiveData<AppliedEffectsState>
    private lateinit var effectsAppliedData: MutableLiveData<Boolean>
    private lateinit var playState: MutableLiveData<PlayState>
    private lateinit var objectsEffectsData: MutableLiveData<Set<ObjectEffect>>
    private lateinit var visualEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> // Stack used for storing visual effects history.
    private lateinit var maskEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> // Stack used for storing mask effects history.
    private lateinit var timeEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> // Stack used for storing time effects history.

    private var clearDataJob: Job? = null

    fun clearCurrentSession() {
        // The job is assigned only after launch returns, so the coroutine may read clearDataJob
        // before this assignment and see the previous job.
        clearDataJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            clearCurrentSessionCoroutine(clearDataJob, this@EditorViewModel)
        }
    }

    fun clearAutoCutSession() {
        clearDataJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            clearAutoCutSessionCoroutine(clearDataJob, this@EditorViewModel)
        }
    }

    private fun getCurrentObjectEffects(): Collection<ObjectEffect> {
        // A missing value is treated as no object effects.
        return objectsEffectsData.value ?: emptyList()
    }

    private fun getCurrentBlurEffects(): List<ObjectEffect.BlurEffect> {
        return getCurrentObjectEffects().filterIsInstance<ObjectEffect.BlurEffect>()
    }

    /**
     * Selects BLUR effect and deselects all other blur effects.
     * Use null to deselect all blur effects
     * Non-Blur effects are not affected by this method.
     */
    fun selectEffect(effect: ObjectEffect?) {
        val currentBlurEffects = getCurrentBlurEffects()
        val modifiedBlurEffects = currentBlurEffects.map {
            // Every blur effect is mutated in place, so the one whose uuid matches is selected and
            // all others are cleared; a null effect matches none and deselects every blur effect.
            it.isSelected = (it.uuid == effect?.uuid)
            it
        }
        // Blur entries are removed from the set and added back after the others, so the result
        // holds each blur effect exactly once, with the new selection flags.
        objectsEffectsData.value =
            getCurrentObjectEffects().subtract(currentBlurEffects) + modifiedBlurEffects
    }

    object NotEnoughSpaceEvent

    private lateinit var actionEventData: MutableLiveData<Event<NotEnoughSpaceEvent>>

    private lateinit var emptyBundle: Bundle

    private lateinit var _nextActionData: MutableLiveData<Event<EditorNextAction>>

    private fun notifyPlayState(state: PlayState) {
        playState.value = state
    }

    fun onNext(
        videoRanges: VideoRangeList,
        saveDrafts: Boolean,
        onActionNext: (exportWithWatermark: Boolean, draft: Draft?) -> Unit
    ) {
        // When space is short, no export or dialog is started; only a NotEnoughSpaceEvent is
        // emitted.
        if (hasEnoughSpaceForExport(videoRanges)) {
            fun exportVideo(isExportWithWatermark: Boolean, draft: Draft?) {
                // Effects are serialized before the export parameters are set and the next action
                // runs, so the export sees the current effect state.
                serializeAllEffects {
                    setExportParams(videoRanges)
                    onActionNext(isExportWithWatermark, draft)
                }
            }

            fun exportVideoAndSaveDraft(isExportWithWatermark: Boolean) {
                serializeAllEffects {
                    // An existing draft is updated rather than saved again, so leaving the editor
                    // twice does not create a second copy.
                    val newDraft = if (shouldUpdateCurrentDraft()) {
                        updateCurrentDraft(emptyBundle)
                    } else {
                        saveCurrentDraft(emptyBundle)
                    }
                    setExportParams(videoRanges)
                    onActionNext(isExportWithWatermark, newDraft)
                }
            }

            if (saveDrafts) {
                when (draftConfig) {
                    // Both ask modes show a dialog; only ENABLED_ASK_IF_SAVE_NOT_EXPORT passes
                    // true as the watermark flag when the user saves.
                    DraftConfig.ENABLED_ASK_TO_SAVE, DraftConfig.ENABLED_ASK_IF_SAVE_NOT_EXPORT -> {
                        val updateDraft = shouldUpdateCurrentDraft()
                        val alertType = if (updateDraft) DraftAlertType.UPDATE else DraftAlertType.SAVE
                        _nextActionData.value = Event(
                            EditorNextAction.Dialog(
                                type = alertType,
                                onActionSave = {
                                    if (alertType == DraftAlertType.SAVE) {
                                        InternalSdkAnalytics.report(
                                            VideoEditorAnalyticsEvent.SaveDraft("editor")
                                        )
                                    }
                                    exportVideoAndSaveDraft(draftConfig == DraftConfig.ENABLED_ASK_IF_SAVE_NOT_EXPORT)
                                },
                                onActionNotSave = { exportVideo(false, null) }
                            )
                        )
                    }

                    DraftConfig.ENABLED_SAVE_BY_DEFAULT -> {
                        _nextActionData.value =
                            Event(EditorNextAction.Next { exportVideoAndSaveDraft(false) })
                    }

                    DraftConfig.DISABLED -> {
                        _nextActionData.value =
                            Event(EditorNextAction.Next { exportVideo(false, null) })
                    }
                }
            } else {
                _nextActionData.value = Event(EditorNextAction.Next { exportVideo(false, null) })
            }
        } else {
            actionEventData.value = Event(NotEnoughSpaceEvent)
        }
    }

    fun getFormattedConfig(): String =
        """EditorConfig {
        minTotalVideoDurationMs: ${editorConfig.minTotalVideoDurationMs}
        maxTotalVideoDurationMs: ${editorConfig.maxTotalVideoDurationMs}
        trimmerMaxVideoSources: ${editorConfig.maxMediaSources}
        trimmerMinSourceVideoDurationMs: ${editorConfig.trimmerMinSourceVideoDurationMs}
        slideShowSourceVideoDurationMs: ${editorConfig.slideShowSourceVideoDurationMs}
        editorSupportsTimeEffects: ${editorConfig.editorSupportsTimeEffects}
        editorSupportsVisualEffects: ${editorConfig.editorSupportsVisualEffects}
        editorSupportsMusicMixer: ${editorConfig.editorSupportsMusicMixer}
        editorFenriroColorEffectsAssetsPath: ${editorConfig.editorFenriroColorEffectsAssetsPath}
        textOnVideoMaxSymbols: ${editorConfig.textOnVideoMaxSymbols}
        hasQuestionOnVideo: ${editorConfig.supportsInteractionQuestion}
        hasQuizOnVideo: ${editorConfig.supportsInteractionQuiz}
        hasInterestOnVideo: ${editorConfig.supportsInteractionInterest}
        hasPollOnVideo: ${editorConfig.supportsInteractionPoll}
}"""

    private fun loadHiResGif(effectUuid: ParcelUuid, sourceUri: Uri, url: String) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            loadHiResGifCoroutine(
                this@EditorViewModel,
                sourceUri,
                url,
                effectUuid
            )
        }
    }

    private fun handleLoadHiResStickerResult(effectUuid: ParcelUuid) {
        // A missing LiveData value is treated as an empty, insertion-ordered set.
        val effects = objectsEffectsData.value?.toMutableSet() ?: LinkedHashSet()
        // The result is ignored if the effect was removed or is no longer a sticker while the high
        // resolution version was loading.
        val stickerEffect = findObjectEffectByUuid(effectUuid) as? ObjectEffect.StickerEffect ?: return
        // Marks the sticker as having its high resolution version loaded
        effects.replace(stickerEffect.copy(isHiResLoaded = true))
        objectsEffectsData.value = effects
    }

    private fun notifyAppliedEffectsChanged() {
        // A missing helper counts as no applied effects.
        effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
    }

    private fun checkForAppliedEffectsOfType(effectType: Int) {
        effectsAppliedData.value =
            actionEffectsHelper?.containsAppliedEffectsOfType(effectType) ?: false
    }

    private fun resetLastColorEffect() {
        arEffectHandler.resetLastLutEffect()
    }

    private fun notifyAppliedEffectStatesChanged() {
        // While effects are being restored, intermediate states are dropped, so observers never
        // see a partly restored set.
        if (isEffectRestorationInProgress.get()) {
            return
        }
        val containsColorEffect = effectsRepository.containsColorEffect()
        val containsVisualEffect = effectsRepository.containsVisualEffect()
        val containsTimeEffect = effectsRepository.containsTimeEffect()
        val containsMusic =
            getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged()
        val containsTextEffect = effectsRepository.containsTextEffect()
        val containsStickerEffect = effectsRepository.containsStickerEffect()
        val containsInteractionEffect = containsInteractionEffect()
        val containsMaskEffect = effectsRepository.containsMaskEffect()
        val containsBlurEffect = effectsRepository.containsBlurEffect()
        // Captions are reported as absent whenever AI clipping effects are present, even if
        // caption effects exist in the repository.
        val containsCaptionsEffect =
            effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects()
        val containsAiClippingEffect = containsAiClippingEffects()
        val canShowCaptions = getCanShowCaptions()
        // postValue is used so the state can be published from any thread; the LiveData keeps only
        // the last posted value until it is delivered.
        appliedEffectsStateData.postValue(
            AppliedEffectsState(
                containsColorEffect,
                containsTimeEffect,
                containsVisualEffect,
                containsMaskEffect,
                containsMusic,
                containsTextEffect,
                containsStickerEffect,
                containsInteractionEffect,
                containsBlurEffect,
                containsCaptionsEffect,
                containsAiClippingEffect,
                canShowCaptions
            )
        )
    }

    private fun containsInteractionEffect(): Boolean {
        return objectsEffectsData.value?.any { it is ObjectEffect.InteractionEffect } ?: false
    }

    // Effect type ids: 1001 - mask, 2001 - visual, 2002 - time
    private fun getCurrentEffectsByType(effectTypeId: Int): Stack<TypedTimedEffect<*>> =
        when (effectTypeId) {
            1001 -> effectsRepository.maskEffects()
            2001 -> effectsRepository.visualEffects()
            2002 -> effectsRepository.timeEffects()
            else -> Stack()
        }

    private fun findEffectToRestore(uuid: UUID, block: (TypedTimedEffect<*>) -> Unit) {
        // Nothing is called when the helper is missing or no current effect has this uuid.
        actionEffectsHelper?.currentEffects?.findEffectByUuid(uuid)?.let(block)
    }

    private fun getEffectsHistory(effectTypeId: Int): Stack<ArrayList<TimeLineEntryPosition>> =
        when (effectTypeId) {
            // Callers get deep copies, so changes to the returned history never reach the stored
            // stacks.
            1001 -> maskEffectsHistoryStack.deepCopy()
            2001 -> visualEffectsHistoryStack.deepCopy()
            2002 -> timeEffectsHistoryStack.deepCopy()
            else -> Stack()
        }

    private fun stopVideoThumbsThread() {
        thumbsCollectorHandler?.stopCollection()
    }

    // Serialized effect types: 1 - visual, 3 - time, 4 - AR mask, 8 - transition
    private fun getEffectProviderAutoCut(effectInfo: SerializableTimedEffect): EffectProvider<EffectDrawable>? =
        when (effectInfo.type) {
            // Providers are matched by the simple class name of the drawable they create, so two
            // providers with the same class name cannot be told apart and the first one wins.
            1 -> editorEffects.visual.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            8 -> editorEffects.transitions.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            else -> null
        }

    private fun getEffectProvider(effectInfo: SerializableTimedEffect): EffectProvider<EffectDrawable>? =
        when (effectInfo.type) {
            1 -> editorEffects.visual.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            8 -> editorEffects.transitions.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            3 -> editorEffects.time.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            4 -> {
                // AR masks are matched by effect URI against additionalInfo; if the mask list is
                // not loaded yet, no provider is found.
                val arMasks = arEffectHandler.arMasksData.value ?: emptyList()
                arMasks.firstOrNull { it.effectUri.toString() == effectInfo.additionalInfo }
                    ?.let { effect ->
                        object : EffectProvider<EffectDrawable> {
                            override fun provide(): EffectDrawable = MaskEffectDrawable(effect)
                        }
                    }
            }
            else -> null
        }

    private fun getEffectsHistoryStack(type: Int): Stack<ArrayList<TimeLineEntryPosition>>? =
        when (type) {
            1 -> visualEffectsHistoryStack
            // Transitions get a new empty stack on every call, so history pushed onto it is not
            // kept; unknown types return null.
            8 -> Stack()
            3 -> timeEffectsHistoryStack
            4 -> maskEffectsHistoryStack
            else -> null
        }
}
