/*
 * Stores the video volume as a float under one key, and returns null when reading fails.
 */
package com.fenriro.sdk.veui.data.session

import com.fenriro.sdk.core.ext.getFloat
import org.json.JSONObject

object VideoVolumeSessionJsonSerializer {
    const val KEY = "volume"

    private const val FIELD_VOLUME = "volume"

    fun asJson(volume: Float): JSONObject {
        return JSONObject(mapOf(FIELD_VOLUME to volume))
    }

    fun extract(jsonObject: JSONObject): Float? = runCatching {
        jsonObject.getFloat(FIELD_VOLUME)
    }.getOrNull()
}
