/*
 * Stores a maximum camera video duration as a Long in a one-field JSON object and reads it back,
 * with null replacing any exception.
 */
package com.fenriro.sdk.veui.data.session

import org.json.JSONObject

private const val FIELD_MAX_CAMERA_VIDEO_DURATION = "maxCameraVideoDuration"

/**
 * This is the key for the session entry, kept apart from the inner field name although both hold
 * the same text.
 */
const val SESSION_MAX_CAMERA_VIDEO_DURATION_KEY = "maxCameraVideoDuration"

object MaxCameraVideoDurationSessionJsonSerializer {

    fun asJson(maxCameraVideoDuration: Long): JSONObject {
        return JSONObject(mapOf(
            FIELD_MAX_CAMERA_VIDEO_DURATION to maxCameraVideoDuration
        ))
    }

    fun extract(jsonObject: JSONObject): Long? {
        return runCatching {
            jsonObject.getLong(FIELD_MAX_CAMERA_VIDEO_DURATION)
        }.getOrNull()
    }
}
