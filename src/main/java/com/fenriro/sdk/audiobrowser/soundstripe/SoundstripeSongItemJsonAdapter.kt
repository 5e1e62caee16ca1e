/*
 * package com.fenriro.sdk.audiobrowser.soundstripe
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SoundstripeSongItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SoundstripeSongItem>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson match on
     * those numbers, so reordering one side without the other assigns values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "attributes",
        "relationships",
    )

    /**
     * This one String adapter serves both id and type; Moshi uses the trailing name only in its
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    private val soundstripeSongAttributesAdapter: JsonAdapter<SoundstripeSongAttributes> =
        moshi.adapter(
            SoundstripeSongAttributes::class.java,
            emptySet(),
            "attributes",
        )

    private val soundstripeSongRelationshipsAdapter: JsonAdapter<SoundstripeSongRelationships> =
        moshi.adapter(
            SoundstripeSongRelationships::class.java,
            emptySet(),
            "relationships",
        )

    override fun toString(): String = "GeneratedJsonAdapter(SoundstripeSongItem)"

    /**
     * Each local stays null until its key is read. If a key appears twice, the later read
     * overwrites the local, so the last value wins.
     */
    override fun fromJson(reader: JsonReader): SoundstripeSongItem {
        var id: String? = null
        var type: String? = null
        var attributes: SoundstripeSongAttributes? = null
        var relationships: SoundstripeSongRelationships? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null, as in "id": null, throws here immediately instead of
                // reaching the missing-property check below.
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

                2 -> attributes = soundstripeSongAttributesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "attributes",
                    "attributes",
                    reader,
                )

                3 -> relationships = soundstripeSongRelationshipsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "relationships",
                    "relationships",
                    reader,
                )

                -1 -> {
                    // Keys not in options come back as -1. Both the name and its whole value,
                    // including any nested object or array, must be skipped so that the reader
                    // lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null, so construction throws with the
        // property and key names; for an empty object {}, id is reported first.
        return SoundstripeSongItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            attributes = attributes ?: throw Util.missingProperty("attributes", "attributes", reader),
            relationships = relationships ?: throw Util.missingProperty("relationships", "relationships", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SoundstripeSongItem?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("attributes")
        soundstripeSongAttributesAdapter.toJson(writer, value_.attributes)
        writer.name("relationships")
        soundstripeSongRelationshipsAdapter.toJson(writer, value_.relationships)
        writer.endObject()
    }
}
