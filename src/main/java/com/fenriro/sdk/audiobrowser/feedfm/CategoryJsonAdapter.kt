/*
 * Reads and writes a Category as a JSON object with the keys "name", "id" and "others", handing
 * each value to a Moshi adapter for String, Int or Boolean. Reading gathers the values into local
 * nullables in any key order and skips unknown keys. It builds the Category only after the object
 * closes and only if all three keys were seen. Writing emits the same three keys in a fixed order.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Category>() {

    /**
     * The order of these names sets the indexes that selectName returns, so 0, 1 and 2 must match
     * the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "others")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "others")

    override fun toString(): String {
        return StringBuilder(30)
            .append("GeneratedJsonAdapter(")
            .append("Category")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): Category {
        var name: String? = null
        var id: Int? = null
        var others: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but holds JSON null fails here at once. A key that never
                // appears fails only after endObject. A repeated key overwrites the earlier value.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )
                1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                2 -> others = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "others", "others", reader
                )
                -1 -> {
                    // Index -1 means the key is not in options. Both the name and its value must
                    // be consumed, or the next hasNext/selectName would read the wrong token.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"name":"Jazz","id":3} reaches this point with others still null, so the
        // missing "others" property is thrown.
        return Category(
            name = name ?: throw Util.missingProperty(
                "name", "name", reader
            ),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            others = others ?: throw Util.missingProperty("others", "others", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Category?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("others")
        booleanAdapter.toJson(writer, value_.others)
        writer.endObject()
    }
}
