/*
 * Holds an ordered list of video sources plus transition names, and converts it to and from
 * Parcel, JSON and a VideoRecordRange list. Parceling writes the source count, then each source,
 * then the transitions, and reading consumes them in that same order. The JSON form stores only
 * the sources under "sources", and asSerializableVideoPlaylist rebuilds a playlist from such an
 * object with empty transitions.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.ve.domain.VideoRecordRange
import org.json.JSONObject

data class SerializableVideoPlaylist(
    val sources: List<SerializableVideoSource>,
    val transitions: List<String>
) : Parcelable {

    fun asVideoRecordsList(): List<VideoRecordRange> {
        return sources.map { it.asVideoRecordRange() }
    }

    fun asJson(): JSONObject {
        // Transitions are not written, so a round trip through asJson and
        // asSerializableVideoPlaylist drops them.
        return JSONObject(mapOf("sources" to sources.map { it.create() }.toTypedArray()))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sources.size)
        sources.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeStringList(transitions)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SerializableVideoPlaylist> {
            override fun createFromParcel(source: Parcel): SerializableVideoPlaylist = SerializableVideoPlaylist(
                sources = (0 until source.readInt()).map { SerializableVideoSource.CREATOR.createFromParcel(source) },
                transitions = source.createStringArrayList()!!
            )

            override fun newArray(size: Int): Array<SerializableVideoPlaylist?> = arrayOfNulls(size)
        }
    }
}

private const val FIELD_SOURCES = "sources"

const val SESSION_VIDEO_EDITOR_KEY = "editor"

// Returns null when the sources cannot be parsed.
internal fun asSerializableVideoPlaylist(editorJsonObject: JSONObject): SerializableVideoPlaylist? {
    // Any failure is caught and makes the whole result null rather than skipping a bad entry: a
    // missing "sources" array, a non-object element, or an exception from
    // asSerializableVideoSource.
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
