package com.fenriro.sdk.core.data

/**
 * Defines supported list of tracks for return
 */
enum class TrackType {
    /**
     * EFFECT, TRACK or ALL selects which kinds of track are returned.
     */
    EFFECT,
    TRACK,
    ALL
}
