/*
 * Translates a media3 playback failure into the SDK's video error type, keeping errorCodeName and
 * the most specific message available.
 */
package com.fenriro.sdk.playback.internal.exoplayer

import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
import com.fenriro.sdk.playback.PlaybackError

internal fun PlaybackException.mapToPlaybackError(): PlaybackError.Video {
    return if (this is ExoPlaybackException) {
        val type = this.type
        val code = this.errorCodeName
        // Each typed cause accessor is read only in its own branch, because ExoPlaybackException
        // throws when asked for a cause of another type. Unknown types and plain
        // PlaybackExceptions fall back to Other with the top-level message.
        when (type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                PlaybackError.Video.Source(code, this.sourceException.message)
            }
            ExoPlaybackException.TYPE_RENDERER -> {
                PlaybackError.Video.Renderer(code, this.rendererException.message)
            }
            ExoPlaybackException.TYPE_REMOTE -> {
                PlaybackError.Video.Remote(code, this.message)
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
                PlaybackError.Video.Unexpected(code, this.unexpectedException.message)
            }
            else -> PlaybackError.Video.Other(code, this.message)
        }
    } else {
        PlaybackError.Video.Other(errorCodeName, this.message)
    }
}
