/*
 * Keeps the editor's clip playlist and its timed effects in step. Each playlist edit (prepare,
 * split, update, add, delete, replace) first changes or reads TimelineVideoPlaylist.
 * EditorV2Processor then turns the clip records and current effects into an
 * EditorV2EffectProcessorResult, and the result is applied to EditorV2EffectsManager. The order
 * differs between edits: updateVideo and deleteVideo compute effect changes from the records as
 * they were before the edit, while splitVideo and addVideoList compute them afterwards. The
 * playlist's DurationHelper is shared with the effects manager, so effect timing follows the
 * current clip durations.
 */
package com.fenriro.sdk.veui.ui.editing

import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import androidx.lifecycle.LiveData
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.domain.debugPrettyForm
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.session.EditorSessionV2
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.EditorV2EffectProcessorResult
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.EffectPlaybackParams
import com.fenriro.sdk.veui.domain.NORMAL_EFFECT_DURATION_V2
import com.fenriro.sdk.veui.ext.invalidateDurationAndPosition
import kotlin.math.min

internal class TimelineManager(
    private val effectsManager: EditorV2EffectsManager,
    editorConfig: EditorConfig,
) {
    companion object {
        const val TAG = "VEV2TimelineManager"
    }

    /**
     * The single playlist owned by this manager; videoPlaylistData, durationHelper and
     * onSplitUnavailable all read from or write to it.
     */
    private val timelineVideoPlaylist = TimelineVideoPlaylist(editorConfig)

    internal val videoPlaylistData: LiveData<VideoPlaylist> = timelineVideoPlaylist.playlistData

    internal var onSplitUnavailable: () -> Unit
        get() = timelineVideoPlaylist.onSplitUnavailable
        set(value) {
            timelineVideoPlaylist.onSplitUnavailable = value
        }

    val durationHelper: DurationHelper
        get() = timelineVideoPlaylist.durationHelper

    /**
     * The playlist is prepared twice. The first pass loads the records only, so durationHelper
     * already reflects clip durations when the effects manager builds its timed effects. The
     * second pass adds the transitions rebuilt from those effects and the seek position.
     */
    fun prepare(
        sessionV2: EditorSessionV2,
        preferredVideoSize: Size,
        supportsAudioBrowser: Boolean,
        seekPositionMs: Long,
    ): List<TimedEffect> {
        SdkLogger.debug(TAG, "Prepare")
        val videoRecords = sessionV2.playlist.asVideoRecordsList()
        timelineVideoPlaylist.prepare(videoRecords)
        val timedEffects = effectsManager.prepare(
            sessionV2,
            timelineVideoPlaylist.durationHelper,
            preferredVideoSize,
            supportsAudioBrowser
        )
        timelineVideoPlaylist.prepare(
            videoRecords,
            EditorV2Processor.restoreTransitions(videoRecords, timedEffects, effectsManager.editorEffects),
            seekPositionMs = seekPositionMs
        )
        return timedEffects
    }

    fun splitVideo(positionMs: Long, video: VideoRecordRange): VideoRecordRange? {
        // A null result from split leaves the effects untouched; effects are reprocessed only when
        // a new range was produced.
        return timelineVideoPlaylist.split(positionMs, video)?.also {
            val result = EditorV2Processor.handleSplitVideo(
                effectsManager.getEffects()
            )
            effectsManager.applyChanges(result)
        }
    }

    fun updateVideo(
        video: VideoRecordRange,
        invalidateTotalVideoDurationChanged: Boolean = true,
    ) {
        SdkLogger.debugInternal(TAG, "updateVideo = $video")
        // This snapshot is taken before the playlist update, so handleUpdateVideo sees the old
        // durations next to the new range.
        val videoRecords = getVideoRecords()
        var result: EditorV2EffectProcessorResult? = null
        // first, process effects
        if (invalidateTotalVideoDurationChanged) {
            result = EditorV2Processor.handleUpdateVideo(
                videoRecords,
                video,
                effectsManager.getEffects()
            )
        }
        // after, update playlist
        val videoIndex = videoRecords.indexOfFirst { it.mediaId == video.mediaId }
        // A range whose mediaId is not in the playlist changes no clip, but effects are still
        // applied below.
        if (videoIndex >= 0) {
            timelineVideoPlaylist.update(videoIndex, video)
        }
        // apply results
        val finalResult = result ?: EditorV2EffectProcessorResult(
            effectsManager.getEffects(excludePredefined = true).invalidateDurationAndPosition(
                durationHelper
            ),
            emptySet<ParcelUuid>()
        )
        effectsManager.applyChanges(finalResult)
    }

    fun addVideoList(fromIndex: Int, videoList: List<VideoRecordRange>) {
        // The playlist is changed first, so the records passed to the processor already contain
        // the inserted clips; the inserted span's total duration is passed separately.
        timelineVideoPlaylist.addAll(fromIndex, videoList)
        SdkLogger.debug(TAG, "addVideoList count = ${videoList.size}")
        val videoRecords = getVideoRecords()
        val result = EditorV2Processor.handleAddVideoList(
            fromIndex,
            videoRecords,
            videoList.calculateDuration(),
            effectsManager.getEffects()
        )
        effectsManager.applyChanges(result)
        // Predefined effects are rebuilt from the new records only after the processor result is
        // applied.
        effectsManager.invalidatePredefinedEffects(videoRecords)
    }

    fun deleteVideo(
        videos: List<VideoRecordRange>,
        playerPositionMs: Int,
        transitionData: TransitionData?,
        invalidateEffects: Boolean = true,
    ) {
        SdkLogger.debug(TAG, "deleteVideo = ${videos.debugPrettyForm()}, transition = $transitionData")
        // The transition's effect is removed only when it has a URI other than Uri.EMPTY.
        transitionData?.effectUri?.takeIf { it != Uri.EMPTY }?.let { uri ->
            effectsManager.removeEffectByUri(uri)
        }
        val videoRecords = getVideoRecords()
        // One result is computed per deleted clip, each against the pre-delete record list, and
        // the results are merged into one.
        val result = if (invalidateEffects) {
            EditorV2Processor.run { videos.map { video ->
                handleDeleteVideo(videoRecords, video, effectsManager.getEffects())
            }.merge() }
        } else {
            null
        }
        for (video in videos) {
            // The index is looked up again on every pass because each delete shifts the clips
            // after it.
            val videoIndex = getVideoRecords().indexOfFirst { it.mediaId == video.mediaId }
            timelineVideoPlaylist.delete(videoIndex, playerPositionMs)
        }
        if (result != null) {
            effectsManager.applyChanges(result)
        }
    }

    fun calculateCaptionsTimelineIndex(effects: List<TimedEffect>): Int {
        return EditorV2Processor.calculateCaptionsTimelineIndex(effects)
    }

    fun calculateTotalDuration(): Long {
        return timelineVideoPlaylist.calculateTotalDuration()
    }

    fun replaceVideos(newPlaylist: List<VideoRecordRange>) {
        // The old ranges and transitions are read before prepare replaces the playlist, so effects
        // can be remapped from old to new ranges.
        val ranges = videoPlaylistData.value?.videos ?: emptyList()
        val transitions = videoPlaylistData.value?.transitions ?: emptyList()
        // Existing transitions are reused; old ranges were captured above so effects can be remapped from them.
        timelineVideoPlaylist.prepare(newPlaylist, transitions)
        val result = EditorV2Processor.handleReplaceVideos(
            previousVideos = ranges,
            newVideos = newPlaylist,
            allEffects = effectsManager.getEffects(true),
        )
        effectsManager.applyChanges(result)
    }

    /**
     * Returns NORMAL_EFFECT_DURATION_V2 on an empty timeline, otherwise caps it at the time left
     * after the player position: with a total of 10000 and a position of 8000, the result is
     * min(2000, NORMAL_EFFECT_DURATION_V2).
     */
    internal fun getNewEffectMinDurationMs(playerPositionMs: Long): Long {
        val totalDuration = timelineVideoPlaylist.calculateTotalDuration()
        return if (totalDuration == 0L) {
            NORMAL_EFFECT_DURATION_V2
        } else {
            min(
                totalDuration - playerPositionMs,
                NORMAL_EFFECT_DURATION_V2
            )
        }
    }

    fun hasChanges(): Boolean {
        return timelineVideoPlaylist.containsChanges()
    }

    fun clear() {
        SdkLogger.debug(TAG, "Clear")
        // Resets both the playlist and EditorV2Processor.
        timelineVideoPlaylist.clear()
        EditorV2Processor.clear()
    }

    fun getVideoRecords(): List<VideoRecordRange> {
        return timelineVideoPlaylist.videoRecords
    }

    fun findTransitionVideoRecord(transitionData: TransitionData?): VideoRecordRange? {
        // Returns the clip whose mediaId equals the transition's leftVideoRecordId, that is, the
        // clip on the left of the transition.
        return timelineVideoPlaylist.videoRecords.find { transitionData?.leftVideoRecordId == it.mediaId }
    }

    internal fun createPlayRangeParams(
        effect: Effect,
        playerPositionMs: Long,
        transitionVideoRecord: VideoRecordRange?,
        editableEffect: TimedEffect?,
    ): EffectPlaybackParams? {
        return EditorV2Processor.createEffectPlaybackParams(
            videos = timelineVideoPlaylist.videoRecords,
            visibleEffects = effectsManager.getEffects(true),
            effect = effect,
            editableEffect = editableEffect,
            playerPositionMs = playerPositionMs,
            transitionVideoRecord = transitionVideoRecord,
        )
    }

    internal fun obtainNewIndex(
        excludePredefinedEffects: Boolean = true,
        startPositionMs: Long,
        minDurationMs: Long
    ): Int {
        // The index comes only from the effect list, and predefined effects are excluded by
        // default.
        return EditorV2Processor.findAvailableTimelineIndex(
            effectsManager.getEffects(excludePredefinedEffects)
        )
    }
}
