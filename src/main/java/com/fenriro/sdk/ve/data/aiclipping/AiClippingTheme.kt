/*
 * Holds one theme: the music track's id, bounds, duration, name, artist, URL and image, plus
 * clipped videos and timed effects; debugPretty joins name, id and URL.
 */
package com.fenriro.sdk.ve.data.aiclipping

import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.VisualTimedEffect

data class AiClippingTheme(
    val trackId: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val trackName: String,
    val trackArtist: String,
    val trackUrl: String,
    val trackImg: String,
    val videos: List<VideoRecordRange>,
    val effects: List<VisualTimedEffect>
) {
    fun debugPretty(): String =
        "$trackName/$trackId/$trackUrl"
}
