/*
 * Saves the trimmer playlist (sources plus transition strings) to JSON and restores it. Each
 * source goes through SerializableVideoSource's map and parser.
 */
package com.fenriro.sdk.veui.data.session

import org.json.JSONObject

object TrimmerSessionJsonSerializer {
    const val KEY = "trimmer"

    private const val FIELD_SOURCES = "sources"
    private const val FIELD_TRANSITIONS = "transitions"

    fun asJson(params: SerializableVideoPlaylist): JSONObject {
        return JSONObject(
            mapOf(
                FIELD_SOURCES to params.sources.map(SerializableVideoSource::create).toTypedArray(),
                FIELD_TRANSITIONS to params.transitions.toTypedArray(),
            )
        )
    }

    /**
     * Any exception while reading any element, such as a missing key or an unknown enum name in
     * one source, makes the whole playlist come back as null. No partial list is returned.
     */
    fun asSerializable(trimmerJsonObject: JSONObject): SerializableVideoPlaylist? = runCatching {
        val sourcesJson = trimmerJsonObject.getJSONArray(FIELD_SOURCES)
        val videoSources = buildList {
            for (j in 0 until sourcesJson.length()) {
                val videoSourceJsonObject = sourcesJson.getJSONObject(j)
                add(asSerializableVideoSource(videoSourceJsonObject))
            }
        }

        val transitionsJson = trimmerJsonObject.getJSONArray(FIELD_TRANSITIONS)
        val transitions = buildList {
            for (j in 0 until transitionsJson.length()) {
                // Transitions are read as plain strings in array order, matching how asJson writes
                // them.
                add(transitionsJson.getString(j))
            }
        }

        SerializableVideoPlaylist(
            sources = videoSources,
            transitions = transitions
        )
    }.getOrNull()
}
