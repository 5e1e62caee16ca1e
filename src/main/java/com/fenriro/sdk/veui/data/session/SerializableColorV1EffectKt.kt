@file:JvmName("SerializableColorV1EffectKt")

package com.fenriro.sdk.veui.data.session

import org.json.JSONObject

private const val FIELD_TITLE = "title"

const val SESSION_COLOR_EFFECT_KEY = "colorOnVideo"

fun asSerializable(jsonObject: JSONObject): SerializableColorV1Effect? {
    // Returns null instead of throwing when "title" is missing or not a string, so a broken
    // session entry is skipped.
    return runCatching {
        SerializableColorV1Effect(
            title = jsonObject.getString(FIELD_TITLE)
        )
    }.getOrNull()
}
