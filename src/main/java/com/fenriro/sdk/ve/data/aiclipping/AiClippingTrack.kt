/*
 * Describes one track for AI clipping, with its clip bounds in milliseconds, and formats debug
 * strings for one track or a list.
 */
package com.fenriro.sdk.ve.data.aiclipping

data class AiClippingTrack(
    val id: String,
    val trackName: String,
    val subtitle: String,
    val artist: String,
    val trackUrl: String,
    val imageUrl: String,
    val trackStart: Long, // In milliseconds from track's start
    val trackEnd: Long, // In milliseconds from track's start
    val trackDuration: Long,
    val isFromMusicLibrary: Boolean,
) {
    fun debugInfo(): String {
        return "[$trackName; start=${trackStart} ms, $id, $trackUrl]"
    }
}

/**
 * Puts a newline before each entry, and joinToString still adds its default ", " between entries.
 */
internal fun List<AiClippingTrack>.debugInfo(): String =
    map { "\n" + it.debugInfo() }.joinToString()
