/*
 * Reads and writes the Error type as a JSON object with an integer code and a string text, both
 * required. fromJson matches each name against a prebuilt options table and skips unknown names.
 * It builds Error only after the whole object is consumed. toJson writes code then text and
 * refuses a null value.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorJsonAdapter(moshi: Moshi) : JsonAdapter<Error>() {
  private val options: JsonReader.Options
  private val intAdapter: JsonAdapter<Int>
  private val stringAdapter: JsonAdapter<String>
  override fun toString(): String {
    return buildString(27) {
      append("GeneratedJsonAdapter(").append("Error").append(')')
    }
  }

  init {
    // The order here sets selectName's results: 0 is code, 1 is text, and -1 is any other name.
    options = JsonReader.Options.of("code", "text")
    intAdapter = moshi.adapter(Int::class.java, emptySet(), "code")
    stringAdapter = moshi.adapter(String::class.java, emptySet(), "text")
  }

  override fun fromJson(reader: JsonReader): Error {
    var code: Int? = null
    var text: String? = null
    reader.beginObject()
    select@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Both the name and its value are skipped so the reader stays on the next property.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = intAdapter.fromJson(reader)
          if (code == null) {
              throw Util.unexpectedNull("code", "code", reader)
          }
        }
        1 -> {
          text = stringAdapter.fromJson(reader)
          if (text == null) {
              throw Util.unexpectedNull("text", "text", reader)
          }
        }
        else -> continue@select
      }
    }
    reader.endObject()
    // An absent field throws missingProperty, which differs from the explicit-null error raised
    // inside the loop.
    return Error(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Error?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
