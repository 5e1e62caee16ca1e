/*
 * Converts RequestTrackParams to and from a flat JSON object of seven string fields, with the
 * token stored under "pat" and tracksCount stored under "tracks_count". A single string adapter
 * from the given Moshi instance reads and writes every field. Reading accepts keys in any order
 * and collects each value into a local nullable variable. The object is built only after the
 * closing brace is consumed, so all seven keys are required.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestTrackParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackParams>() {
    /**
     * The key order here fixes the index that selectName returns, from 0 for "pat" to 6 for
     * "tracks_count". The when branches below must use the same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pat","playlist",
        "duration", "format", "intencity", "bitrate", "tracks_count")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "mubertPAT")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RequestTrackParams").append(')')
    }

    override fun fromJson(reader: JsonReader): RequestTrackParams {
        var mubertPAT: String? = null
        var playlist: String? = null
        var duration: String? = null
        var format: String? = null
        var intencity: String? = null
        var bitrate: String? = null
        var tracks_count: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch throws if its key is present with a JSON null value; if a key
                // repeats, the last value wins.
                0 -> mubertPAT = stringAdapter.fromJson(reader) ?:
                        throw  Util.unexpectedNull("mubertPAT", "pat", reader)
                1 -> playlist = stringAdapter.fromJson(reader) ?:
                        throw  Util.unexpectedNull("playlist", "playlist", reader)
                2 -> duration = stringAdapter.fromJson(reader) ?:
                        throw  Util.unexpectedNull("duration", "duration", reader)
                3 -> format = stringAdapter.fromJson(reader) ?:
                        throw  Util.unexpectedNull("format", "format", reader)
                4 -> intencity = stringAdapter.fromJson(reader) ?:
                        throw  Util.unexpectedNull("intencity", "intencity", reader)
                5 -> bitrate = stringAdapter.fromJson(reader) ?:
                        throw  Util.unexpectedNull("bitrate", "bitrate", reader)
                6 -> tracks_count = stringAdapter.fromJson(reader) ?:
                        throw  Util.unexpectedNull("tracksCount", "tracks_count", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Any key that was never seen leaves its local variable null. The first such key in
        // argument order raises a missing-property error that names both the Kotlin name and the
        // JSON key, for example "tracksCount" and "tracks_count".
        return RequestTrackParams(
            mubertPAT = mubertPAT ?: throw Util.missingProperty("mubertPAT", "pat", reader),
            playlist = playlist ?: throw Util.missingProperty("playlist", "playlist", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            format = format ?: throw Util.missingProperty("format", "format", reader),
            intencity = intencity ?: throw Util.missingProperty("intencity", "intencity", reader),
            bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
            tracksCount = tracks_count ?: throw Util.missingProperty("tracksCount", "tracks_count", reader)
        )
    }

    /**
     * Writes all seven names in the same order as options, starting with "pat" read from
     * mubertPAT. A null object is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RequestTrackParams?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pat")
        stringAdapter.toJson(writer, value_.mubertPAT)

        writer.name("playlist")
        stringAdapter.toJson(writer, value_.playlist)

        writer.name("duration")
        stringAdapter.toJson(writer, value_.duration)

        writer.name("format")
        stringAdapter.toJson(writer, value_.format)

        writer.name("intencity")
        stringAdapter.toJson(writer, value_.intencity)

        writer.name("bitrate")
        stringAdapter.toJson(writer, value_.bitrate)

        writer.name("tracks_count")
        stringAdapter.toJson(writer, value_.tracksCount)

        writer.endObject()
    }
}
