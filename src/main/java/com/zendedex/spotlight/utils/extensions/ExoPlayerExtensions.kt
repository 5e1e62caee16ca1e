/*
 * Reports whether the player currently has audio by scanning every format in every current track
 * group and testing its sample MIME type.
 */
package com.zendedex.spotlight.utils.extensions

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.util.MimeTypes

class ExoPlayerExtensions{
    companion object {
        fun hasAudio(exoPlayer: ExoPlayer): Boolean {
            return exoPlayer.currentTracks.groups.map { trackGroupInfo ->
                trackGroupInfo.mediaTrackGroup
            }.any { trackGroup ->
                (0 until trackGroup.length).any {
                    return@any MimeTypes.isAudio(trackGroup.getFormat(it).sampleMimeType)
                }
            }
        }
    }
}
