/*
 * Converts GetPATRequest.RequestPATParams to and from JSON, mapping the key "custom_id" to
 * customId and sharing one String adapter across all three fields. Every field is required:
 * parsing throws when a key carries JSON null or is absent, and writing emits the three keys in a
 * fixed order.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetPATRequest_RequestPATParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPATRequest.RequestPATParams>() {
  /**
   * Indexes 0, 1 and 2 here correspond to the when branches below, so renaming or reordering a key
   * needs both places changed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("custom_id", "license", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customId")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("GetPATRequest.RequestPATParams").append(')') }

  override fun fromJson(reader: JsonReader): GetPATRequest.RequestPATParams {
    var customId: String? = null
    var license: String? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected at once, and the error names both the property and its
        // JSON key.
        0 -> {
          // customId
          customId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customId",
              "custom_id", reader)
        }
        1 -> {
          // license
          license = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("license",
              "license", reader)
        }
        2 -> {
          // token
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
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
    // A key that never appeared leaves its local variable null, which is caught here; for example
    // {"license":"x","token":"y"} throws for customId / custom_id.
    return GetPATRequest.RequestPATParams(
        customId = customId ?: throw Util.missingProperty("customId", "custom_id", reader),
        license = license ?: throw Util.missingProperty("license", "license", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetPATRequest.RequestPATParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("custom_id")
    stringAdapter.toJson(writer, value_.customId)
    writer.name("license")
    stringAdapter.toJson(writer, value_.license)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
