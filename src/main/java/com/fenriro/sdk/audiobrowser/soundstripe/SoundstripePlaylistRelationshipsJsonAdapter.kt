/*
 * Converts SoundstripePlaylistRelationships to and from JSON with Moshi. Each field goes to a
 * nested adapter obtained from the Moshi instance at construction. Reading walks the object once
 * and matches names by index against a fixed options list. The data class is built only after the
 * object closes, so both keys must appear. Writing emits the two keys in a fixed order.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SoundstripePlaylistRelationshipsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripePlaylistRelationships>() {
    /**
     * Index order matters here: selectName returns 0 for playlist_categories and 1 for songs, and
     * the when in fromJson relies on those numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playlist_categories", "songs")
    private val soundstripePlaylistCategoriesAdapter:
            JsonAdapter<SoundstripePlaylistCategories> =
            moshi.adapter(SoundstripePlaylistCategories::class.java, emptySet(),
            "playlistCategories")

    private val soundstripePlaylistSongsDataAdapter:
            JsonAdapter<SoundstripePlaylistSongsData> =
            moshi.adapter(SoundstripePlaylistSongsData::class.java, emptySet(), "songs")

    /**
     * The capacity of 54 is the exact result length (21 prefix characters, 32 for the type name
     * and 1 for the closing parenthesis), so the builder never grows.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("SoundstripePlaylistRelationships")
        append(')')
    }

    override fun fromJson(reader: JsonReader): SoundstripePlaylistRelationships {
        var playlistCategories: SoundstripePlaylistCategories? = null
        var songs: SoundstripePlaylistSongsData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a key throws at once, while an absent key is caught
                // only after the loop by missingProperty.
                0 -> playlistCategories = soundstripePlaylistCategoriesAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("playlistCategories", "playlist_categories",
                        reader)
                1 -> songs = soundstripePlaylistSongsDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("songs", "songs", reader)
                else -> {
                    // Both the name and the value of an unknown key are skipped, so extra fields
                    // in the payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SoundstripePlaylistRelationships(
            playlistCategories = playlistCategories ?: throw
                    Util.missingProperty("playlistCategories", "playlist_categories", reader),
            songs = songs ?: throw Util.missingProperty("songs", "songs", reader)
        )
    }

    /**
     * Null values are rejected here; a caller that needs nullable output must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SoundstripePlaylistRelationships?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("playlist_categories")
        soundstripePlaylistCategoriesAdapter.toJson(writer, value_.playlistCategories)
        writer.name("songs")
        soundstripePlaylistSongsDataAdapter.toJson(writer, value_.songs)
        writer.endObject()
    }
}
