/*
 * Maps SoundstripePlaylistSongsData to and from a JSON object whose only known key is data. The
 * array goes to a list adapter built from Moshi for SoundstripeSongRelationshipDataObject
 * elements. Other keys are skipped, and if the object lacks data, reading fails after the closing
 * brace.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SoundstripePlaylistSongsDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripePlaylistSongsData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")
    private
    val listOfSoundstripeSongRelationshipDataObjectAdapter:
            JsonAdapter<List<SoundstripeSongRelationshipDataObject>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SoundstripeSongRelationshipDataObject::class.java), emptySet(), "data")

    /**
     * The capacity of 50 equals 21 prefix characters, plus 28 for SoundstripePlaylistSongsData,
     * plus 1 for ')', so the builder is sized exactly.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("SoundstripePlaylistSongsData").append(')')
    }

    override fun fromJson(reader: JsonReader): SoundstripePlaylistSongsData {
        var data_: List<SoundstripeSongRelationshipDataObject>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and yields an empty list; only a JSON null here
                // throws unexpectedNull.
                0 -> data_ = listOfSoundstripeSongRelationshipDataObjectAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "data", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SoundstripePlaylistSongsData(
            `data` = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    /**
     * Exactly one key is written, and a null value throws instead of emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SoundstripePlaylistSongsData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfSoundstripeSongRelationshipDataObjectAdapter.toJson(writer, value_.`data`)
        writer.endObject()
    }
}
