/*
 * Converts JSON objects to and from SoundstripeSongRelationshipDataObject, a pair of id and type
 * strings. fromJson scans keys in any order, ignores unknown ones and requires both strings to be
 * present and non-null. toJson always writes id before type.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SoundstripeSongRelationshipDataObjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SoundstripeSongRelationshipDataObject>() {
    /**
     * The positions here (id 0, type 1) must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
    )

    /**
     * A single String adapter is reused for both id and type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    override fun toString(): String = "GeneratedJsonAdapter(SoundstripeSongRelationshipDataObject)"

    override fun fromJson(reader: JsonReader): SoundstripeSongRelationshipDataObject {
        var id: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // JSON numbers are not accepted here: "id": 5 reaches the String adapter and fails
                // instead of being converted.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader,
                )

                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type",
                    "type",
                    reader,
                )

                -1 -> {
                    // Unknown keys such as a meta object are consumed whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"id":"7"} the type local is still null at this point, so this throws a missing type
        // error.
        return SoundstripeSongRelationshipDataObject(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SoundstripeSongRelationshipDataObject?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
