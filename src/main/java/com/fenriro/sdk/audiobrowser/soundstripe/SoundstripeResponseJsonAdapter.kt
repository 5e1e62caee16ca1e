/*
 * Reads and writes the list response as a JSON object with the keys data, included and links. Each
 * value is handed to an adapter obtained from Moshi when this adapter is built. fromJson walks the
 * object once and matches names through a prebuilt options table. It throws if any of the three
 * values is an explicit null or is absent. toJson writes all three keys in a fixed order.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SoundstripeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SoundstripeResponse>() {
  /**
   * The position of each name here is the index selectName returns, so it must match the when
   * branches in fromJson: 0 is data, 1 is included and 2 is links.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "included", "links")

  private val listOfSoundstripeSongItemAdapter: JsonAdapter<List<SoundstripeSongItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SoundstripeSongItem::class.java), emptySet(), "data")

  private val listOfSoundstripeItemAdapter: JsonAdapter<List<SoundstripeItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SoundstripeItem::class.java),
      emptySet(), "included")

  private val soundstripeLinksAdapter: JsonAdapter<SoundstripeLinks> =
      moshi.adapter(SoundstripeLinks::class.java, emptySet(), "links")

  /**
   * The capacity 41 is the exact length of the result: 21 characters for the prefix, 19 for the
   * type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SoundstripeResponse").append(')') }

  override fun fromJson(reader: JsonReader): SoundstripeResponse {
    var data_: List<SoundstripeSongItem>? = null
    var included: List<SoundstripeItem>? = null
    var links: SoundstripeLinks? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here at once with unexpectedNull, separately from the
          // missing-key check done after the loop.
          data_ = listOfSoundstripeSongItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
              reader)
        }
        1 -> {
          included = listOfSoundstripeItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("included",
              "included", reader)
        }
        2 -> {
          links = soundstripeLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "links",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only after the whole object is read, so a repeated key keeps its last
    // value and an absent key throws missingProperty, naming both the Kotlin and the JSON name.
    return SoundstripeResponse(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader),
        included = included ?: throw Util.missingProperty("included", "included", reader),
        links = links ?: throw Util.missingProperty("links", "links", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SoundstripeResponse?) {
    // Writing a null response is refused here; callers that need null support must wrap the
    // adapter in nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfSoundstripeSongItemAdapter.toJson(writer, value_.data)
    writer.name("included")
    listOfSoundstripeItemAdapter.toJson(writer, value_.included)
    writer.name("links")
    soundstripeLinksAdapter.toJson(writer, value_.links)
    writer.endObject()
  }
}
