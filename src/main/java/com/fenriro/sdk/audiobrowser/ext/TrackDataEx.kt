package com.fenriro.sdk.audiobrowser.ext

import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.core.data.TrackData
import java.util.UUID

fun DurationTrackData.toTrackData(): TrackData = TrackData(
    id = id,
    title = title,
    localUri = uri,
    subtitle = subtitle ?: "",
    fromMs = fromMs,
    toMs = toMs
)

/**
 * Null imageUrl and subtitle become "".
 */
fun AudioSource.toTrackData(): TrackData = TrackData(
    // Ids that are not valid UUIDs get a random one
    id = runCatching { UUID.fromString(id) }.getOrNull() ?: UUID.randomUUID(),
    title = title,
    localUri = uri,
    subtitle = subtitle ?: "",
    fromMs = fromMs,
    toMs = toMs,
    coverUrl = imageUrl ?: "",
    sourceUrl = sourceUrl
)
