/*
 * Stores one additional-source volume under the "volume" field of a JSON object and reads it back,
 * giving null instead of throwing when the field is missing or unreadable.
 */
package com.fenriro.sdk.veui.data.session

import org.json.JSONObject
import com.fenriro.sdk.core.ext.getFloat

object AdditionalSourceVolumeSessionJsonSerializer {

    fun asJson(volume: Float): JSONObject {
        return JSONObject(
            mapOf("volume" to volume)
        )
    }

}

const val SESSION_ADDITIONAL_SOURCE_VOLUME_KEY: String = "additionalVolume"
private const val FIELD_VOLUME = "volume"

fun extractAdditionalSourceVolume(jsonObject: JSONObject): Float? = runCatching {
    jsonObject.getFloat(FIELD_VOLUME)
}.getOrNull()
