/*
 * Keeps the editor's ordered list of video ranges and the transitions between neighbouring ranges,
 * and publishes each new state through LiveData. Each mutation copies the current videos, edits
 * the copy, rebuilds transitions with EditorV2Processor.mergeTransitions and hands the result to
 * notifyData. notifyData refreshes durationHelper and then publishes. Every operation reads its
 * starting state back from the last published value. prepare also stores a baseline that
 * containsChanges compares against, and clear resets both the published value and the baseline.
 */
package com.fenriro.sdk.veui.ui.editing

import android.os.ParcelUuid
import androidx.annotation.IntRange
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.debugPrettyForm
import com.fenriro.sdk.ve.domain.toDurationList
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.emptyVideoPlaylist
import com.fenriro.sdk.veui.data.printDebugPretty
import com.fenriro.sdk.veui.data.transitions.EmptyTransitionEffectProvider
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.data.transitions.sameAs
import java.util.UUID

class TimelineVideoPlaylist(private val editorConfig: EditorConfig) {

    private val _playlistData = MutableLiveData<VideoPlaylist>()
    val playlistData: LiveData<VideoPlaylist> = _playlistData

    /**
     * Baseline for containsChanges; only prepare and clear assign it.
     */
    private var initialPlaylist = emptyVideoPlaylist
    /**
     * Invoked by split when either resulting part would be shorter than the configured minimum.
     */
    internal var onSplitUnavailable: () -> Unit = {}
    /**
     * Kept in step with the published videos by notifyData; delete uses it to map a player
     * position to a window index.
     */
    val durationHelper = DurationHelper()

    fun prepare(
        list: List<VideoRecordRange>,
        transitions: List<TransitionData> = emptyList(),
        afterDragDrop: Boolean = false,
        seekPositionMs: Long = 0L
    ) {
        SdkLogger.debug(TAG, "Prepare = ${list.size}, transitions = $transitions")

        // Transitions already published for a matching pair of ids are reused; the caller's list
        // and afterDragDrop go to the merge.
        initialPlaylist = VideoPlaylist(
            videos = list,
            transitions = EditorV2Processor.mergeTransitions(
                available = prepareAvailableTransitions(list),
                playing = transitions,
                afterDragDrop = afterDragDrop
            ),
            seekPositionMs = seekPositionMs
        )
        notifyData(initialPlaylist)
    }

    fun update(
        @IntRange(from = 0L) index: Int,
        value: VideoRecordRange
    ) {
        SdkLogger.debug(TAG, "Update by index = $index, value = $value")
        // The index must be below the current size, or the assignment throws
        // IndexOutOfBoundsException; no seek position is passed on.
        val newPlaylist = videoRecords.toMutableList()
        newPlaylist[index] = value
        val updatedPlaylist = VideoPlaylist(
            videos = newPlaylist,
            transitions = EditorV2Processor.mergeTransitions(
                available = prepareAvailableTransitions(newPlaylist),
                playing = playingTransitions
            )
        )
        notifyData(updatedPlaylist)
    }

    fun delete(
        @IntRange(from = 0L) index: Int,
        playerPosition: Int
    ) {
        if (index < 0) {
            SdkLogger.warning(TAG, "Cannot delete video: invalid index")
            return
        }
        // The playing window is resolved before removal so playback can return to that same video
        // afterwards.
        val currentPlayingWindowIndex = durationHelper.findPlayableWindow(playerPosition).index
        SdkLogger.debug(TAG, "Delete by index = $index, playingWindow = $currentPlayingWindowIndex")
        val newPlaylist = videoRecords.toMutableList()
        // With one or no video the playlist stays unchanged, so delete never empties it.
        if (newPlaylist.size <= 1) return

        val seekPosition: Long
        // A window index past the end captures no id, which makes the seek fall back to 0.
        val windowIdToDelete = if (currentPlayingWindowIndex < newPlaylist.size) {
            newPlaylist[currentPlayingWindowIndex].mediaId
        } else {
            null
        }
        newPlaylist.removeAt(index)
        // If the removed video was the playing one, its id is gone and the seek is 0. Otherwise
        // the seek lands one frame into that video, e.g. remaining durations [2000, 3000] with the
        // playing video now at index 1 gives 30 + 2000 = 2030.
        val seekIndex = newPlaylist.indexOfFirst { it.mediaId == windowIdToDelete }
        if (seekIndex == -1) {
            seekPosition = 0L
        } else {
            seekPosition =
                DURATION_SINGLE_FRAME + newPlaylist.take(seekIndex).totalDuration()
        }
        val updatedPlaylist = VideoPlaylist(
            videos = newPlaylist,
            transitions = EditorV2Processor.mergeTransitions(
                available = prepareAvailableTransitions(newPlaylist),
                playing = playingTransitions
            ),
            seekPositionMs = seekPosition
        )
        notifyData(updatedPlaylist)
    }

