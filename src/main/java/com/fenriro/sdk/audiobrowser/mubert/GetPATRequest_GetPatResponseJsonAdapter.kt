/*
 * Converts the GetPATRequest.GetPatResponse envelope to and from JSON, handing the "data" and
 * "error" objects to adapters for their own types, which are obtained once from the Moshi instance
 * at construction. Reading fills whichever of the two keys appear and returns the pair, while
 * writing emits both keys.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetPATRequest_GetPatResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPATRequest.GetPatResponse>() {
  /**
   * The order of these names sets the indexes that selectName returns, so it must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

  private val nullableDataAdapter: JsonAdapter<GetPATRequest.Data?> =
      moshi.adapter(GetPATRequest.Data::class.java, emptySet(), "data")

  private val nullableErrorAdapter: JsonAdapter<Error?> = moshi.adapter(Error::class.java,
      emptySet(), "error")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("GetPATRequest.GetPatResponse").append(')') }

  override fun fromJson(reader: JsonReader): GetPATRequest.GetPatResponse {
    var data: GetPATRequest.Data? = null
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
          // Skipping both the name and its value keeps the reader aligned, so extra fields sent by
          // the server do not fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are nullable, so a key that never appeared simply yields null rather than an
    // error.
    return GetPATRequest.GetPatResponse(
        data = data,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetPATRequest.GetPatResponse?) {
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
