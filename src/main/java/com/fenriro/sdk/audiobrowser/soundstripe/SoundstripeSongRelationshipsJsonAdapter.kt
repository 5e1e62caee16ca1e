/*
 * Converts JSON objects to and from SoundstripeSongRelationships. Both the artists and audio_files
 * keys hold the same wrapper type, so a single nested adapter parses each of them. fromJson
 * accepts the keys in any order and skips extras. Both keys must be present and non-null for
 * construction to succeed.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SoundstripeSongRelationshipsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SoundstripeSongRelationships>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "artists",
        "audio_files",
    )

    /**
     * Both fields have the same type, so one adapter serves both; the artists name only labels
     * Moshi's error messages.
     */
    private val soundstripeSongRelationshipDataAdapter: JsonAdapter<SoundstripeSongRelationshipData> =
        moshi.adapter(
            SoundstripeSongRelationshipData::class.java,
            emptySet(),
            "artists",
        )

    override fun toString(): String = "GeneratedJsonAdapter(SoundstripeSongRelationships)"

    override fun fromJson(reader: JsonReader): SoundstripeSongRelationships {
        var artists: SoundstripeSongRelationshipData? = null
        var audioFiles: SoundstripeSongRelationshipData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> artists = soundstripeSongRelationshipDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "artists",
                    "artists",
                    reader,
                )

                // Here the property label audioFiles differs from the JSON key audio_files, and
                // errors report both names.
                1 -> audioFiles = soundstripeSongRelationshipDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "audioFiles",
                    "audio_files",
                    reader,
                )

                -1 -> {
                    // Keys other than the two listed are discarded with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A payload carrying only artists, or only audio_files, fails here on whichever one is
        // missing.
        return SoundstripeSongRelationships(
            artists = artists ?: throw Util.missingProperty("artists", "artists", reader),
            audioFiles = audioFiles ?: throw Util.missingProperty("audioFiles", "audio_files", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SoundstripeSongRelationships?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artists")
        soundstripeSongRelationshipDataAdapter.toJson(writer, value_.artists)
        writer.name("audio_files")
        soundstripeSongRelationshipDataAdapter.toJson(writer, value_.audioFiles)
        writer.endObject()
    }
}
