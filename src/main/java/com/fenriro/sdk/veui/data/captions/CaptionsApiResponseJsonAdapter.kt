/*
 * Reads and writes CaptionsApiResponse JSON through Moshi, delegating the text field to a String
 * adapter and the segments field to a List<Segment> adapter, both taken from the same Moshi
 * instance. fromJson walks the object once, matches names against a prebuilt option table and
 * skips unknown keys. It throws if either field is null or absent. toJson writes both fields in a
 * fixed order and throws on a null value.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class CaptionsApiResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CaptionsApiResponse>() {

    /**
     * The option indices match the when branches in fromJson: 0 is text, 1 is segments, and -1
     * means the name matched neither.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "segments")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "text")

    private val listOfSegmentAdapter: JsonAdapter<List<Segment>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Segment::class.java),
            emptySet(), "segments")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("CaptionsApiResponse").append(')') }

    override fun fromJson(reader: JsonReader): CaptionsApiResponse {
        var text: String? = null
        var segments: List<Segment>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                1 -> segments = listOfSegmentAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("segments", "segments", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites the earlier value, so its last occurrence wins. Missing keys
        // are detected only here, after the whole object has been read.
        return CaptionsApiResponse(
                text = text ?: throw Util.missingProperty("text", "text", reader),
                segments = segments ?: throw Util.missingProperty("segments", "segments", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CaptionsApiResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("segments")
        listOfSegmentAdapter.toJson(writer, value_.segments)
        writer.endObject()
    }
}
