/*
 * Turns a sticker response object into StickerResponse and back. The data array is decoded by a
 * List adapter built from a parameterized List<StickerGifDTO> type, so each element goes through
 * Moshi's adapter for StickerGifDTO. pagination uses its own nullable adapter. data must be
 * present and non-null, while pagination may be absent or null.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON Adapter for [StickerResponse].
 */
internal class StickerResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StickerResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data", "pagination")

    /**
     * Types.newParameterizedType keeps the element type, which a plain List class would lose to
     * erasure, so Moshi can pick the StickerGifDTO adapter for each element.
     */
    private val listOfStickerGifDTOAdapter: JsonAdapter<List<StickerGifDTO>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, StickerGifDTO::class.java),
        emptySet(),
        "data"
    )

    private val nullableStickerPaginationDTOAdapter: JsonAdapter<StickerPaginationDTO?> = moshi.adapter(
        StickerPaginationDTO::class.java,
        emptySet(),
        "pagination"
    )

    /**
     * 37 is the 20 characters of GeneratedJsonAdapter plus the 17 of (StickerResponse).
     */
    override fun toString(): String =
        StringBuilder(37)
            .append("GeneratedJsonAdapter")
            .append("(StickerResponse)")
            .toString()

    override fun fromJson(reader: JsonReader): StickerResponse {
        var data: List<StickerGifDTO>? = null
        var pagination: StickerPaginationDTO? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The error names the property data_ while the JSON key is data; an empty array is
                // accepted and gives an empty list.
                0 -> data = listOfStickerGifDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "data_",
                    "data",
                    reader
                )
                // There is no null check here, so {"data":[],"pagination":null} decodes with
                // pagination null, the same as omitting the key.
                1 -> pagination = nullableStickerPaginationDTOAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerResponse(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
            pagination = pagination
        )
    }

    override fun toJson(writer: JsonWriter, value_: StickerResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        listOfStickerGifDTOAdapter.toJson(writer, value_.data)
        // A null pagination is passed to the writer, and whether the key then appears depends on
        // the writer's serializeNulls setting.
        writer.name("pagination")
        nullableStickerPaginationDTOAdapter.toJson(writer, value_.pagination)
        writer.endObject()
    }
}
