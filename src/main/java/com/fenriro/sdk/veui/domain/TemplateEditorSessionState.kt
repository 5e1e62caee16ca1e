/*
 * Holds the template editor's session: an ordered playlist of template video records and the
 * current effects state. Callers replace the playlist as a whole, then find or update entries by
 * media UUID or by list index ("window"). The videos list and the total duration are rebuilt from
 * the playlist on every read. reset() clears both the playlist and the effects.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.ve.domain.TemplateVideoRecord
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.domain.videos
import java.util.UUID

internal class TemplateEditorSessionState {
    private val _videoPlaylist = mutableListOf<TemplateVideoRecord>()

    private var _effectsState: TemplateEditorEffectsState = TemplateEditorEffectsState()
    var effects: TemplateEditorEffectsState
        get() = _effectsState
        set(value) {
            _effectsState  = value
        }

    /**
     * Recomputed from the videos list on each read, so it reflects any updateVideo call made
     * before it.
     */
    val totalVideoDurationMs: Long
        get() = videos.calculateDuration()

    fun setVideoPlaylist(playlist: List<TemplateVideoRecord>) {
        _videoPlaylist.replaceWith(playlist)
    }

    val videos: List<VideoRecordRange>
        get() = _videoPlaylist.videos()

    /**
     * Returns a copy, so later playlist changes don't reach a list the caller already holds.
     */
    val templateVideos: List<TemplateVideoRecord>
        get() = _videoPlaylist.toList()

    /**
     * Returns -1 when no record's video has this UUID. If several match, the first one wins.
     */
    fun findVideoIndexByUuid(uuid: UUID): Int {
        return _videoPlaylist.indexOfFirst { it.video.mediaId.uuid == uuid }
    }

    fun updateVideo(video: VideoRecordRange): Boolean {
        val uuid = video.mediaId.uuid

        val index = findVideoIndexByUuid(uuid)
        return if (index >= 0) {
            // copy keeps the record's other fields and swaps in only the new video.
            _videoPlaylist[index] = _videoPlaylist[index].copy(video = video)

            true
        } else {
            false
        }
    }

    /**
     * Compares the whole mediaId, not just its UUID, against the videos list.
     */
    fun findWindow(video: VideoRecordRange): Int =
        videos.indexOfFirst { it.mediaId == video.mediaId }

    fun isEmpty() = _videoPlaylist.isEmpty() || _effectsState.isEmpty()

    /**
     * Window is a playlist index. An index at or past the end gives null.
     */
    fun getVideoByWindow(window: Int): TemplateVideoRecord? =
        if (window < _videoPlaylist.size) {
            _videoPlaylist[window]
        } else {
            null
        }

    fun reset() {
        SdkLogger.debugInternal(TAG, "RESET!")
        _videoPlaylist.clear()
        _effectsState = TemplateEditorEffectsState()
    }

    private companion object {
        private const val TAG = "TemplateEditorSessionState"
    }
}
