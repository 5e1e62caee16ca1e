package com.fenriro.sdk.veui.ui.editor

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.isCurrentDraftInEdit
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ui.ext.isEmpty
import com.fenriro.sdk.effects.ve.VideoEffectProvider
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ext.asSerializableTimedList
import com.fenriro.sdk.veui.ext.deepCopy
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import java.util.Locale
import java.util.Stack
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

internal class EditorViewModel :
    EditorBaseViewModel(),
    VideoThumbsMessageConsumer {

    private lateinit var _waitingState: MutableStateFlow<WaitingState>
    private var closeDraftJob: Job? = null
    private var downloadingStateCollectionJob: Job? = null
    private var draftWaitSavingJob: Job? = null
    private var clearDataJob: Job? = null

    private fun createVisualTypedEffect(
        drawable: VisualEffectDrawable,
        startOnTimelineMs: Int,
        effectDurationMs: Int,
    ): VisualTimedEffect {
        // The end bundle comes from start plus duration: a start of 1500 ms and a duration of 500
        // ms give 2000 ms.
        val startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(startOnTimelineMs)
        val endTimeBundle =
            durationHelper.getTimeBundleFromTotalPosition(startOnTimelineMs + effectDurationMs)
        return VisualTimedEffect(
            drawable,
            startTimeBundle,
            startOnTimelineMs,
            endTimeBundle,
            startOnTimelineMs + effectDurationMs,
        )
    }

    /**
     * The matching file is found by comparing its name without extension to the uuid. If no file
     * matches, or the directory cannot be listed, nothing is deleted.
     */
    private fun deleteEffectFile(effect: TimedEffect) {
        val uuid = effect.uuid.toString()
        // Effect files are stored under the effect uuid as their base name
        sessionHelper.moviesStorage.listFiles()
            ?.find { it.nameWithoutExtension == uuid }
            ?.delete()
    }

    private fun createSpeedTypedEffect(
        drawable: SpeedEffectDrawable,
        startOnTimelineMs: Int,
        effectDurationMs: Int,
    ): SpeedTimedEffect {
        val startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(startOnTimelineMs)
        val endTimeBundle =
            durationHelper.getTimeBundleFromTotalPosition(startOnTimelineMs + effectDurationMs)
        return SpeedTimedEffect(
            drawable,
            startTimeBundle,
            startOnTimelineMs,
            endTimeBundle,
            startOnTimelineMs + effectDurationMs,
        )
    }

    private suspend fun restoreTextEffect(serializedEffect: SerializableObjectEffect.Text): VisualTimedEffect {
        // The bitmap is loaded on the IO dispatcher. The effect is then built back in the calling
        // context.
        val bitmap = withContext(CoroutineDispatcherProvider.IO) {
            sessionHelper.getTextBitmap(serializedEffect.bitmapUri)
        }

        return with(serializedEffect) {
            // Caption appearance routes the effect to the captions path. Both paths receive the
            // same arguments.
            if (appearanceParams.isCaptionEffect) {
                putCaptionsEffect(
                    uuid,
                    bitmap,
                    appearanceParams,
                    coordinatesParams,
                    startOnTimelineMs,
                    effectDurationMs,
                    timelineIndex,
                    creationTimestampMs
                )
            } else {
                putTextEffect(
                    uuid,
                    bitmap,
                    appearanceParams,
                    coordinatesParams,
                    startOnTimelineMs,
                    effectDurationMs,
                    timelineIndex,
                    creationTimestampMs
                )
            }
        }
    }

    suspend fun restoreEffects() =
        viewModelScope.launch(CoroutineDispatcherProvider.IO, block = restoreEffectsBlock(this))


    private fun collectDownloadingState() {
        downloadingStateCollectionJob = viewModelScope.launch {
            autoCutMusicHelper.downloadTrackState
                .collect(downloadingStateCollector(this@EditorViewModel))
        }
    }

    private fun cancelCollectionOfDownloadingState() {
        downloadingStateCollectionJob?.cancel()
        // The reference is cleared so that a later collection can start a fresh job.
        downloadingStateCollectionJob = null
    }

    private fun removeAllObjectEffects() {
        // A null value removes nothing.
        val currentEffects = objectsEffectsData.value ?: emptySet()
        // Every object effect except InteractionEffect instances is removed. Filtering first
        // builds a separate list, so removeObjectEffect does not change the collection being
        // iterated.
        val interactionEffects = currentEffects.filter {
            it !is ObjectEffect.InteractionEffect
        }
        interactionEffects.forEach {
            removeObjectEffect(it)
        }
    }

    private fun convertToVisualTimedEffectAutoCut(
        effectInfo: SerializableTimedEffect,
    ): VisualTimedEffect? {
        return getEffectProviderAutoCut(effectInfo)?.let { effectProvider ->
            val drawable = effectProvider.provide()
            // Only visual drawables are accepted here; any other drawable gives null.
            if (drawable is VisualEffectDrawable) {
                createVisualTypedEffect(
                    drawable,
                    effectInfo.startOnTimelineMs.toInt(),
                    effectInfo.effectDurationMs.toInt(),
                )
            } else {
                null
            }
        }
    }

    private fun convertToTypedEffect(params: SerializableTimedEffect): TypedTimedEffect<*>? {
        val effectProvider = getEffectProvider(params)
        // Pick the history stack that matches the effect type
        val effectHistoryStack = when (params.type) {
            1 -> visualEffectsHistoryStack
            4 -> maskEffectsHistoryStack
            // This type gets a throwaway stack, so nothing it would push outlives this call; the
            // type check further down also skips timeline entries for drawables of this type.
            8 -> Stack()
            3 -> timeEffectsHistoryStack
            else -> null
        }
        // An unknown type or a missing provider yields null, and no drawable is created.
        if (effectProvider == null || effectHistoryStack == null) return null
        return when (val drawable = effectProvider.provide()) {
            is VisualEffectDrawable -> createVisualTypedEffect(
                drawable,
                params.startOnTimelineMs.toInt(),
                params.effectDurationMs.toInt(),
            )

            is SpeedEffectDrawable -> createSpeedTypedEffect(
                drawable,
                params.startOnTimelineMs.toInt(),
                params.effectDurationMs.toInt(),
            )

            else -> null
        }?.apply {
            if (drawable.type != 8) {
                // Positions are fractions of the total duration: a start of 2000 ms in a 10000 ms
                // video gives 0.2. The start uses the built effect's startTotal, while the end is
                // recomputed from the serialized params.
                val start = this.startTotal.toFloat() / durationHelper.totalDuration
                val end =
                    (params.startOnTimelineMs + params.effectDurationMs).toFloat() / durationHelper.totalDuration
                val color = when (effectProvider) {
                    is VideoEffectProvider -> {
                        ContextCompat.getColor(context, effectProvider.colorRes)
                    }

                    else -> {
                        // The provider is asked for a second drawable here only to choose the
                        // timeline colour; it is separate from the drawable attached to the
                        // effect.
                        val effectDrawable = effectProvider.provide()
                        if (effectDrawable is MaskDrawable) {
                            colorGenerator.generateColor(effectDrawable.effectUri.toString())
                        } else {
                            ContextCompat.getColor(context, com.fenriro.sdk.core.ui.R.color.transparent)
                        }
                    }
                }

                val entry = TimeLineEntryPosition(start, end, color)

                // Each push is a new copy of the top list plus one entry, so earlier snapshots on
                // the stack stay unchanged and popping restores the previous timeline state.
                val currentTimeLineEntryList =
                    if (effectHistoryStack.isEmpty()) ArrayList() else effectHistoryStack.peek()
                val updatedTimeLineEntryList = currentTimeLineEntryList.deepCopy().apply {
                    add(entry)
                }

                // The stack grows by exactly one snapshot for each restored effect that gets a
                // timeline entry.
                effectHistoryStack.add(updatedTimeLineEntryList)
            }
        }
    }

    private fun clearEffectsHistoryStack() {
        actionEffectsHelper?.cancel()
        timeEffectsHistoryStack.clear()
        visualEffectsHistoryStack.clear()
        maskEffectsHistoryStack.clear()
    }

    private fun shouldUpdateCurrentDraft(): Boolean = draftManager.isCurrentDraftInEdit()

    fun closeDraft(update: Boolean = false) {
        if (update) {
            // The saving notification starts before the close job is launched, so it is active
            // while the draft is written.
            launchDraftSavingNotifyJob()
        }
        closeDraftJob = viewModelScope.launch(CoroutineDispatcherProvider.IO, block = closeDraftBlock(this, update))
    }

    private fun updateCurrentDraft(extras: Bundle): Draft {
        val currentDraft = draftManager.draftFlow.value as Draft
        val currentDraftParent = currentDraft.parent
        // When a parent exists, the parent link is cleared before the parent is deleted, and then
        // the draft is saved anew. Without a parent, the current draft is returned untouched.
        return if (currentDraftParent != null) {
            draftManager.update(currentDraft.copy(parent = null))
            draftManager.delete(currentDraftParent)
            saveCurrentDraft(extras)
        } else {
            currentDraft
        }
    }

    private fun saveCurrentDraft(extras: Bundle): Draft {
        launchDraftSavingNotifyJob()
        // The copy is stored without a parent first. The draft read back from the flow then
        // becomes its parent, which links the two drafts in that order.
        val currentDraft = draftManager.copy(extras = extras)
        draftManager.update(currentDraft.copy(parent = null))

        val parent = draftManager.draftFlow.value as Draft
        draftManager.update(parent.copy(parent = currentDraft))
        // The copy is made current so that updateParentEffects works against it. After that, the
        // parent is restored as the current draft.
        draftManager.setCurrentDraft(currentDraft, extras = extras)
        sessionProvider.updateParentEffects()

        // A preview uri that is not a file uri counts as an empty preview
        val isEmptyPreview = try {
            parent.preview.uri.toFile().isEmpty()
        } catch (e: IllegalArgumentException) {
            true
        }

        // The parent's preview emptiness decides how it is shown as current again.
        draftManager.setCurrentDraft(parent, isEmpty = isEmptyPreview, extras = extras)

        // The pending wait job is cancelled before DraftSaved is published, so it cannot overwrite
        // that state afterwards.
        draftWaitSavingJob?.cancel()
        _waitingState.value = WaitingState.DraftSaved

        return currentDraft
    }

    /**
     * This is true only until a clear job has been assigned, and never in drafts mode.
     */
    fun shouldClearData(): Boolean = clearDataJob == null && !isDraftsMode()

    /**
     * This is true only until a close job has been assigned, and only in drafts mode.
     */
    fun shouldCloseDraft(): Boolean = closeDraftJob == null && isDraftsMode()

    fun containsChanges(): Boolean = containEffects()

    fun containsDraftChanges(): Boolean {
        val music = effectsRepository.musicEffects.asSerializableList()
        val objects = objectsEffectsData.value
            .orEmpty()
            .asSerializableList(objectToFileManager)
            .sortedWith(containsDraftChangesComparator())
        val timedEffects = effectsRepository.effects.asSerializableTimedList()
        val audioVolume = effectsRepository.originalVideoVolume
        val lastLutEffectName =
            listOf(arEffectHandler.lastLutEffect.name.lowercase(Locale.ROOT))

        return sessionProvider.containsDraftChanges(
            isAutoCutMode = false,
            music,
            objects,
            timedEffects,
            audioVolume,
            lastLutEffectName,
        )
    }
}
