/*
 * Converts between JSON objects and StickerGifDTO values, reading the keys id, images and title
 * and writing them back in that order. fromJson walks the object once, matching each key against
 * options and handing its value to the string or images adapter. It builds the DTO only after
 * endObject. All three fields are required: an explicit null or an absent key throws rather than
 * producing a partial object.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON Adapter for [StickerGifDTO].
 */
internal class StickerGifDTOJsonAdapter(moshi: Moshi) : JsonAdapter<StickerGifDTO>() {

    /**
     * selectName returns the position of a key in this list, so the when branches 0, 1 and 2 must
     * stay in step with this order; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "images", "title")

    /**
     * One String adapter serves both id and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val imagesAdapter: JsonAdapter<StickerGifDTO.Images> = moshi.adapter(
        StickerGifDTO.Images::class.java,
        emptySet(),
        "images"
    )

    /**
     * The capacity 35 is exactly the 20 characters of GeneratedJsonAdapter plus the 15 of
     * (StickerGifDTO).
     */
    override fun toString(): String =
        StringBuilder(35)
            .append("GeneratedJsonAdapter")
            .append("(StickerGifDTO)")
            .toString()

    override fun fromJson(reader: JsonReader): StickerGifDTO {
        var id: String? = null
        var images: StickerGifDTO.Images? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that appears twice overwrites the earlier value, and a JSON null throws at
                // once instead of falling through to the missing-property check.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "images",
                    "images",
                    reader
                )
                2 -> title =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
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
        // A local still null here means its key never appeared; for example {"id":"a","title":"t"}
        // fails on images.
        return StickerGifDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            images = images ?: throw Util.missingProperty("images", "images", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StickerGifDTO?) {
        // A null DTO is refused; callers that want null output must use the nullSafe wrapper.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
