/*
 * Converts GetPATRequest.Data to and from a JSON object with three required string fields.
 * fromJson streams the object once and builds Data only after endObject. A missing field is
 * therefore reported by missingProperty, while an explicit null is reported by unexpectedNull.
 * toJson writes the fields in a fixed order and rejects a null value.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GetPATRequest_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetPATRequest.Data>() {
  /**
   * The index order here drives selectName's return: 0 for code, 1 for text, 2 for pat.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "text", "pat")

  /**
   * One adapter is shared by all three fields, since each is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("GetPATRequest.Data").append(')')
    }

  public override fun fromJson(reader: JsonReader): GetPATRequest.Data {
    var code: String? = null
    var text: String? = null
    var pat: String? = null
    reader.beginObject()
    // Fields may arrive in any order or repeat, and a repeated name overwrites the earlier value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)

        1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)

        2 -> pat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pat", "pat", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in code, text, pat order, so when several fields are absent only code is
    // reported.
    return GetPATRequest.Data(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        pat = pat ?: throw Util.missingProperty("pat", "pat", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: GetPATRequest.Data?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("pat")
    stringAdapter.toJson(writer, value.pat)
    writer.endObject()
  }
}
