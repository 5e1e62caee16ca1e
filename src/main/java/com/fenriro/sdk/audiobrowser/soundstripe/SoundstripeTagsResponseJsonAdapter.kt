/*
 * Converts SoundstripeTagsResponse to and from a JSON object with a "data" array and a "links"
 * value. The array goes through a list adapter whose elements are read by the SoundstripeTagsData
 * adapter. The "links" value goes to the SoundstripeLinks adapter. Values are gathered during one
 * pass over the object, and the response is built only after endObject. Building fails on a
 * missing or null key.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SoundstripeTagsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripeTagsResponse>() {
    /**
     * selectName maps "data" to 0 and "links" to 1; the when branches rely on these indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "links")

    /**
     * An empty array yields an empty list and is accepted; only a JSON null or an absent key
     * fails.
     */
    private val listOfSoundstripeTagsDataAdapter: JsonAdapter<List<SoundstripeTagsData>> =
            moshi.adapter<List<SoundstripeTagsData>>(Types.newParameterizedType(List::class.java,
            SoundstripeTagsData::class.java), emptySet(), "data")

    private val soundstripeLinksAdapter: JsonAdapter<SoundstripeLinks> =
        moshi.adapter<SoundstripeLinks>(SoundstripeLinks::class.java, emptySet(), "links")

    /**
     * The capacity is 45 = 21 for the prefix + 23 for "SoundstripeTagsResponse" + 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SoundstripeTagsResponse").append(')')
    }

    @Suppress("ComplexCondition")
    override fun fromJson(reader: JsonReader): SoundstripeTagsResponse {
        var data_: List<SoundstripeTagsData>? = null
        var links: SoundstripeLinks? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If any element fails to parse, the whole response is aborted, because the
                    // element adapter's exception propagates out of this call uncaught.
                    data_ = listOfSoundstripeTagsDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                        "data", reader)
                }
                1 -> {
                    links = soundstripeLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "links", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has already consumed the unmatched name; skipValue discards its
                    // value, however deeply nested.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For an input such as {"data": []}, the loop ends with links still null, so the
        // missing-property error for "links" is thrown here.
        return SoundstripeTagsResponse(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
            links = links ?: throw Util.missingProperty("links", "links", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoundstripeTagsResponse?) {
        // Rejects null; callers that need JSON null wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output order is fixed as "data" and then "links", independent of the input order.
        writer.beginObject()
        writer.name("data")
        listOfSoundstripeTagsDataAdapter.toJson(writer, value_.data)
        writer.name("links")
        soundstripeLinksAdapter.toJson(writer, value_.links)
        writer.endObject()
    }
}
