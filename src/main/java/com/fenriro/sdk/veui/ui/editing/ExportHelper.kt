/*
 * Checks an edited video before export, walks the user through a draft save or update decision
 * picked by the configured draft mode, and stores the export parameters. The public entry points
 * first check duration limits and free space. handleDraftActions then posts an EditorNextAction to
 * nextActionData carrying blocks to run later. Those blocks call updateCurrentDraft or
 * saveCurrentDraft, may write params through setExportParams, and end in the caller's
 * onActionNext. Duration failures come out as one-shot Events on errorMessage; a lack of space is
 * only logged.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.os.Bundle
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.isCurrentDraftInEdit
import com.fenriro.sdk.core.domain.DraftAlertType
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.export.data.ExportTaskParams
import com.fenriro.sdk.ve.analytics.VideoEditorAnalyticsEvent
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.session.EditorSessionProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

internal class ExportHelper(
    val context: Context,
    private val editorConfig: EditorConfig,
    private val sessionHelper: EditorSessionHelper,
    private val draftConfig: DraftConfig,
    private val draftManager: DraftManager,
    private val exportParamsHolder: ExportParamsHolder,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    private val sessionProvider: EditorSessionProvider
) {
    /**
     * Each action is wrapped in an Event so it is handled once. Assigning value goes through
     * LiveData.setValue, so every writer here must run on the main thread.
     */
    private val _nextActionData = MutableLiveData<Event<EditorNextAction>>()
    val nextActionData: LiveData<Event<EditorNextAction>> = _nextActionData

    companion object {
        private const val TAG = "ExportHelper"
    }

    /**
     * Recomputed on every read: the optimal editor size is fitted to the aspect ratio from
     * preferredAspectSettings.
     */
    private val preferredVideoSize: Size
        get() {
            val exactMaxTextureSize =
                mediaResolutionProvider.provideOptimalEditorVideoSize()
            return mediaSizeResolver.resolveSize(
                exactMaxTextureSize,
                preferredAspectSettings.aspectRatio
            )
        }

    private val preferredAspectSettings: AspectSettings
        get() = editorConfig.aspectSettings ?: EditorAspectSettings._9_16

    private val _errorMessage = MutableLiveData<Event<String>>()
    val errorMessage: LiveData<Event<String>> = _errorMessage

    private var draftWaitSavingJob: Job? = null

    fun isDraftsMode(): Boolean {
        // When true, prepareExportFromPreview skips the space check and every draft prompt.
        return sessionProvider.getCurrentSession().isDraftsMode.value
    }

    fun clearAction() {
        // Setting null replaces the last Event, so an observer attached later receives null
        // instead of an old action.
        _nextActionData.value = null
    }

    /**
     * Returns false and posts a message when the total is out of range. Preview skips both limits.
     * Bounds are strict, so a total equal to a limit passes. Units are truncated: a 90000 ms
     * maximum is shown as 1 minute, and a 3500 ms minimum as 3 seconds.
     */
    fun checkExportDurationLimitations(videoRanges: List<VideoRecordRange>, preview: Boolean): Boolean {
        val videoDurationMs = videoRanges.calculateDuration()
        return when {
            videoDurationMs > editorConfig.maxTotalVideoDurationMs && !preview -> {
                _errorMessage.value = Event(
                    context.getString(
                        R.string.err_videoeditor_invalid_duration_too_long,
                        TimeUnit.MILLISECONDS.toMinutes(editorConfig.maxTotalVideoDurationMs)
                    )
                )
                false
            }
            videoDurationMs < editorConfig.minTotalVideoDurationMs && !preview -> {
                _errorMessage.value = Event(
                    context.getString(
                        R.string.err_videoeditor_invalid_duration_not_enough,
                        TimeUnit.MILLISECONDS.toSeconds(editorConfig.minTotalVideoDurationMs)
                    )
                )
                false
            }
            else -> true
        }
    }

    /**
     * Both failed checks return without calling onActionNext. Every path that succeeds writes the
     * export params before calling onActionNext, either right away or from a posted block.
     */
    fun prepareExport(
        preview: Boolean,
        videoRanges: VideoRangeList,
        onActionNext: (saveOnly: Boolean, updatedDraft: Draft?) -> Unit,
        releasePlayer: Boolean = true,
        extras: Bundle,
        musicEffects: List<MusicEffect>,
        videoVolume: Float,
        effects: Effects,
        skipDrafts: Boolean = false
    ) {
        if (!checkExportDurationLimitations(videoRanges.data, preview)) {
            return
        }
        if (!hasEnoughSpaceForExport(videoRanges)) {
            SdkLogger.error(TAG, "!!! NOT ENOUGH SPACE TO EXPORT VIDEO !!!")
            return
        }

        // Used both for the no-draft answer and for the direct path, so params are set the same
        // way in both.
        val actionNext = {
            setExportParams(videoRanges, releasePlayer, musicEffects, videoVolume, effects)
            onActionNext(false, null)
        }
        if (preview || skipDrafts) {
            actionNext()
            return
        }
        SdkLogger.debug(TAG, "Prepare export draft config = $draftConfig")
        handleDraftActions(
            onNoDraft = actionNext,
            onUpdate = { exportFromDraft ->
                val updatedDraft = if (shouldUpdateCurrentDraft()) {
                    updateCurrentDraft(extras)
                } else {
                    saveCurrentDraft(extras)
                }
                setExportParams(videoRanges, releasePlayer, musicEffects, videoVolume, effects)
                onActionNext(exportFromDraft, updatedDraft)
            }
        )
    }

    /**
     * Moving from preview to export
     * */
    fun prepareExportFromPreview(
        videoRanges: VideoRangeList,
        onActionNext: (saveOnly: Boolean, updatedDraft: Draft?) -> Unit,
        extras: Bundle
    ) {
        // Unlike prepareExport, a duration failure here also posts Cancel, and limits always apply
        // because preview is false.
        if (!checkExportDurationLimitations(videoRanges.data, preview = false)) {
            _nextActionData.value = Event(EditorNextAction.Cancel)
            return
        }
        if (isDraftsMode()) {
            onActionNext(false, null)
            return
        }

        if (!hasEnoughSpaceForExport(videoRanges)) {
            SdkLogger.error(TAG, "!!! NOT ENOUGH SPACE TO EXPORT VIDEO !!!")
            return
        }
        SdkLogger.debug(TAG, "Prepare export from preview draft config = $draftConfig")
        // This path never calls setExportParams, so exportParamsHolder keeps whatever was last
        // written.
        handleDraftActions(
            onNoDraft = {
                onActionNext(false, null)
            },
            onUpdate = { exportFromDraft ->
                val updatedDraft = if (shouldUpdateCurrentDraft()) {
                    updateCurrentDraft(extras)
                } else {
                    saveCurrentDraft(extras)
                }
                onActionNext(exportFromDraft, updatedDraft)
            }
        )
    }

    /**
     * Nothing runs here except posting; the blocks run only when the posted action is invoked. The
     * two ask modes show a dialog, and its positive button leads to onUpdate.
     * ENABLED_SAVE_BY_DEFAULT goes straight to onUpdate(false), and DISABLED goes to onNoDraft.
     */
    private fun handleDraftActions(
        onNoDraft: () -> Unit,
        onUpdate: (exportFromDraft: Boolean) -> Unit
    ) {
        when (draftConfig) {
            DraftConfig.ENABLED_ASK_TO_SAVE, DraftConfig.ENABLED_ASK_IF_SAVE_NOT_EXPORT -> {
                // UPDATE is used when the current draft is already in edit, matching the branch
                // onUpdate takes later.
                val type = if (shouldUpdateCurrentDraft()) DraftAlertType.UPDATE
                else DraftAlertType.SAVE
                _nextActionData.value = Event(
                    EditorNextAction.Dialog(
                        alertType = type,
                        positiveBlock = {
                            if (type == DraftAlertType.SAVE) {
                                // Reported only for a new save, not for an update.
                                InternalSdkAnalytics.report(
                                    VideoEditorAnalyticsEvent.SaveDraft("editor_v2")
                                )
                            }
                            onUpdate(draftConfig == DraftConfig.ENABLED_ASK_IF_SAVE_NOT_EXPORT)
                        },
                        negativeBlock = onNoDraft
                    )
                )
            }
            DraftConfig.ENABLED_SAVE_BY_DEFAULT -> {
                _nextActionData.value = Event(
                    EditorNextAction.Next {
                        onUpdate(false)
                    }
                )
            }
            DraftConfig.DISABLED -> {
                _nextActionData.value = Event(
                    EditorNextAction.Next {
                        onNoDraft()
                    }
                )
            }
        }
    }

    private fun setExportParams(
        videos: VideoRangeList,
        releasePlayer: Boolean,
        musicEffects: List<MusicEffect>,
        originalAudioVolume: Float,
        effects: Effects,
    ) {
        // Overwrites any earlier params. coverFrameSize is fitted to the aspect ratio, but
        // videoResolution is the unfitted optimal size.
        exportParamsHolder.exportTaskParams =
            ExportTaskParams(
                videoRanges = videos,
                effects = effects,
                musicEffects = musicEffects,
                videoVolume = originalAudioVolume,
                coverFrameSize = preferredVideoSize,
                aspect = preferredAspectSettings.aspectRatio,
                videoResolution = mediaResolutionProvider.provideOptimalEditorVideoSize(),
                releasePlayerOnStart = releasePlayer
            )
    }

    fun updateDraft(dicardChanges: Boolean) {
        // With empty extras. The previous draft is reset whether or not changes are discarded.
        if (!dicardChanges) updateCurrentDraft(Bundle())
        draftManager.resetPreviousDraft()
    }

    /**
     * A draft with no parent is returned as is, with nothing written. With a parent, the draft is
     * detached, the parent deleted, and a fresh copy saved as the new parent. The copy is returned
     * in that case.
     */
    private fun updateCurrentDraft(extras: Bundle): Draft {
        val currentDraft = draftManager.draftFlow.value
        currentDraft.parent?.let { parentVersion ->
            /* Detach the current draft from its parent version and delete the parent */
            draftManager.update(
                currentDraft.copy(
                    parent = null
                )
            )
            draftManager.delete(parentVersion)
            return saveCurrentDraft(extras)
        }
        return currentDraft
    }

    private fun saveCurrentDraft(extras: Bundle): Draft {
        // The copy is stored without a parent, so it stands as its own draft.
        val newDraft = draftManager.copy(extras = extras)
        draftManager.update(
            newDraft.copy(
                parent = null
            )
        )

        // Read again from draftFlow at this point. The edited draft is then stored with the new
        // copy as its parent.
        val currentDraft = draftManager.draftFlow.value
        draftManager.update(
            currentDraft.copy(
                parent = newDraft
            )
        )

        // The new draft is made current briefly so updateParentEffects takes effects from it. The
        // edited draft is then restored. Swapping these two calls leaves the copy
        // as the current draft.
        draftManager.setCurrentDraft(newDraft, extras = extras)
        sessionProvider.updateParentEffects()

        draftManager.setCurrentDraft(currentDraft, extras = extras)
        draftWaitSavingJob?.cancel()
        // The returned draft is the copy, not the draft left current.
        return newDraft
    }

    private fun shouldUpdateCurrentDraft() = draftManager.isCurrentDraftInEdit()

    /**
     * Space is judged from the summed playback duration in ms. sessionHelper decides the
     * threshold.
     */
    private fun hasEnoughSpaceForExport(videos: VideoRangeList): Boolean {
        val generalVideoDuration =
            videos.data.sumOf { it.providePlaybackDurationMs() }

        return sessionHelper.hasEnoughSpace(generalVideoDuration)
    }
}