    fun addAll(
        @IntRange(from = 0L) fromIndex: Int,
        values: List<VideoRecordRange>
    ) {
        SdkLogger.debug(TAG, "addAll from index = $fromIndex, count = ${values.size}")
        val newPlaylist = videoRecords.toMutableList()
        newPlaylist.addAll(fromIndex, values)

        // The seek lands 1 ms into the first inserted video, e.g. inserting after videos of 1000
        // and 1500 ms gives 2501. An empty values list gives -1.
        val seekPosition = values.firstOrNull()?.let { item ->
            newPlaylist.sumDurationBeforeById(item.mediaId) + 1L
        } ?: -1L
        val updatedPlaylist = VideoPlaylist(
            videos = newPlaylist,
            transitions = EditorV2Processor.mergeTransitions(
                available = prepareAvailableTransitions(newPlaylist),
                playing = playingTransitions
            ),
            seekPositionMs = seekPosition
        )
        notifyData(updatedPlaylist)
    }

    fun split(playerPositionMs: Long, video: VideoRecordRange): VideoRecordRange? {
        SdkLogger.debug(TAG, "Split from position = $playerPositionMs, video = ${video.debugPrettyForm()}")
        val newPlaylist = videoRecords.toMutableList()
        // The video is located by mediaId. The offset is the player position minus the durations
        // of the videos before it, e.g. 5500 - 4000 = 1500.
        val splitVideoRangeId =
            newPlaylist.indexOfFirst { it.mediaId == video.mediaId }
        val videoOffsetFromPosition =
            playerPositionMs - (newPlaylist.take(splitVideoRangeId).toDurationList().sum())

        fun isValidSplitPart(length: Long): Boolean = length >= editorConfig.trimmerMinSourceVideoDurationMs

        fun updateSplitPart(
            videoRecord: VideoRecordRange,
        ): Pair<VideoRecordRange, VideoRecordRange>? {
            // Both parts must reach trimmerMinSourceVideoDurationMs, e.g. offset 1500 in a 4000 ms
            // video with a 1000 ms minimum gives parts of 1500 and 2500, which is accepted.
            if (!isValidSplitPart(videoOffsetFromPosition)
                || !isValidSplitPart(videoRecord.providePlaybackDurationMs() - videoOffsetFromPosition)
            ) {
                // One of the parts would be shorter than the allowed minimum
                return null
            }

            // The first part gets a fresh random mediaId, and the second keeps the original one. A
            // published transition from the original video to its right neighbour therefore still
            // matches by ids. With playFromMs 200 and offset 1500, the first part ends at 1700 and
            // the second starts at 1701.
            val videoFirstPart = videoRecord.copy(
                mediaId = ParcelUuid(UUID.randomUUID()),
                playToMs = videoRecord.playFromMs + videoOffsetFromPosition,
            )
            val videoSecondPart = videoRecord.copy(
                playFromMs = videoRecord.playFromMs + videoOffsetFromPosition + 1L,
            )
            return videoFirstPart to videoSecondPart
        }

        val videoPartsUpdated = updateSplitPart(
            videoRecord = video,
        )
        if (videoPartsUpdated != null) {
            val (firstVideoPart, secondVideoPart) = videoPartsUpdated
            newPlaylist.removeAt(splitVideoRangeId)
            newPlaylist.addAll(splitVideoRangeId, listOf(firstVideoPart, secondVideoPart))

            // The seek goes 1 ms past the split point, and afterSplit is forwarded to the merge.
            // The first part is returned to the caller.
            val updatedPlaylist = VideoPlaylist(
                videos = newPlaylist,
                transitions = EditorV2Processor.mergeTransitions(
                    available = prepareAvailableTransitions(newPlaylist),
                    playing = playingTransitions,
                    afterSplit = true
                ),
                seekPositionMs = playerPositionMs + 1L
            )
            notifyData(updatedPlaylist)

            return firstVideoPart
        } else {
            onSplitUnavailable()
            return null
        }
    }

