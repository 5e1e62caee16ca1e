/*
 * Converts SoundstripeTagsAttributes to and from a JSON object with the string keys "name" and
 * "category". One String adapter from Moshi serves both properties. fromJson collects each value
 * while scanning and ignores unrecognised keys. It builds the object after the closing brace and
 * throws if a key is missing or null. toJson emits both keys in a fixed order.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SoundstripeTagsAttributesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripeTagsAttributes>() {
    /**
     * Index 0 is "name" and index 1 is "category"; the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "category")

    /**
     * One adapter is shared by both properties, since each is a plain String with no qualifier
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "name")

    /**
     * The capacity is 47 = 21 characters of prefix + 25 of class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("SoundstripeTagsAttributes").append(')')
    }

    @Suppress("ComplexCondition")
    override fun fromJson(reader: JsonReader): SoundstripeTagsAttributes {
        var name: String? = null
        var category: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "name" fails here, and a duplicate "name" key replaces the
                    // earlier value.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                }
                1 -> {
                    category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName is required first because an unmatched name stays unread; skipValue
                    // then drops that name's value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so an object missing both keys reports "name" first.
        return SoundstripeTagsAttributes(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            category = category ?: throw Util.missingProperty("category", "category", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoundstripeTagsAttributes?) {
        // Throws instead of writing null; callers that want JSON null wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.endObject()
    }
}
