/*
 * Holds the current audio track and exposes its changes as LiveData.
 */
package com.fenriro.sdk.core.data

import androidx.lifecycle.LiveData

interface AudioTrackHolder {

    var audioTrack: TrackData?

    val audioTrackData: LiveData<TrackData?>

}
