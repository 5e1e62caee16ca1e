/*
 * Converts SelectedTracksRequestBody to and from JSON with Moshi, matching the single "ids" key by
 * its index in the options and handing the list itself to a List<String> adapter. Reading skips
 * unknown keys and fails if "ids" is absent or null; writing rejects a null body and always emits
 * exactly one "ids" field.
 */
package com.fenriro.sdk.ve.data.aiclipping

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SelectedTracksRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelectedTracksRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ids")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "ids")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SelectedTracksRequestBody").append(')')
    }

  public override fun fromJson(reader: JsonReader): SelectedTracksRequestBody {
    var ids: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is "ids", the only name in options; a JSON null here throws rather than leaving
        // ids unset.
        0 -> ids = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "ids" appears more than once, the last value read is the one kept.
    return SelectedTracksRequestBody(
        ids = ids ?: throw Util.missingProperty("ids", "ids", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SelectedTracksRequestBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ids")
    listOfStringAdapter.toJson(writer, value.ids)
    writer.endObject()
  }
}
