/*
 * Reads and writes the JSON form of StickerGifDTO.GifData, a single optional url. Unlike the outer
 * sticker adapter, nothing here is required. An object with no url key, or with only unknown keys,
 * still yields a GifData whose url is null.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("GeneratedJsonAdapter")
/**
 * JSON Adapter for [StickerGifDTO.GifData].
 */
internal class StickerGifDTO_GifDataJsonAdapter(moshi: Moshi) : JsonAdapter<StickerGifDTO.GifData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Capacity 43 is the 20 characters of GeneratedJsonAdapter plus the 23 of
     * (StickerGifDTO.GifData).
     */
    override fun toString(): String =
        StringBuilder(43)
            .append("GeneratedJsonAdapter")
            .append("(StickerGifDTO.GifData)")
            .toString()

    override fun fromJson(reader: JsonReader): StickerGifDTO.GifData {
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check, so whatever the adapter returns is stored, and a
                // repeated url key keeps the last value.
                0 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping only the name would leave its value as the next token, so the value
                    // is skipped too before hasNext is asked again.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerGifDTO.GifData(
            url = url
        )
    }

    override fun toJson(writer: JsonWriter, value_: StickerGifDTO.GifData?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
