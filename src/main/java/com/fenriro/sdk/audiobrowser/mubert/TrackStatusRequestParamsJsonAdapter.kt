/*
 * Moshi adapter for TrackStatusRequestParams. fromJson reads the keys in any order and records in
 * a bitmask whether the defaulted method key arrived. It then builds the object through the plain
 * constructor or, if method was absent, through Kotlin's synthetic default-argument constructor,
 * which it looks up by reflection once and caches. toJson writes method, then params.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * ``` TrackStatusRequestParams(
 *     val method: String = "TrackStatus",
 *     val params: BaseParams
 * ) ```
 */
internal class TrackStatusRequestParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackStatusRequestParams>() {

    /**
     * Key order here fixes the indexes selectName returns: 0 for method, 1 for params, -1 for
     * anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "method"
    )

    private val baseParamsAdapter: JsonAdapter<BaseParams> = moshi.adapter<BaseParams>(
        BaseParams::class.java,
        emptySet(),
        "params"
    )

    @Volatile
    private var constructorRef: Constructor<TrackStatusRequestParams>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TrackStatusRequestParams)"

    override fun fromJson(reader: JsonReader): TrackStatusRequestParams {
        var method: String? = null
        var params: BaseParams? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    method = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "method",
                                "method",
                                reader
                            )
                    // mask0 starts at -1 with every bit set; clearing bit 0 gives -2 (0xfffffffe),
                    // the value checked after the loop. An explicit null throws above instead of
                    // falling back to the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    params = baseParamsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "params",
                                "params",
                                reader
                            )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"method":"X","params":{...}} leaves mask0 at -2 and takes this direct path.
        // {"params":{...}} leaves it at -1 and goes to the reflective path, where the set bit 0
        // makes Kotlin supply "TrackStatus". A missing params throws in both branches.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the detected constructor if one was found.
            return TrackStatusRequestParams(
                method = method!!,
                params = params ?: throw Util.missingProperty("params", "params", reader)
            )
        } else {
            // The parameter list mirrors the synthetic constructor Kotlin emits for default
            // arguments: the two properties, the int mask, and a marker passed as null.
            val localConstructor: Constructor<TrackStatusRequestParams> =
                this.constructorRef ?: TrackStatusRequestParams::class.java.getDeclaredConstructor(
                    String::class.java, BaseParams::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // Call the synthetic constructor with default arguments.
            return localConstructor.newInstance(
                method, params ?: throw Util.missingProperty("params", "params", reader),
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TrackStatusRequestParams?) {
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
