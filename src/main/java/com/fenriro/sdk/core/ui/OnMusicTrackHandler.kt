/*
 * Receives a music track; the signature accepts null TrackData.
 */
package com.fenriro.sdk.core.ui

import com.fenriro.sdk.core.data.TrackData

interface OnMusicTrackHandler {
    fun handleMusicTrack(trackData: TrackData?)
}
