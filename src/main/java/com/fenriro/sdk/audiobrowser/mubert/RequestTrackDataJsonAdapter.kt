/*
 * Reads and writes the JSON form of RequestTrackData, an object whose only known key is "tasks",
 * which holds a list of TrackTask. The list is handed to a list adapter obtained from the given
 * Moshi instance, so each element is handled by whatever TrackTask adapter that instance provides.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class RequestTrackDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RequestTrackData>() {
    /**
     * selectName returns 0 for "tasks" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tasks")

    private val listOfTrackTaskAdapter: JsonAdapter<List<TrackTask>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TrackTask::class.java),
        emptySet(), "tasks"
    )

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RequestTrackData").append(')')
    }

    override fun fromJson(reader: JsonReader): RequestTrackData {
        var tasks: List<TrackTask>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under "tasks" is rejected here, while an absent key is only caught
                // after the loop; if the key repeats, the last list read wins.
                0 -> tasks = listOfTrackTaskAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tasks", "tasks", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RequestTrackData(
            tasks = tasks ?: throw Util.missingProperty("tasks", "tasks", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RequestTrackData?
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tasks")
        listOfTrackTaskAdapter.toJson(writer, value_.tasks)
        writer.endObject()
    }
}
