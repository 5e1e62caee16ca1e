package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import android.os.SystemClock
import android.view.SurfaceHolder
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.effects.ve.VideoEffectProvider
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.findPlayingVideo
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.EditorSessionV2
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.AddAudioButtonEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ext.asSerializableTypedList
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.EditorV2Processor
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.ThumbsHelper
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import com.fenriro.sdk.veui.ui.editing.toCheckable
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoEditorV2ViewModel(
    private val editorConfig: EditorConfig,
    private val videoPlayerHelper: VideoPlayerStateHelper,
    private val mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>,
    private val exportHelper: ExportHelper,
    private val thumbsHelper: ThumbsHelper,
    private val timelineManager: TimelineManager,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    private val sessionHelper: EditorSessionHelper,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    private val effectsManager: EditorV2EffectsManager,
    private val undoRedoManager: UndoRedoManager,
    private val sessionProvider: EditorSessionProvider,
    private val availableActions: List<EffectType>
) : EditorBaseViewModel() {

    private var musicEffectsCollectorJob: Job? = null
    private var timelinePositionMs: Long = 0L

    private val _addEffectErrorData = MutableLiveData<Event<Int>>()
    private val viewState = MutableLiveData<ViewState>()
    private val effectTypeList = MutableLiveData<List<CheckableData<EffectType>>>()
    private val videoPlaylistData = MediatorLiveData<VideoPlaylist>()

    /**
     * Thumbnails are rebuilt after every replacement so the timeline never shows frames of the old
     * videos.
     */
    private fun replaceVideos(newVideos: List<VideoRecordRange>) {
        timelineManager.replaceVideos(newVideos)
        invalidateTimelineThumbnails()
    }

    /**
     * The new volume is assumed already applied; this saves it and records an undo step that
     * switches between the initial and result values, saving after each switch.
     */
    fun applyVolumeChanges(video: Boolean, initial: Int, result: Int) {
        saveChangesAsync()
        pushUndo(
            UndoRedoManager.Action(
                snapshot = UndoRedoManager.Snapshot(),
                undoCommand = {
                    handleVolume(initial, video)
                    saveChangesAsync()
                },
                redoCommand = {
                    handleVolume(result, video)
                    saveChangesAsync()
                    true
                }
            )
        )
    }

    /**
     * Saving runs on the IO dispatcher and is tied to viewModelScope, so a pending save is
     * cancelled when the view model is cleared.
     */
    private fun saveChangesAsync() {
        viewModelScope.launch(Dispatchers.IO) {
            effectsManager.saveChangesCoroutine(this@VideoEditorV2ViewModel)
        }
    }

    fun handleCheckableEffectType(type: EffectType?) = effectTypeList.postValue(
        availableActions.toCheckable(type)
    )

    fun resetViewState() {
        SdkLogger.debug("VEV2VM", "resetViewState")
        // First update checkable list
        effectTypeList.postValue(availableActions.toCheckable(null))

        // Update view state
        setViewState(ViewState.Default)

        // Release selected video
        selectVideo(null)

        // Release selected effect
        effectsManager.selectEffect(null)
    }

    fun provideTimeEffects(): List<VideoEffectProvider<EffectDrawable>> = effectsManager.editorEffects.time

    fun containsChanges(): Boolean {
        val effects = effectsManager.getEffects()
        val videoChanged: Boolean = timelineManager.hasChanges()
        // Video volume counts as changed only when the timeline has audio and the volume differs
        // from the default 1.0, so a silent timeline never reports a volume change.
        val audioVolumeChanged = advancedAudioVolumeParamsProvider.containsAudio(
            videoRecords = timelineManager.videoRecords
        ) && effectsManager.videoVolume != 1.0F
        // Outside drafts mode any effect other than the add-audio button counts as a change, since
        // a fresh edit has nothing to compare against.
        val preconditionEffectWasAdded = isDraftsMode.not() &&
                effects.any { it !is AddAudioButtonEffect }
        // In drafts mode changes are judged by comparing the current effects, object effects and
        // background volume with the stored draft.
        val sessionWasChanged: Boolean = if (isDraftsMode) {
            val musicEffects = effects.filterIsInstance<EditorMusicEffect>().asSerializableList()
            val objectEffects = effectsManager.objectEffects.asSerializableList(effectsManager.objectToFileManager).sortedBy { it.startPosMs }
            val allEffects = effects.asSerializableTypedList()
            val effectNames = effects.filterIsInstance<VisualTimedEffect>()
                    .filter { (it.drawable as VisualEffectDrawable).type == 0 }
                    .map { it.name.lowercase() }
            sessionProvider.containsDraftChanges(
                changed = true,
                soundEffects = musicEffects,
                objectEffects = objectEffects,
                allEffects = allEffects,
                backgroundVolume = effectsManager.videoVolume,
                effectNames = effectNames
            )
        } else {
            false
        }
        val containsChanges = preconditionEffectWasAdded ||
                sessionWasChanged ||
                videoChanged ||
                audioVolumeChanged
        SdkLogger.debug(
            "VEV2VM",
            "containsChanges result = $containsChanges, draftMode = $isDraftsMode, " +
            "draftChanged = $sessionWasChanged, notDraftEffectsChanged = $preconditionEffectWasAdded, " +
            "volumeChanged = $audioVolumeChanged, videoChanged = $videoChanged"
        )
        return containsChanges
    }

    fun canAddEffect(type: EffectType): Boolean {
        // A type without a value cannot be placed, so it is rejected before checking the timeline.
        val effectType = type.value ?: return false
        val position = timelinePositionMs
        val canAddSelectedEffect: Boolean =
            EditorV2Processor.canAddEffect(
                effects = effectsManager.getEffects(allowInvisible = true),
                effectType = effectType,
                startOnTimeline = position
            )
        SdkLogger.debugInternal(
            "VEV2VM",
            "Can add effect = $type, position = $position, result = $canAddSelectedEffect"
        )
        return canAddSelectedEffect
    }

    fun handleEffectType(type: EffectType) {
        SdkLogger.debug("VEV2VM", "handleEffectType = $type")
        // Playback is paused before any mode switch so the player position stays fixed while the
        // chosen editor works with it.
        pauseVideo()
        when (type) {
            EffectType.EDIT -> {
                viewState.value = ViewState.EditVideoRanges
                highlightEditableVideo()
            }
            else -> Unit
        }
    }

    /**
     * With the default false nothing happens; only an explicit update marks the draft and saves.
     */
    fun handleDraft(update: Boolean = false) {
        SdkLogger.debugInternal("VEV2VM", "handleDraft update = $update")
        if (update) {
            exportHelper.updateDraft(false)
            saveChangesAsync()
        }
    }

    private fun highlightEditableVideo() {
        val videoRecords = getTimelineVideoRecordRanges()
        val position = getPlayerPositionMs()
        SdkLogger.debug("VEV2VM", "highlightEditableVideo position = $position")
        // Fall back to the first video when nothing plays at the current position
        val selected = videoRecords.findPlayingVideo(position) ?: videoRecords.firstOrNull()
        selectVideo(selected)
    }

    fun onCreate(
        weakFragment: WeakReference<Fragment>,
        initialSession: EditorSessionV2,
        useLastSavedSession: Boolean,
        surfaceHolder: SurfaceHolder,
        event: CoreAnalyticsEvent.ScreenOpen?
    ) {
        SdkLogger.debugInternal("VEV2VM", "onCreate useLastSavedSession = $useLastSavedSession")
        mediaContentProvider.init(weakFragment)
        musicTrackProvider.init(weakFragment)
        reportEvent(event)

        // A saved session is used only when requested and present; otherwise the caller's initial
        // session is the source.
        val session = (if (useLastSavedSession) {
            getSession()
        } else {
            null
        }) ?: initialSession
        val timeMeter = SystemClock.elapsedRealtime()
        // The view state is restored from the selected effect before the player and timeline are
        // prepared.
        setViewState(findStateForSelectedEffect(getSelectedEffectValue()))
        videoPlayerHelper.prepare(
            surfaceHolder = surfaceHolder,
            aspectSettings = editorConfig.aspectSettings
        )
        // The player takes the session's video volume before the timeline is built, so playback
        // starts at the saved level.
        videoPlayerHelper.setVideoVolume(session.editorEffectsParams.videoVolume)
        // A selected music effect keeps its timeline start; otherwise the timeline starts music at
        // 0 ms.
        val musicEffectStartTimeline = (getSelectedEffectValue() as? EditorMusicEffect)?.startOnTimelineMs ?: 0L
        val prepare = timelineManager.prepare(
            session = session,
            preferredVideoSize = getPreferredVideoSize(),
            hasAudioBrowser = supportsAudioBrowser(),
            musicEffectStartTimeline = musicEffectStartTimeline
        )
        notifyUndoRedo()
        notifyDurationChanges()
        SdkLogger.debug(
            "VEV2VM",
            "Primary init time = ${SystemClock.elapsedRealtime() - timeMeter}"
        )
        // Effects are loaded on IO from the ranges prepared above, so this must follow
        // timelineManager.prepare.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            effectsManager.launchIOCoroutine(
                mainModel = this@VideoEditorV2ViewModel,
                recordRanges = prepare
            )
        }
        // The collector is started once per view model; stopProcessing and release cancel it and
        // clear the field so a later onCreate starts a fresh one.
        if (musicEffectsCollectorJob == null) {
            musicEffectsCollectorJob = viewModelScope.launch {
                effectsManager.musicEffectsFlow.collect(
                    effectsManager.onCreateCollector(
                        mainModel = this@VideoEditorV2ViewModel
                    )
                )
            }
        }
    }

    fun getSession(): EditorSessionV2? {
        return sessionHelper.sessionV2
    }

    fun stopProcessing() {
        SdkLogger.debug("VEV2VM", "Stop processing")
        musicEffectsCollectorJob?.cancel()
        musicEffectsCollectorJob = null
        // Posting an event with 0 replaces any pending add-effect error so an old one is not shown
        // again.
        _addEffectErrorData.postValue(Event(0))
        thumbsHelper.stop()
        // The playlist is cleared on the main thread; this assignment requires the caller to be on
        // it.
        videoPlaylistData.value = null
        // While audio is being edited or a music effect is selected, the view state is kept so
        // that screen survives processing being stopped.
        if (getViewStateValue() is ViewState.EditAudio || getSelectedEffectValue() is EditorMusicEffect) {
            return
        }
        resetViewState()
    }

    fun undo() {
        val action = undoRedoManager.undo()
        SdkLogger.debug("VEV2VM", "Undo action = $action")
        notifyUndoRedo()
        // With nothing to undo the screen is returned to its default state instead of doing
        // nothing.
        if (action == null) {
            resetViewState()
        } else {
            action.undoCommand(action.snapshot)
        }
    }

    fun redo() {
        val action = undoRedoManager.redo()
        SdkLogger.debug("VEV2VM", "Redo action = $action")
        notifyUndoRedo()
        // With nothing to redo the screen is returned to its default state instead of doing
        // nothing.
        if (action == null) {
            resetViewState()
        } else {
            action.redoCommand(action.snapshot)
        }
    }

    fun release(surfaceHolder: SurfaceHolder, clearSession: Boolean) {
        SdkLogger.debug("VEV2VM", "Release editor v2 session. Clear session = $clearSession")
        musicEffectsCollectorJob?.cancel()
        musicEffectsCollectorJob = null
        // The player is released before effects and timeline are cleared; the session is deleted
        // only when asked, so it stays available for reuse otherwise.
        videoPlayerHelper.release(surfaceHolder)
        effectsManager.clear()
        timelineManager.clear()
        if (clearSession) {
            sessionHelper.clearEditorSessionV2()
        }
    }

    fun togglePlay() {
        SdkLogger.debug("VEV2VM", "toggle play")
        videoPlayerHelper.togglePlay()
    }

    fun pauseVideo() {
        videoPlayerHelper.play(play = false)
    }
}
