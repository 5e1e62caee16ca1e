/*
 * Converts JSON objects to and from SoundstripeSongRelationshipData by reading or writing the
 * single data key. The list itself is handled by a Moshi list adapter, which in turn uses the
 * element adapter for each entry.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SoundstripeSongRelationshipDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SoundstripeSongRelationshipData>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data",
    )

    /**
     * List's element type is erased at runtime, so Types.newParameterizedType rebuilds
     * List<SoundstripeSongRelationshipDataObject> for Moshi to pick an element-aware adapter. An
     * empty array [] yields an empty list rather than an error.
     */
    private val listOfSoundstripeSongRelationshipDataObjectAdapter: JsonAdapter<List<SoundstripeSongRelationshipDataObject>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SoundstripeSongRelationshipDataObject::class.java,
            ),
            emptySet(),
            "data",
        )

    override fun toString(): String = "GeneratedJsonAdapter(SoundstripeSongRelationshipData)"

    override fun fromJson(reader: JsonReader): SoundstripeSongRelationshipData {
        var data: List<SoundstripeSongRelationshipDataObject>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The first argument is the label used for the property and the second is the JSON
                // key, so an error here names data_ alongside the key data.
                0 -> data = listOfSoundstripeSongRelationshipDataObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "data_",
                    "data",
                    reader,
                )

                -1 -> {
                    // Any other key is skipped together with its full value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object lacks a data key entirely, this throws, even when no other key is wrong.
        return SoundstripeSongRelationshipData(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SoundstripeSongRelationshipData?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfSoundstripeSongRelationshipDataObjectAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
