/*
 * Reads and writes SoundstripePlaylistSongResponse as a JSON object with the keys data and
 * included, passing each value to one of two nested adapters fetched from Moshi when this adapter
 * is built. fromJson collects each field into a nullable local while it scans the keys. It
 * constructs the response only after endObject and throws if either key never appeared.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SoundstripePlaylistSongResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripePlaylistSongResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "included")
    private val soundstripePlaylistItemAdapter: JsonAdapter<SoundstripePlaylistItem> =
            moshi.adapter(SoundstripePlaylistItem::class.java, emptySet(), "data")

    /**
     * Because included is typed List<Any>, Moshi's default object adapter decides each element's
     * type: JSON objects become maps, arrays become lists, and numbers become Double.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Any::class.java), emptySet(), "included")

    /**
     * The capacity of 53 is the exact result length: 21 prefix characters, 31 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("SoundstripePlaylistSongResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SoundstripePlaylistSongResponse {
        var data_: SoundstripePlaylistItem? = null
        var included: List<Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Error messages give the property as data_, the name of the local used here,
                // alongside the JSON key data.
                0 -> data_ = soundstripePlaylistItemAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("data_", "data", reader)
                1 -> included = listOfAnyAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("included", "included", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SoundstripePlaylistSongResponse(
            `data` = data_ ?: throw Util.missingProperty("data_", "data", reader),
            included = included ?: throw Util.missingProperty("included", "included", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoundstripePlaylistSongResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("data")
        soundstripePlaylistItemAdapter.toJson(writer, value_.`data`)
        writer.name("included")
        listOfAnyAdapter.toJson(writer, value_.included)
        writer.endObject()
    }
}
