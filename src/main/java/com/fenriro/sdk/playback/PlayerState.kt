/*
 * Lists the four playback states reported through onPlayStateChanged.
 */
package com.fenriro.sdk.playback

enum class PlayerState {
    IDLE,
    LOADING,
    PLAYING,
    FINISHED
}
