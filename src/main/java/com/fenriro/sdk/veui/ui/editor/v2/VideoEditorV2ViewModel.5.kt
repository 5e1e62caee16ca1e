package com.fenriro.sdk.veui.ui.editor.v2

import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.DurationStatus
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.MusicAction
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper

class VideoEditorV2ViewModel(
    private val exportHelper: ExportHelper,
    private val extras: Bundle,
    private val editorConfig: EditorConfig,
    internal val videoPlayerHelper: VideoPlayerStateHelper,
    internal val timelineManager: TimelineManager,
    internal val effectsManager: EditorV2EffectsManager,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    internal val audioActions: List<MusicAction>,
    private val voiceActions: List<MusicAction>,
    private val v2Extras: Bundle
) : EditorBaseViewModel() {

    private var inReplaceState = false

    private var timelineDurationMs = 0L
    private var timelinePositionMs: Long = 0L

    private val viewState = MutableLiveData<ViewState>()
    private val durationStatusData = MutableLiveData<DurationStatus>()
    private val selectedVideoData = MutableLiveData<VideoRecordRange>()
    private val videoPlaylistData = MediatorLiveData<VideoPlaylist>()

    fun createMediaRequestContentBundle(): Bundle {
        // Gallery limit is what remains of the configured maximum: with a max of 10 and 3 videos
        // in the playlist, at most 7 more can be picked. An empty playlist counts as 0.
        val maxSources = editorConfig.maxMediaSources - (videoPlaylistData.value?.videos?.size ?: 0)
        val supports = mutableListOf<MediaType>().apply {
            if (editorConfig.gallerySupportsVideo) {
                add(MediaType.Video)
            }
            if (editorConfig.gallerySupportsImage) {
                add(MediaType.Image)
            }
        }
        return ProvideMediaContentContract.createBundle(
            OpenGalleryMode.ADD_TO_VIDEO_EDITING,
            supports,
            maxSources,
            formats = SupportedMediaResourceType.VIDEO.supportedFormats
        )
    }

    fun prepareExport(
        preview: Boolean,
        onActionNext: (preview: Boolean, draft: Draft?) -> Unit
    ) {
        SdkLogger.debug(TAG, "prepareExport preview = $preview")
        val bundle = effectsManager.exportBundle
        exportHelper.prepareExport(
            preview,
            videos = VideoRangeList(
                videoPlaylistData.value?.videos ?: emptyList()
            ),
            onActionNext,
            saveToGallery = !preview,
            extras = v2Extras,
            musicEffects = bundle.musicEffects,
            videoVolume = bundle.videoVolume,
            playbackEffects = bundle.playbackEffects,
        )
    }

    fun updateVideo(newVideo: VideoRecordRange) {
        val existingVideo = timelineManager.videoRecords.firstOrNull {
            it.mediaId == newVideo.mediaId
        } ?: run {
            SdkLogger.warning(TAG, "Cannot update video: not found")
            return
        }

        // Captions are captured before the update because changing a video's range can shift or
        // drop caption effects; undo restores this list wholesale.
        val undoCaptions = effectsManager.captionEffects

        val snapshot = UndoRedoManager.Snapshot(
            redoVideos = listOf(newVideo),
            selectedVideo = existingVideo,
            undoCaptionEffects = undoCaptions,
        )

        val doAction: (UndoRedoManager.Snapshot) -> Boolean = { s ->
            val video = s.redoVideos.firstOrNull()
            if (video == null) {
                SdkLogger.warning(TAG, "Cannot redo update video: unknown video")
                false
            } else {
                timelineManager.updateVideo(video)
                selectVideo(video)
                notifyDurationChanges()
                true
            }
        }

        val undoAction: (UndoRedoManager.Snapshot) -> Unit = { s ->

            val selectedVideo = s.selectedVideo
            val undoCaptionEffects = s.undoCaptionEffects

            if (selectedVideo == null) {
                SdkLogger.warning(TAG, "Cannot undo update video: unknown video")
            } else {
                timelineManager.updateVideo(selectedVideo)
                if (undoCaptionEffects != null) {
                    effectsManager.updateCaptions(undoCaptionEffects, true)
                }
                selectVideo(selectedVideo)
                notifyDurationChanges()
            }
        }

        // The action is recorded before it runs, so it is pushed even when the redo lambda returns
        // false for an empty list; the undo restores the old video and the caption effects
        // captured before the update.
        pushUndo(UndoRedoManager.Action(snapshot, undoAction, doAction))
        doAction(snapshot)
    }

    fun startObjectEffectInteraction(effect: ObjectEffect) {
        effectsManager.selectEffect(effect)
    }

    fun addVideoRanges(newVideos: List<VideoRecordRange>) {
        SdkLogger.debug(TAG, "addVideoRanges")

        val undoAction: (UndoRedoManager.Snapshot) -> Unit = { s ->
            val playerPosition = s.playerPositionMs
            if (playerPosition == null) {
                SdkLogger.warning(TAG, "Cannot undo and delete videos: unknown position!")
            } else {
                // Undo removes exactly the videos this step added, passing the position recorded
                // when they were added rather than the current one.
                timelineManager.deleteVideo(
                    videos = s.redoVideos,
                    currentPosition = playerPosition.toInt(),
                    trimmingStartAppTime = null,
                )

                val selectedVideo = s.selectedVideo
                // With no earlier selection, undo resets the view state instead of staying in
                // video range editing.
                if (selectedVideo == null) {
                    resetViewState()
                } else {
                    setViewState(ViewState.EditVideoRanges)
                    selectVideo(selectedVideo)
                }

                notifyDurationChanges()
                invalidateTimelineThumbnails()
            }
        }


        val doAction: (UndoRedoManager.Snapshot) -> Boolean = { s ->
            if (s.redoVideos.isNotEmpty()) {
                // Volume is applied to the new videos before they are inserted, against the ranges
                // already on the timeline.
                updateMediaVolume(s.redoVideos, getTimelineVideoRecordRanges())

                effectsManager.selectEffect(null)
                viewState.value = ViewState.EditVideoRanges
                selectVideo(s.redoVideos.first())
            }

            val position = s.selectedVideoIndex
            if (position == null) {
                SdkLogger.warning(TAG, "Cannot redo and add videos: unknown position!")
            } else {
                val videoSet = videoPlaylistData.value?.videos //prev list of videos
                timelineManager.addVideoList(position, s.redoVideos)
                notifyDurationChanges()
                invalidateTimelineThumbnails()
            }

            s.playerPositionMs != null && newVideos.isNotEmpty()
        }

        // The snapshot keeps the position and selection from before the add, so undo can delete
        // the added videos and return to the earlier selection.
        val snapshot = UndoRedoManager.Snapshot(
            redoVideos           = newVideos, //videos added
            playerPositionMs     = timelinePositionMs,
            selectedVideo        = selectedVideoData.value,
            selectedVideoIndex   = timelineManager.durationHelper.getTimeBundleFromTotalPosition(
                timelineMs = timelinePositionMs.toInt()
            ).window + 1,
        )

        // Unlike updateVideo, the undo entry is pushed only if the first run succeeds: it needs a
        // known player position and a non-empty list, so adding nothing leaves no undo step.
        if (doAction(snapshot)) {
            pushUndo(UndoRedoManager.Action(snapshot, undoAction, doAction))
        }
    }

    fun discardVolume(volume: Int?, video: Boolean) {
        SdkLogger.debug(TAG, "Discard volume = $volume, video = $video")
        if (video) {
            // After discarding a video volume change, return to the audio or voice editing panel
            // that matches the selected track type.
            viewState.value = if (selectedAudioTrack?.type == MusicEffectType.VOICE) {
                ViewState.EditVoice(actions = voiceActions)
            } else {
                ViewState.EditAudio(actions = audioActions)
            }
        }
        handleVolume(volume, video)
    }

    fun requestAdjustTrack(): EditorMusicEffect? {
        return selectedEffectValue?.let {
            // Only non-voice music tracks can be adjusted; voice tracks and other effects give
            // null.
            if (it is EditorMusicEffect && it.type != MusicEffectType.VOICE) {
                it
            } else {
                null
            }
        }
    }

    fun handleVolume(volume: Int?, video: Boolean) {
        SdkLogger.debug(TAG, "Handle volume = $volume, video = $video")
        if (volume != null) {
            // UI volume is converted to the system scale before it reaches the player and effects
            // manager; a null volume changes nothing.
            val systemVolume = volume.asSystemAudioVolume()
            if (video) {
                videoPlayerHelper.setVideoVolume(systemVolume)
                effectsManager.videoVolume = systemVolume
            } else {
                // Audio volume changes apply only to the selected audio track, stored as a copy
                // with the new volume; with no track selected this does nothing.
                selectedAudioTrack?.let {
                    val newTrack = it.copy(volume = systemVolume)
                    effectsManager.updateEffect(newTrack)
                    videoPlayerHelper.updateMusicEffect(newTrack)
                }
            }
        }
    }

    fun createRequestTrackBundle(replaceTrack: Boolean): Bundle {
        SdkLogger.debug(TAG, "createRequestTrackBundle, replace = $replaceTrack")
        // Playback is paused before the track picker opens.
        videoPlayerHelper.play(playing = false)
        // Remembers whether the next track from the picker replaces the selected effect or adds a
        // new one; it stays set until resetTrackReplaceState.
        inReplaceState = replaceTrack

        return ProvideTrackContract.createBundle(
            TrackType.TRACK,
            null,
            500L,
            durationStatusData.value?.valueMs ?: 500L,
            false,
            timelinePositionMs,
            extras
        )
    }

    fun handleTrack(track: TrackData) {
        SdkLogger.debug(TAG, "handleTrack = $inReplaceState, track = $track")
        reportAddEffectEvent(
            source = "editor_v2",
            effectType = AnalyticsAddEffectType.MUSIC
        )
        if (inReplaceState) {
            // A replacement takes the selected effect's slot: an effect starting at 2000 ms and
            // lasting 3000 ms gives playback 2000..5000 ms and puts the player at 2000 ms. With
            // nothing selected, both fall back to 0.
            val startMs = selectedEffectValue?.startOnTimelineMs ?: 0L
            val durationMs = startMs + (selectedEffectValue?.effectDurationMs ?: 0L)
            handleTrackInternal(
                track = track.copy(
                    startPlayback = startMs,
                    endPlayback = durationMs
                ),
                playerPositionMs = startMs,
                replace = true
            )
        } else {
            // A new track starts at the current playhead.
            handleTrackInternal(track, timelinePositionMs, replace = false)
        }
    }

    fun resetTrackReplaceState() {
        SdkLogger.debug(TAG, "resetTrackReplaceState")
        inReplaceState = false
    }

    fun setTimelineDuration(durationMs: Long) {
        SdkLogger.debug(TAG, "setTimelineDuration = $durationMs ms")
        timelineDurationMs = durationMs
    }

    fun prepareEditVolume(isVideo: Boolean): AdvancedAudioVolumeParams {
        SdkLogger.debug(TAG, "openVideoVolume isVideo = $isVideo")

        val params = if (isVideo) {
            advancedAudioVolumeParamsProvider.provideForVideo(
                videos = getTimelineVideoRecordRanges(),
                videoVolume = effectsManager.videoVolume,
                backgroundVolume = effectsManager.additionalVolume
            )
        } else {
            advancedAudioVolumeParamsProvider.provideForAudio(
                selectedAudioTrack = selectedAudioTrack
            )
        }
        // Video selection is cleared while the volume panel is open.
        selectVideo(null)
        viewState.value = ViewState.EditVolume
        return params
    }

    fun onAddCaptions(restart: Boolean) {
        SdkLogger.debug(TAG, "onAddCaptions, restart = $restart")
        if (restart) {
            // Restarting deletes every existing caption before the add-captions state opens.
            deleteAllCaptions()
        }
        viewState.value = ViewState.AddCaptions
    }

    fun onEditCaptions() {
        SdkLogger.debug(TAG, "onEditCaptions")
        viewState.value = ViewState.EditCaptions
        // The caption that starts earliest on the timeline is selected first; if there are no
        // captions, nothing is selected.
        effectsManager.getEffects()
            .filter { it.isCaptionEffect }
            .minByOrNull { it.startOnTimelineMs }
            ?.let {
                effectsManager.selectEffect(it)
            }
        notifyUndoRedo()
    }

    fun onCloseEditVolume(video: Boolean) {
        SdkLogger.debug(TAG, "onCloseEditVolume video = $video")
        val state = if (video) {
            highlightEditableVideo()
            ViewState.EditVideoRanges
        } else {
            findStateForSelectedEffect(selectedEffectValue)
        }
        setViewState(state)
    }

    fun discardEffect(effect: TimedEffect?) {
        effectsManager.discardEffect(effect)

        // After a discard, add states go back to the default view, while edit states reselect the
        // effect they were editing.
        when (val vs = viewStateValue) {
            is ViewState.AddColor,
            is ViewState.AddVisual,
            is ViewState.AddMask,
            is ViewState.AddTransition -> resetViewState()

            is ViewState.EditColor -> effectsManager.selectEffect(vs.effect)
            is ViewState.EditVisual -> effectsManager.selectEffect(vs.effect)
            is ViewState.EditMask -> effectsManager.selectEffect(vs.effect)

            else -> {}
        }
    }

    companion object {
        private const val TAG = "VEV2VM"
    }
}
