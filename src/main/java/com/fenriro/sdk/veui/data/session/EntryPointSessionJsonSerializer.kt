/*
 * Converts an entry point name to a one-field JSON object and back; extract gives null instead of
 * throwing when the field is missing.
 */
package com.fenriro.sdk.veui.data.session

import org.json.JSONObject

object EntryPointSessionJsonSerializer {

    private const val FIELD_ENTRY_POINT = "name"

    const val KEY = "entryPoint"

    fun asJson(entryPoint: String): JSONObject {
        return JSONObject(mapOf(
            FIELD_ENTRY_POINT to entryPoint
        ))
    }

    fun extract(jsonObject: JSONObject): String? {
        return runCatching {
            jsonObject.getString(FIELD_ENTRY_POINT)
        }.getOrNull()
    }
}
