/*
 * Converts CaptionsCreateJobRequest to and from JSON with Moshi, mapping the snake_case keys to
 * the Kotlin properties through a single String adapter. Reading collects each known key into a
 * nullable local and builds the object only after the whole JSON object is consumed. Writing emits
 * all three keys in a fixed order.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CaptionsCreateJobRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CaptionsCreateJobRequest>() {

    /**
     * The order here defines the indices selectName returns below: 0 is filename, 1 is
     * content_type, 2 is source_language_code.
     */
    private val options =
        JsonReader.Options.of("filename", "content_type", "source_language_code")
    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "filename")

    override fun toString(): String {
        // Produces GeneratedJsonAdapter(CaptionsCreateJobRequest); 46 is only an initial capacity.
        return buildString(46) {
            append("GeneratedJsonAdapter(")
            append("CaptionsCreateJobRequest")
            append(')')
        }
    }

    @Suppress("NestedBlockDepth", "UNCHECKED_CAST", "LongMethod", "ComplexMethod")
    override fun fromJson(reader: JsonReader): CaptionsCreateJobRequest {
        var filename: String? = null
        var contentType: String? = null
        var sourceLanguageCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for a known key fails at once with unexpectedNull, and a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    filename =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filename",
                            "filename",
                            reader)
                }
                1 -> {
                    contentType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType",
                            "content_type",
                            reader)
                }
                2 -> {
                    sourceLanguageCode =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceLanguageCode",
                            "source_language_code",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys have both name and value skipped, so extra fields are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here with missingProperty, which names both the Kotlin
        // property and the JSON key.
        return CaptionsCreateJobRequest(
            filename = filename ?: throw Util.missingProperty("filename", "filename", reader),
            contentType = contentType ?: throw Util.missingProperty("contentType",
                "content_type",
                reader),
            sourceLanguageCode = sourceLanguageCode
                ?: throw Util.missingProperty("sourceLanguageCode",
                    "source_language_code",
                    reader)
        )
    }

    /**
     * Rejects a null value outright; nullSafe() is the wrapper for nullable use.
     */
    override fun toJson(writer: JsonWriter, value_: CaptionsCreateJobRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filename")
        stringAdapter.toJson(writer, value_.filename)
        writer.name("content_type")
        stringAdapter.toJson(writer, value_.contentType)
        writer.name("source_language_code")
        stringAdapter.toJson(writer, value_.sourceLanguageCode)
        writer.endObject()
    }
}
