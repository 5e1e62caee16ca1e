/*
 * Converts RequestTrackRequestParams to and from a JSON object with a "method" string and a nested
 * "params" object, handing the nested part to the RequestTrackParams adapter from the given Moshi
 * instance. Because method has a default value, reading records in a bitmask whether the key was
 * present. It then picks between the plain constructor and Kotlin's default-argument constructor,
 * which it looks up once by reflection and then caches.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi json adapter for [RequestTrackRequestParams].
 */
class RequestTrackRequestParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackRequestParams>() {
    /**
     * Holds the cached default-argument constructor; Volatile makes a lookup done on one thread
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<RequestTrackRequestParams>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "method")
    private val requestTrackParamsAdapter: JsonAdapter<RequestTrackParams> = moshi.adapter(RequestTrackParams::class.java,
        emptySet(), "params")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("RequestTrackRequestParams").append(')')
    }

    override fun fromJson(reader: JsonReader): RequestTrackRequestParams {
        var method: String? = null
        var params: RequestTrackParams? = null
        // Starts with all bits set; a set bit 0 means "method" is still missing and its default
        // must be used.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    method = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("method", "method", reader)
                    // Bit 0 cleared: "method" was read, its default is not needed.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    params = requestTrackParamsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("params", "params", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals this value only when bit 0 was cleared, meaning "method" was read, so
        // method is non-null and the cast holds.
        if (mask0 == 0xfffffffe.toInt()) {
            return RequestTrackRequestParams(method as String,
                params ?: throw Util.missingProperty("params", "params", reader))
        } else {
            // Reached when "method" was absent: mask0 stays -1 and method is passed as null, and
            // the set bit 0 tells the constructor to substitute the default "RequestTrack". The
            // trailing null fills the marker parameter.
            val localConstructor: Constructor<RequestTrackRequestParams> = this.constructorRef ?:
            RequestTrackRequestParams::class.java.getDeclaredConstructor(String::class.java,
                RequestTrackParams::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            return localConstructor.newInstance(method,
                params ?: throw Util.missingProperty("params", "params", reader), mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RequestTrackRequestParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)

        writer.name("params")
        requestTrackParamsAdapter.toJson(writer, value_.params)

        writer.endObject()
    }
}