    fun clear() {
        SdkLogger.debug(TAG, "Clear")
        notifyData(emptyVideoPlaylist)
        initialPlaylist = emptyVideoPlaylist
    }

    /**
     * Videos are compared with list equality, so a reorder or any edited range counts as a change.
     * Transitions are compared through sameAs, with a missing value treated as an empty list.
     */
    fun containsChanges(): Boolean {
        val currentVideos = _playlistData.value?.videos
        val videoChanged = initialPlaylist.videos != currentVideos
        val currentTransitions = _playlistData.value?.transitions ?: emptyList()
        val transitionsChanged = !initialPlaylist.transitions.sameAs(currentTransitions)

        val containsChanges = videoChanged || transitionsChanged
        SdkLogger.debugInternal(
            TAG,
            "containsChanges = $containsChanges, videoChanged = $videoChanged, transitionsChanged = $transitionsChanged"
        )

        return containsChanges
    }

    fun calculateTotalDuration(): Long =
        videoRecords.totalDuration()

    /**
     * Reads the last published value, so it is empty until something is published.
     */
    val videoRecords: List<VideoRecordRange>
        get() = playlistData.value?.videos ?: emptyList()

    private val playingTransitions: List<TransitionData>
        get() = playlistData.value?.transitions ?: emptyList()

    /**
     * Sums the playback duration of the videos preceding the video with the given id
     */
    private fun List<VideoRecordRange>.sumDurationBeforeById(id: ParcelUuid): Long {
        return takeWhile { it.mediaId != id }.sumOf { it.providePlaybackDurationMs() }
    }

    /**
     * durationHelper is updated before the LiveData value is set, so observers notified by the
     * assignment already see matching ranges. Assigning value must happen on the main thread.
     */
    private fun notifyData(value: VideoPlaylist) {
        SdkLogger.debug(TAG, "notifyData = ${value.printDebugPretty()}")

        durationHelper.setVideoRanges(value.videos)
        _playlistData.value = value
    }

    /**
     * Produces one entry per adjacent pair, so 3 videos give 2 entries and fewer than 2 give none.
     * A published transition with the same left and right ids is reused. Otherwise a new one with
     * an empty effect is created, and it is available only when both videos play longer than 500
     * ms.
     */
    private fun prepareAvailableTransitions(
        requestedVideoRecords: List<VideoRecordRange>
    ): List<TransitionData> {
        if (!editorConfig.supportsTransitions) {
            SdkLogger.debug(TAG, "Cannot prepare available transitions: the feature is not allowed!")
            return emptyList()
        }

        val requestedTransitions = playingTransitions
        SdkLogger.debug(TAG, "prepareAvailableTransitions")
        return requestedVideoRecords
            .windowed(size = 2)
            .map { (left, right) ->
                requestedTransitions.find {
                    it.leftVideoRecordId == left.mediaId && it.rightVideoRecordId == right.mediaId
                } ?: TransitionData(
                    leftVideoRecordId = left.mediaId,
                    rightVideoRecordId = right.mediaId,
                    // Cannot add any transition effect if the fragment is too short
                    isAvailable = left.providePlaybackDurationMs() > 500L
                            && right.providePlaybackDurationMs() > 500L,
                    effectProvider = EmptyTransitionEffectProvider()
                )
            }
    }

    companion object {
        private const val TAG = "VEV2VideoPlaylist"

        /**
         * Offset added to the seek position in delete.
         */
        private const val DURATION_SINGLE_FRAME = 30L
    }
}

/**
 * Sums the durations that toDurationList reports for each range.
 */
internal fun List<VideoRecordRange>.totalDuration(): Long =
    toDurationList().sum()
