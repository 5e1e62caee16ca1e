/*
 * Stores a captions language in JSON as its string form and parses it back with valueOf.
 */
package com.fenriro.sdk.veui.data.session

import com.fenriro.sdk.veui.captions.CaptionsLanguage
import org.json.JSONObject

object CaptionsSessionJsonSerializer {
    const val KEY = "captionsMetadata"
    private const val CAPTIONS_LANGUAGE = "captions_language"
    const val FIELD_CAPTIONS_LOCATION = "captionsLocation"

    fun asJson(captionsLanguage: CaptionsLanguage): JSONObject {
        return JSONObject(
            mapOf(CAPTIONS_LANGUAGE to captionsLanguage.toString())
        )
    }

    /**
     * A missing field, or a value that names no CaptionsLanguage constant, throws inside
     * runCatching, so the result falls back to ENGLISH.
     */
    fun extract(jsonObject: JSONObject): CaptionsLanguage {
        return runCatching {
            CaptionsLanguage.valueOf(jsonObject.getString(CAPTIONS_LANGUAGE))
        }.getOrNull() ?: CaptionsLanguage.ENGLISH
    }
}
