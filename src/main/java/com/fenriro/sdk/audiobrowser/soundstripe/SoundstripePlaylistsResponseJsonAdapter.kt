/*
 * Turns a JSON object with data and links into SoundstripePlaylistsResponse and back. A list
 * adapter handles the playlist items and a separate adapter handles links; both are requested from
 * Moshi in the constructor. Parsing keeps each field in a nullable local, so keys may arrive in
 * any order. The locals are checked only after endObject, so a missing key fails after the whole
 * object has been consumed.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SoundstripePlaylistsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SoundstripePlaylistsResponse>() {
    /**
     * The order here fixes the indices used in fromJson: data is 0 and links is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "links")
    private val listOfSoundstripePlaylistItemAdapter:
            JsonAdapter<List<SoundstripePlaylistItem>> =
            moshi.adapter(
                    Types.newParameterizedType(
                            List::class.java,
                            SoundstripePlaylistItem::class.java
                    ),
                    emptySet(),
                    "data"
            )

    private val soundstripeLinksAdapter: JsonAdapter<SoundstripeLinks> =
            moshi.adapter(SoundstripeLinks::class.java, emptySet(), "links")

    /**
     * The capacity of 50 covers 21 prefix characters, 28 for SoundstripePlaylistsResponse and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("SoundstripePlaylistsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SoundstripePlaylistsResponse {
        var data_: List<SoundstripePlaylistItem>? = null
        var links: SoundstripeLinks? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If data appears twice, the later value overwrites the earlier one, because each
                // match simply reassigns the local.
                0 -> data_ = listOfSoundstripePlaylistItemAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)

                1 -> links = soundstripeLinksAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("links", "links", reader)

                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SoundstripePlaylistsResponse(
            `data` = data_ ?: throw Util.missingProperty("data_", "data", reader),
            links = links ?: throw Util.missingProperty("links", "links", reader)
        )
    }

    /**
     * Keys are always written with data first and links second, whatever order they were read in.
     */
    override fun toJson(writer: JsonWriter, value_: SoundstripePlaylistsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfSoundstripePlaylistItemAdapter.toJson(writer, value_.`data`)
        writer.name("links")
        soundstripeLinksAdapter.toJson(writer, value_.links)
        writer.endObject()
    }
}
