@file:JvmName("AdditionalSourceVolumeSessionJsonSerializerKt")

package com.fenriro.sdk.veui.data.session

import com.fenriro.sdk.core.ext.getFloat
import org.json.JSONObject

const val SESSION_ADDITIONAL_SOURCE_VOLUME_KEY: String = "additionalVolume"
private const val FIELD_VOLUME = "volume"

/**
 * Returns null when the field is missing or not a number, so callers must supply their own
 * default.
 */
fun extractAdditionalSourceVolume(jsonObject: JSONObject): Float? = runCatching {
    jsonObject.getFloat(FIELD_VOLUME)
}.getOrNull()
