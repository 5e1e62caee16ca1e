/*
 * Wraps org.json getters so that a missing key or a value of the wrong type logs a warning and
 * gives null instead of throwing. Adds helpers that turn a JSONArray into Kotlin lists or an
 * IntArray. The mapObjects variants still throw JSONException when an element is not an object.
 */
package com.fenriro.sdk.core.ext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun JSONObject.getObjectOrNull(key: String): JSONObject? = try {
    getJSONObject(key)
} catch (e: JSONException) {
    SdkLogger.warning(TAG, "Key: $key not exist")
    null
}

fun JSONObject.getBooleanOrNull(key: String): Boolean? = try {
    getBoolean(key)
} catch (e: JSONException) {
    SdkLogger.warning(TAG, "Key: $key not exist")
    null
}

fun JSONObject.getStringOrNull(key: String): String? = try {
    val name = getString(key)
    // A JSON null also comes back from getString as the text "null", so that text maps to null,
    // even when it was stored as a real string.
    if (name == "null") {
        null
    } else {
        name
    }
} catch (e: JSONException) {
    SdkLogger.warning(TAG, "Key: $key not exist")
    null
}

fun JSONObject.getLongOrNull(key: String): Long? = try {
    getLong(key)
} catch (e: JSONException) {
    SdkLogger.warning(TAG, "Key: $key not exist")
    null
}

fun JSONObject.getIntOrNull(key: String): Int? = try {
    getInt(key)
} catch (e: JSONException) {
    SdkLogger.warning(TAG, "Key: $key not exist")
    null
}

/**
 * Reads a double and narrows it, so 0.1 becomes the nearest float; throws when the key is missing
 * or not numeric.
 */
@Throws(JSONException::class)
fun JSONObject.getFloat(key: String): Float = getDouble(key).toFloat()

fun JSONObject.getFloatOrNull(key: String): Float? = try {
    getDouble(key).toFloat()
} catch (e: JSONException) {
    SdkLogger.warning(TAG, "Key: $key not exist")
    null
}

fun JSONArray.getIntArray(): IntArray =
    mutableListOf<Int>()
        .apply {
            repeat(this@getIntArray.length()) {
                // optInt gives 0 for entries that are not numbers, so ["a", 2] becomes [0, 2].
                add(optInt(it))
            }
        }.toIntArray()

fun JSONObject.getJSONArrayOrNull(key: String): JSONArray? = try {
    getJSONArray(key)
} catch (e: JSONException) {
    SdkLogger.warning(TAG, "Key: $key not exist")
    null
}

fun <T> JSONArray.map(transform: (JSONArray, Int) -> T) = mutableListOf<T>()
    .apply {
        repeat(length()) {
            add(transform(this@map, it))
        }
    }

@Throws(JSONException::class)
fun <T> JSONArray.mapObjects(transform: (JSONObject) -> T) = mutableListOf<T>()
    .apply {
        repeat(length()) {
            add(transform(getJSONObject(it)))
        }
    }

@Throws(JSONException::class)
fun <T> JSONArray.mapNotNullObjects(transform: (JSONObject) -> T?) = mutableListOf<T>()
    .apply {
        repeat(length()) {
            // Null results are skipped, so the list can be shorter than the array.
            transform(getJSONObject(it))?.let { tt -> add(tt) }
        }
    }

private const val TAG = "JsonEx"
