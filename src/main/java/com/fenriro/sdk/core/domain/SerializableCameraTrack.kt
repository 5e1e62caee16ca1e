/*
 * Converts a camera track (id, local Uri, title, optional artist, time range) to and from
 * JSONObject. asJson writes the keys that asSerializableCameraTrack reads back, and it stores both
 * times as strings.
 */
package com.fenriro.sdk.core.domain

import android.net.Uri
import com.fenriro.sdk.core.ext.getStringOrNull
import java.util.UUID
import org.json.JSONObject

data class SerializableCameraTrack(
    val id: UUID,
    val localUri: Uri,
    val title: String,
    val artist: String? = null,
    val fromMs: Long,
    val toMs: Long,
    val consumed: Boolean = false,
) {

    /**
     * The consumed flag is not written, and the reader always restores it as false.
     */
    fun asJson(): JSONObject {
        return JSONObject(
            mapOf(
                "id" to id.toString(),
                "title" to title,
                "artist" to artist,
                "localUri" to localUri.toString(),
                "fromMS" to fromMs.toString(),
                "toMs" to toMs.toString()
            )
        )
    }
}

private const val SESSION_FIELD_ID = "id"

private const val SESSION_FIELD_TITLE = "title"

private const val SESSION_FIELD_ARTIST = "artist"

private const val SESSION_FIELD_URI = "localUri"

private const val SESSION_FIELD_FROM_MS = "fromMS"

private const val SESSION_FIELD_TO_MS = "toMs"

const val SESSION_CAMERA_TRACK_KEY = "cameraTrack"

/**
 * Any failure, such as a missing required key or an id that is not a valid UUID, yields null
 * instead of throwing.
 */
fun JSONObject.asSerializableCameraTrack(): SerializableCameraTrack? = runCatching {
    val id = UUID.fromString(getString(SESSION_FIELD_ID))
    val title = getString(SESSION_FIELD_TITLE)
    val artist = getStringOrNull(SESSION_FIELD_ARTIST)
    val localUri = Uri.parse(getString(SESSION_FIELD_URI))
    // optLong turns the string-valued times back into Long, and a missing or unparsable field
    // gives 0.
    val fromMs = optLong(SESSION_FIELD_FROM_MS, 0)
    val toMs = optLong(SESSION_FIELD_TO_MS, 0)
    SerializableCameraTrack(id, localUri, title, artist, fromMs, toMs, false)
}.getOrNull()
