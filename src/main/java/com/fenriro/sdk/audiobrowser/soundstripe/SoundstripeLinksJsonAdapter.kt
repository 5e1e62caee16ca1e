/*
 * Converts SoundstripeLinks to and from a JSON object with the keys self, first, prev, next, last
 * and meta. Reading matches each key by its index in a fixed options table, skips keys it does not
 * know, and insists on a non-null self. The other five fields stay null when they are absent.
 * Writing names all six keys in a fixed order and hands meta to the adapter Moshi supplies for
 * SoundstripeLinksMeta.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SoundstripeLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripeLinks>() {

    /**
     * The indices 0 to 5 follow this order and must stay in step with the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("self", "first", "prev", "next",
        "last", "meta")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "self")

    /**
     * One nullable adapter serves first, prev, next and last, and the "first" argument only labels
     * it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "first")

    private val nullableSoundstripeLinksMetaAdapter: JsonAdapter<SoundstripeLinksMeta?> =
        moshi.adapter(SoundstripeLinksMeta::class.java, emptySet(), "meta")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SoundstripeLinks").append(')')
    }

    override fun fromJson(reader: JsonReader): SoundstripeLinks {
        var self: String? = null
        var first: String? = null
        var prev: String? = null
        var next: String? = null
        var last: String? = null
        var meta: SoundstripeLinksMeta? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the name is not in the
            // table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming the unknown value keeps the reader lined up on the next name.
                    reader.skipValue()
                }
                // A JSON null for self fails here at once, while an absent self fails later at
                // construction.
                0 -> self = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("self", "self", reader)
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                1 -> first = nullableStringAdapter.fromJson(reader)
                2 -> prev = nullableStringAdapter.fromJson(reader)
                3 -> next = nullableStringAdapter.fromJson(reader)
                4 -> last = nullableStringAdapter.fromJson(reader)
                5 -> meta = nullableSoundstripeLinksMetaAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"first":"a"} with no self reaches this point with self null and throws a
        // missing-property error.
        return SoundstripeLinks(
            self = self ?: throw Util.missingProperty("self", "self", reader),
            first = first,
            prev = prev,
            next = next,
            last = last,
            meta = meta
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoundstripeLinks?) {
        // A null value throws rather than writing JSON null, so callers who need null must use
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("self")
        stringAdapter.toJson(writer, value_.self)
        writer.name("first")
        nullableStringAdapter.toJson(writer, value_.first)
        writer.name("prev")
        nullableStringAdapter.toJson(writer, value_.prev)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value_.next)
        writer.name("last")
        nullableStringAdapter.toJson(writer, value_.last)
        writer.name("meta")
        nullableSoundstripeLinksMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
