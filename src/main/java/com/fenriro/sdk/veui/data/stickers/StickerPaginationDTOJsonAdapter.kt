/*
 * Decodes and encodes StickerPaginationDTO, pairing the JSON keys offset, total_count and count
 * with offset, totalCount and returnedCount. One Int adapter reads all three values in a single
 * pass over the object, and the constructor call afterwards checks that each one arrived. Every
 * field is required. A page object that lacks any key, or holds null for one, raises an error
 * naming both the Kotlin and JSON names.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON Adapter for [StickerPaginationDTO].
 */
internal class StickerPaginationDTOJsonAdapter(moshi: Moshi) : JsonAdapter<StickerPaginationDTO>() {

    /**
     * Branch numbers in fromJson are positions in this list, so inserting a key shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offset", "total_count", "count")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "offset"
    )

    /**
     * 42 is the 20 characters of GeneratedJsonAdapter plus the 22 of (StickerPaginationDTO).
     */
    override fun toString(): String =
        StringBuilder(42)
            .append("GeneratedJsonAdapter")
            .append("(StickerPaginationDTO)")
            .toString()

    override fun fromJson(reader: JsonReader): StickerPaginationDTO {
        var offset: Int? = null
        var totalCount: Int? = null
        var returnedCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "offset",
                    "offset",
                    reader
                )
                // Errors pass the Kotlin name first and the JSON name second, and here they
                // differ: totalCount versus total_count.
                1 -> totalCount =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalCount",
                        "total_count",
                        reader
                    )
                2 -> returnedCount =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "returnedCount",
                        "count",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"offset":0,"count":25} the loop sets offset to 0 and returnedCount to 25.
        // totalCount is still null, so missingProperty throws.
        return StickerPaginationDTO(
            offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
            totalCount = totalCount
                ?: throw Util.missingProperty("totalCount", "total_count", reader),
            returnedCount = returnedCount
                ?: throw Util.missingProperty("returnedCount", "count", reader)
        )
    }

    /**
     * Keys are written in the same order as options lists them, using the JSON names rather than
     * the property names.
     */
    override fun toJson(writer: JsonWriter, value_: StickerPaginationDTO?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("offset")
        intAdapter.toJson(writer, value_.offset)
        writer.name("total_count")
        intAdapter.toJson(writer, value_.totalCount)
        writer.name("count")
        intAdapter.toJson(writer, value_.returnedCount)
        writer.endObject()
    }
}
