/*
 * Converts song attributes to and from JSON using four nullable adapters from Moshi, each shared
 * by all fields of its type. fromJson starts all nine fields at null and fills only those whose
 * names appear. Missing keys and JSON nulls therefore both end as null and never throw. toJson
 * writes all nine keys in the same order as the options table.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SoundstripeSongAttributesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SoundstripeSongAttributes>() {
  /**
   * Each name's position is the index selectName returns; for example "playlist_ids" is 6 and
   * "tags" is 7, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bpm", "description", "energy",
      "explicit", "key", "lyrics", "playlist_ids", "tags", "title")

  /**
   * javaObjectType asks Moshi for the boxed Integer adapter, which can return null, instead of the
   * primitive int one.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "bpm")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "explicit")

  /**
   * This one adapter serves key, playlist_ids and tags; Moshi's Any adapter yields maps, lists,
   * strings, booleans or null, and turns every JSON number into a Double.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "key")

  /**
   * The capacity 47 is the exact length of the result: 21 for the prefix, 25 for the type name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SoundstripeSongAttributes").append(')') }

  override fun fromJson(reader: JsonReader): SoundstripeSongAttributes {
    var bpm: Int? = null
    var description: String? = null
    var energy: String? = null
    var explicit: Boolean? = null
    var key: Any? = null
    var lyrics: String? = null
    var playlistIds: Any? = null
    var tags: Any? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The Int adapter throws on a fractional value; a bpm of 120.5 fails the whole parse
        // instead of being rounded.
        0 -> bpm = nullableIntAdapter.fromJson(reader)
        1 -> description = nullableStringAdapter.fromJson(reader)
        2 -> energy = nullableStringAdapter.fromJson(reader)
        3 -> explicit = nullableBooleanAdapter.fromJson(reader)
        4 -> key = nullableAnyAdapter.fromJson(reader)
        5 -> lyrics = nullableStringAdapter.fromJson(reader)
        6 -> playlistIds = nullableAnyAdapter.fromJson(reader)
        7 -> tags = nullableAnyAdapter.fromJson(reader)
        8 -> title = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No presence checks are made; a key seen twice keeps its last value, and any key never seen
    // stays null.
    return SoundstripeSongAttributes(
        bpm = bpm,
        description = description,
        energy = energy,
        explicit = explicit,
        key = key,
        lyrics = lyrics,
        playlistIds = playlistIds,
        tags = tags,
        title = title
    )
  }

  override fun toJson(writer: JsonWriter, value_: SoundstripeSongAttributes?) {
    // A null attributes object is refused; only the fields inside may be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bpm")
    nullableIntAdapter.toJson(writer, value_.bpm)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("energy")
    nullableStringAdapter.toJson(writer, value_.energy)
    writer.name("explicit")
    nullableBooleanAdapter.toJson(writer, value_.explicit)
    writer.name("key")
    nullableAnyAdapter.toJson(writer, value_.key)
    writer.name("lyrics")
    nullableStringAdapter.toJson(writer, value_.lyrics)
    writer.name("playlist_ids")
    nullableAnyAdapter.toJson(writer, value_.playlistIds)
    writer.name("tags")
    nullableAnyAdapter.toJson(writer, value_.tags)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
