/*
 * Moshi adapter for TrackStatusResponse, in which both properties are optional. fromJson collects
 * data and error through nullable adapters taken from the Moshi instance, skips unknown keys, and
 * never fails because a key is missing. toJson emits data, then error.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TrackStatusResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackStatusResponse>() {

    /**
     * Index 0 selects data and 1 selects error; repeated keys overwrite, so the last occurrence
     * wins.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")


    private val nullableRequestTrackDataAdapter: JsonAdapter<RequestTrackData?> =
        moshi.adapter<RequestTrackData?>(
            RequestTrackData::class.java,
            emptySet(), "data"
        )

    private val nullableErrorAdapter: JsonAdapter<Error?> = moshi.adapter<Error?>(
        Error::class.java,
        emptySet(),
        "error"
    )

    override fun toString(): String = "GeneratedJsonAdapter(TrackStatusResponse)"

    override fun fromJson(reader: JsonReader): TrackStatusResponse {
        var data: RequestTrackData? = null
        var error: Error? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableRequestTrackDataAdapter.fromJson(reader)
                1 -> error = nullableErrorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With neither key present, both fields are null; TrackStatusResultMapper turns that case
        // into an unknown failure.
        return TrackStatusResponse(
            data = data,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value_: TrackStatusResponse?) {
        // Only the top-level value must be non-null; null properties are still handed to their
        // nullable adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableRequestTrackDataAdapter.toJson(writer, value_.data)

        writer.name("error")
        nullableErrorAdapter.toJson(writer, value_.error)

        writer.endObject()
    }
}
