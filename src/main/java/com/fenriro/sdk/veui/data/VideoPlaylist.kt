/*
 * Immutable playlist of video ranges and transitions, with a seek position that defaults to -1,
 * while the shared empty playlist uses 0. Its serializable form keeps only the videos. Its debug
 * string shows the video count, not the items.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.data.session.SerializableVideoPlaylist
import com.fenriro.sdk.veui.data.session.asSerializableList
import com.fenriro.sdk.veui.data.transitions.TransitionData

data class VideoPlaylist(
    val videos: List<VideoRecordRange>,

    val transitions: List<TransitionData>,

    val seekPositionMs: Long = -1L
) {

    /**
     * Transforms [videos] into their serializable form; transitions are not kept
     */
    fun asSerializableVideoPlaylist(): SerializableVideoPlaylist = SerializableVideoPlaylist(
        sources = videos.asSerializableList(),
        transitions = emptyList()
    )
}

val emptyVideoPlaylist = VideoPlaylist(
    videos = emptyList(),
    transitions = emptyList(),
    seekPositionMs = 0L
)

fun VideoPlaylist.printDebugPretty(): String =
    "VideoPlaylist[videos = ${videos.size},\ntransitions = $transitions,\nseekPositionMs = $seekPositionMs\n]"
