/*
 * Converts GetPATRequest.GetPatRequestParams to and from JSON while honoring its default for
 * method. fromJson records in a bit mask whether method was present. If it was, the primary
 * constructor is called. Otherwise Kotlin's synthetic defaults constructor is invoked by
 * reflection so the default applies. params is required on both paths, and toJson writes both
 * fields.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GetPATRequest_GetPatRequestParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetPATRequest.GetPatRequestParams>() {
  @Volatile
  private var constructorRef: Constructor<GetPATRequest.GetPatRequestParams>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "method")

  private val requestPATParamsAdapter: JsonAdapter<GetPATRequest.RequestPATParams> =
      moshi.adapter(GetPATRequest.RequestPATParams::class.java, emptySet(), "params")

  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("GetPATRequest.GetPatRequestParams").append(')')
    }

  public override fun fromJson(reader: JsonReader): GetPATRequest.GetPatRequestParams {
    // All bits set means every defaulted parameter is still missing; bit 0 belongs to method and
    // is cleared once method is read.
    var mask0 = -1
    var method: String? = null
    var params: GetPATRequest.RequestPATParams? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method",
              reader)
          // Clear the default bit for "method" since it was read explicitly
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> params = requestPATParamsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("params", "params", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, with method present mask0 becomes -2 (0xfffffffe) and matches here; without it
    // mask0 stays -1 and the reflective path runs.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      GetPATRequest.GetPatRequestParams(
          method = method ?: throw Util.missingProperty("method", "method", reader),
          params = params ?: throw Util.missingProperty("params", "params", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<GetPATRequest.GetPatRequestParams> = this.constructorRef ?:
          GetPATRequest.GetPatRequestParams::class.java.getDeclaredConstructor(String::class.java,
          GetPATRequest.RequestPATParams::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the synthetic signature: method, which is null here only when its bit
      // is set, then params, then the mask telling Kotlin which defaults to apply, then a null
      // marker.
      localConstructor.newInstance(
          method,
          params ?: throw Util.missingProperty("params", "params", reader),
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, so callers needing that must wrap this
   * adapter with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value: GetPATRequest.GetPatRequestParams?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("method")
    stringAdapter.toJson(writer, value.method)
    writer.name("params")
    requestPATParamsAdapter.toJson(writer, value.params)
    writer.endObject()
  }
}
