@file:JvmName("VideoPlaylistKt")

package com.fenriro.sdk.veui.data

/**
 * Seek position is 0 here, unlike the -1 default in the constructor.
 */
val emptyVideoPlaylist = VideoPlaylist(
    videos = emptyList(),
    transitions = emptyList(),
    seekPositionMs = 0L
)

/**
 * Only the video count is printed, while transitions are printed in full.
 */
fun VideoPlaylist.printDebugPretty(): String =
    "VideoPlaylist[videos = ${videos.size},\ntransitions = $transitions,\nseekPositionMs = $seekPositionMs\n]"
