/*
 * Creates new video players on demand for VideoPlayerProvider's pool.
 */
package com.fenriro.sdk.playback

interface VideoPlayerFactory {
    fun provideVideoPlayer(): VideoPlayer
}
