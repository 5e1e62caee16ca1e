/*
 * Converts Artist to and from JSON field by field. fromJson matches each key against a fixed
 * options table and reads its value with the shared String, Int or Boolean adapter. The Artist is
 * built only after the object closes, so key order in the input does not matter. A key present
 * with a null value fails at once through unexpectedNull, and an absent key fails at the end
 * through missingProperty. toJson always writes the four fields in the same order.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistJsonAdapter(moshi: Moshi) : JsonAdapter<Artist>() {
  /**
   * selectName returns the index of the matched name here (0 name, 1 imageUrl, 2 id, 3 others), so
   * any reordering must also be made in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "imageUrl", "id",
      "others")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "others")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Artist").append(')') }

  override fun fromJson(reader: JsonReader): Artist {
    var name: String? = null
    var imageUrl: String? = null
    var id: Int? = null
    var others: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
            name = stringAdapter.fromJson(reader)
            if (name == null) {
                throw Util.unexpectedNull("name", "name", reader)
            }
        }
        1 -> {
            imageUrl = stringAdapter.fromJson(reader)
            if (imageUrl == null) {
                throw Util.unexpectedNull("imageUrl", "imageUrl", reader)
            }
        }
        2 -> {
            id = intAdapter.fromJson(reader)
            if (id == null) {
                throw Util.unexpectedNull("id", "id", reader)
            }
        }
        3 -> {
            others = booleanAdapter.fromJson(reader)
            if (others == null) {
                throw Util.unexpectedNull("others", "others", reader)
            }
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipValue discards the whole value, including any nested object or array, so unknown
            // keys never disturb parsing.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in declaration order, so when both name and id are missing the error reports
    // name.
    return Artist(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        others = others ?: throw Util.missingProperty("others", "others", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Artist?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("others")
    booleanAdapter.toJson(writer, value_.others)
    writer.endObject()
  }
}
