package com.fenriro.sdk.core.data

/**
 * How a chosen music track plays against the video: when [shouldLoopPlayback] is set, a track
 * shorter than the video starts again from its beginning until the video ends.
 */
interface MusicPlaybackParams {
    val shouldLoopPlayback: Boolean
}
