/*
 * Maps the JSON images object onto StickerGifDTO.Images, where the key fixed_height_small fills
 * the preview property and original fills original. Both entries pass through one shared GifData
 * adapter and both are optional, so {} decodes to Images with preview and original null. Writing
 * emits the same two keys in the same order.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("GeneratedJsonAdapter")
/**
 * JSON Adapter for [StickerGifDTO.Images].
 */
internal class StickerGifDTO_ImagesJsonAdapter(moshi: Moshi) : JsonAdapter<StickerGifDTO.Images>() {
    /**
     * Index 0 is fixed_height_small and index 1 is original; the branches in fromJson rely on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fixed_height_small", "original")
    private val nullableGifDataAdapter: JsonAdapter<StickerGifDTO.GifData?> = moshi.adapter(StickerGifDTO.GifData::class.java, emptySet(), "preview")

    /**
     * 42 equals the 20 characters of GeneratedJsonAdapter plus the 22 of (StickerGifDTO.Images).
     */
    override fun toString(): String =
        StringBuilder(42)
            .append("GeneratedJsonAdapter")
            .append("(StickerGifDTO.Images)")
            .toString()

    override fun fromJson(reader: JsonReader): StickerGifDTO.Images {
        var preview: StickerGifDTO.GifData? = null
        var original: StickerGifDTO.GifData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The JSON key differs from the Kotlin property, so changing the key string means
                // changing it both in options and in toJson.
                0 -> preview = nullableGifDataAdapter.fromJson(reader)
                1 -> original = nullableGifDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerGifDTO.Images(
            preview = preview,
            original = original
        )
    }

    override fun toJson(writer: JsonWriter, value_: StickerGifDTO.Images?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("fixed_height_small")
        nullableGifDataAdapter.toJson(writer, value_.preview)
        writer.name("original")
        nullableGifDataAdapter.toJson(writer, value_.original)
        writer.endObject()
    }
}
