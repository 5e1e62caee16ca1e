package com.fenriro.sdk.ve.data

import com.fenriro.sdk.core.data.MusicPlaybackParams

/**
 * Music plays once: camera recording stops at the end of the track and the editor does not repeat
 * a track that is shorter than the video.
 */
class DefaultMusicPlaybackParams : MusicPlaybackParams {
    override val shouldLoopPlayback: Boolean = false
}
