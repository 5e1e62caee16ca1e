@file:JvmName("SerializableVideoPlaylistKt")

package com.fenriro.sdk.veui.data.session

import org.json.JSONObject

private const val FIELD_SOURCES = "sources"

const val SESSION_VIDEO_EDITOR_KEY = "editor"

// Returns null when the sources cannot be parsed.
internal fun asSerializableVideoPlaylist(editorJsonObject: JSONObject): SerializableVideoPlaylist? {
    // Any failure, including a missing sources array or one malformed entry, discards the whole
    // playlist rather than keeping the readable sources.
    return runCatching {
        editorJsonObject.getJSONArray(FIELD_SOURCES)
            .let { sourcesArray ->
                buildList {
                    for (index in 0 until sourcesArray.length()) {
                        val sourceJson = sourcesArray.getJSONObject(index)
                        add(asSerializableVideoSource(sourceJson))
                    }
                }.let { videoSources ->
                    SerializableVideoPlaylist(
                        sources = videoSources,
                        transitions = emptyList()
                    )
                }
            }
    }.getOrNull()
}
