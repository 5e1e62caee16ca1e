package com.fenriro.sdk.ve.data

import com.fenriro.sdk.core.data.MusicPlaybackParams

/**
 * The editor's default: a track shorter than the video is looped to its end (the session helper
 * builds the looped file with the repeated-audio maker that the editor's Koin module binds).
 */
class DefaultMusicPlaybackParams : MusicPlaybackParams {
    override val shouldLoopPlayback: Boolean = true
}
