/*
 * Converts RequestTrackResponse to and from a JSON object with optional "data" and "error"
 * members, delegating each to the RequestTrackData and Error adapters taken from the given Moshi
 * instance.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi json adapter for [RequestTrackResponse].
 */
internal class RequestTrackResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")
    private val requestTrackDataAdapter: JsonAdapter<RequestTrackData> = moshi.adapter(
        RequestTrackData::class.java, emptySet(), "data")
    private val errorAdapter: JsonAdapter<Error> = moshi.adapter(Error::class.java, emptySet(), "error")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RequestTrackResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RequestTrackResponse {
        var data: RequestTrackData? = null
        var error: Error? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unlike the other adapters here, no null or missing-key check is made: an absent
                // key leaves its field null, and either, both or neither field may end up set.
                0 -> data = requestTrackDataAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unknown keys were skipped above, so extra members in a response do not make parsing
        // fail.
        return RequestTrackResponse(data, error)
    }

    override fun toJson(writer: JsonWriter, value_: RequestTrackResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are always written in this order, each followed by whatever its adapter emits
        // for the field value, null included.
        writer.name("data")
        requestTrackDataAdapter.toJson(writer, value_.data)

        writer.name("error")
        errorAdapter.toJson(writer, value_.error)

        writer.endObject()
    }
}
