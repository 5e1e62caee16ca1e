/*
 * Reads and writes SoundstripeLinksMeta as a JSON object whose only recognised key is total_count,
 * which maps to count. Any other key is skipped while reading. A missing or null total_count
 * leaves count null. Writing always names total_count.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SoundstripeLinksMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripeLinksMeta>() {

    private val options: JsonReader.Options = JsonReader.Options.of("total_count")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SoundstripeLinksMeta").append(')')
    }

    override fun fromJson(reader: JsonReader): SoundstripeLinksMeta {
        var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // count starts null, so if this branch never runs, the result has count null.
                0 -> count = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return SoundstripeLinksMeta(
            count = count
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoundstripeLinksMeta?) {
        // A null value throws instead of writing JSON null, so it needs nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.endObject()
    }
}
