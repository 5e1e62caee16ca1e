/*
 * Maps SoundstripeTagsData to and from a JSON object with the keys "id", "type" and "attributes".
 * The two string keys share one String adapter. The "attributes" value is passed to the
 * SoundstripeTagsAttributes adapter, which parses the nested object in full before this loop moves
 * on. Missing or null keys throw and unknown keys are skipped. The output always lists the three
 * keys in declaration order.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SoundstripeTagsDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripeTagsData>() {
    /**
     * selectName returns 0 for "id", 1 for "type", 2 for "attributes" and -1 for any other key,
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "attributes")

    /**
     * This adapter is used for both "id" and "type"; "id" is passed because it is the first
     * property that needs it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    /**
     * Reads the nested attributes object from the reader's current position and leaves the reader
     * just past it.
     */
    private val soundstripeTagsAttributesAdapter: JsonAdapter<SoundstripeTagsAttributes> =
        moshi.adapter<SoundstripeTagsAttributes>(SoundstripeTagsAttributes::class.java,
            emptySet(), "attributes")

    /**
     * The capacity is 41 = 21 (prefix) + 19 ("SoundstripeTagsData") + 1 (closing parenthesis).
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SoundstripeTagsData").append(')')
    }

    @Suppress("ComplexCondition")
    override fun fromJson(reader: JsonReader): SoundstripeTagsData {
        var id: String? = null
        var type: String? = null
        var attributes: SoundstripeTagsAttributes? = null
        reader.beginObject()
        // Keys may arrive in any order. Each branch fills its own slot, and a repeated key keeps
        // only its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    // A null "attributes" value is rejected here. A nested object that lacks
                    // "name" or "category" fails inside the attributes adapter instead.
                    attributes = soundstripeTagsAttributesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attributes", "attributes", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The preceding skipName consumes the unmatched name, which selectName leaves
                    // unread; skipValue then drops the value whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in the order id, type, attributes, so the first absent key is
        // the one reported.
        return SoundstripeTagsData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            attributes = attributes ?: throw Util.missingProperty("attributes", "attributes", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoundstripeTagsData?) {
        // Null cannot be serialized here; wrap the adapter with nullSafe() to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("attributes")
        soundstripeTagsAttributesAdapter.toJson(writer, value_.attributes)
        writer.endObject()
    }
}
