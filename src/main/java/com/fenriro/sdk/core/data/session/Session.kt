/*
 * A Serializable session snapshot holding its type, video records and optional music track, plus a
 * log tag.
 */
package com.fenriro.sdk.core.data.session

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.media.VideoDetails
import java.io.Serializable

data class Session(
    val type: SessionType,
    val videoRecords: List<VideoDetails>,
    val musicTrack: TrackData?
) : Serializable

const val LOG_TAG_SESSION = "Session"
