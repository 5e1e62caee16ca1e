/*
 * Reads and writes SoundstripeSongsResponse as a JSON object with the keys "data" and "included".
 * Each value goes to a nested adapter taken from the Moshi instance at construction, so both
 * nested adapters must be resolvable when this one is built. fromJson fills two local slots while
 * it scans the object. It builds the response only after the object closes, and it fails if either
 * key was absent or null.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SoundstripeSongsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripeSongsResponse>() {
    /**
     * The key order fixes the indices that selectName returns: "data" is 0 and "included" is 1.
     * These match the when branches in fromJson, so reordering the keys here means reordering
     * those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "included")

    /**
     * This adapter is resolved once per adapter instance and then reused for every read and write
     * of the "data" value.
     */
    private val soundstripeSongItemAdapter: JsonAdapter<SoundstripeSongItem> =
        moshi.adapter<SoundstripeSongItem>(SoundstripeSongItem::class.java, emptySet(), "data")

    /**
     * Types.newParameterizedType builds the List<SoundstripeItem> type, so Moshi returns a list
     * adapter that reads each element with the SoundstripeItem adapter.
     */
    private val listOfSoundstripeItemAdapter: JsonAdapter<List<SoundstripeItem>> =
        moshi.adapter<List<SoundstripeItem>>(Types.newParameterizedType(List::class.java,
            SoundstripeItem::class.java), emptySet(), "included")

    /**
     * The capacity of 46 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 24 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SoundstripeSongsResponse").append(')')
    }

    @Suppress("ComplexCondition")
    override fun fromJson(reader: JsonReader): SoundstripeSongsResponse {
        var data_: SoundstripeSongItem? = null
        var included: List<SoundstripeItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // When a key appears twice, the later value overwrites the earlier one, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected at once rather than treated as an absent
                    // key.
                    data_ = soundstripeSongItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                        "data", reader)
                }
                1 -> {
                    included = listOfSoundstripeItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("included", "included", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The skipName call is needed because selectName leaves an unmatched name
                    // unread. skipValue then discards the value, including any nested object or
                    // array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after endObject. For example, an object that lacks
        // "included" throws a missing-property error naming that key.
        return SoundstripeSongsResponse(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
            included = included ?: throw Util.missingProperty("included", "included", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoundstripeSongsResponse?) {
        // Null cannot be written directly; wrapping this adapter with nullSafe() makes it emit
        // JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are always written as "data" and then "included", whatever order they were read
        // in.
        writer.beginObject()
        writer.name("data")
        soundstripeSongItemAdapter.toJson(writer, value_.data)
        writer.name("included")
        listOfSoundstripeItemAdapter.toJson(writer, value_.included)
        writer.endObject()
    }
}
