package com.fenriro.sdk.veui.data.session

/**
 * Plain holder used for session storage; subtitle is filled from the artist on conversion.
 */
data class SerializableAiClippingTheme(
    val trackId: String,
    val trackName: String,
    val trackArtist: String,
    val trackUrl: String,
    val trackCoverUrl: String,
    val subtitle: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val effects: List<SerializableTimedEffect>,
    val videos: List<SerializableVideoSource>
)
