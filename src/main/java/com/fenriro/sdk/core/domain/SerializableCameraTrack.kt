package com.fenriro.sdk.core.domain

import android.net.Uri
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
     * Keys must match those read by asSerializableCameraTrack, including the "fromMS" spelling.
     * Times are written as strings and consumed is not written.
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
