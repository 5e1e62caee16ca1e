/*
 * Converts GetPlayMusicResponse to and from JSON as an envelope of an optional "data" payload and
 * an optional "error", each handled by an adapter obtained from Moshi when this adapter is built.
 * Reading accepts either key, both or neither, and writing emits both keys.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetPlayMusicResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPlayMusicResponse>() {
  /**
   * selectName returns 0 for "data" and 1 for "error" because of this order, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

  private val nullableDataAdapter: JsonAdapter<Data?> = moshi.adapter(Data::class.java, emptySet(),
      "data")

  private val nullableErrorAdapter: JsonAdapter<Error?> = moshi.adapter(Error::class.java,
      emptySet(), "error")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("GetPlayMusicResponse").append(')') }

  override fun fromJson(reader: JsonReader): GetPlayMusicResponse {
    var data: Data? = null
    var error: Error? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // data
          data = nullableDataAdapter.fromJson(reader)
        }
        1 -> {
          // error
          error = nullableErrorAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are skipped together with their whole values, so added response
          // fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetPlayMusicResponse(
        data = data,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetPlayMusicResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableDataAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableErrorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
