/*
 * Converts GetPlayMusicRequestParams to and from JSON while keeping the Kotlin default for method.
 * fromJson records in a bit mask whether method was read, then calls either the plain constructor
 * or the defaults constructor, which is found by reflection and cached in constructorRef. params
 * has no default and is required.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetPlayMusicRequestParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPlayMusicRequestParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "method")

  private val baseParamsAdapter: JsonAdapter<BaseParams> = moshi.adapter(BaseParams::class.java,
      emptySet(), "params")

  @Volatile
  private var constructorRef: Constructor<GetPlayMusicRequestParams>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("GetPlayMusicRequestParams").append(')') }

  override fun fromJson(reader: JsonReader): GetPlayMusicRequestParams {
    var method: String? = null
    var params: BaseParams? = null
    // All bits start set, meaning every defaulted parameter is still missing; only bit 0, for
    // method, is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // method
          method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method",
              reader)
          // Clearing bit 0 marks method as supplied, so -1 becomes 0xfffffffe.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // params
          params = baseParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of 0xfffffffe means method was read, so method is non-null here and the plain
    // constructor is enough.
    if (mask0 == 0xfffffffe.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return GetPlayMusicRequestParams(
        method = method!!,
        params = params ?: throw Util.missingProperty("params", "params", reader)
      )
    } else {
      // Reached when method was absent, e.g. {"params":{...}}: mask0 stays -1, bit 0 tells the
      // constructor to put "GetPlayMusic" in place of the null method, and the trailing null fills
      // the marker argument. The reflective lookup is kept for later calls.
      val localConstructor: Constructor<GetPlayMusicRequestParams> = this.constructorRef ?:
          GetPlayMusicRequestParams::class.java.getDeclaredConstructor(String::class.java,
          BaseParams::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          method,
          params ?: throw Util.missingProperty("params", "params", reader),
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetPlayMusicRequestParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("method")
    stringAdapter.toJson(writer, value_.method)
    writer.name("params")
    baseParamsAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}
