/*
 * Reads and writes one RemoteEffect as a JSON object keyed URL, Preview, ETag and type, passing
 * each value to String adapters taken from the given Moshi. fromJson reads the object's names in
 * one pass and matches each by its index in options. The RemoteEffect is built only after
 * endObject, so a required key that is absent fails after the whole object is read. A required key
 * that is present but null fails at once.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteEffectJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteEffect>() {

    /**
     * The order of these names sets the indices that selectName returns, so any reordering must be
     * matched in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("URL", "Preview", "ETag", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
    /**
     * Typed nullable so that a null result for type is kept, not treated as an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "arType")

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteEffect)"
    }

    override fun fromJson(reader: JsonReader): RemoteEffect {
        reader.beginObject()

        var url: String? = null
        var preview: String? = null
        var eTag: String? = null
        var arType: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Index -1 means a name not in options; the name and its value are both
                    // skipped, so unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required key fails here, naming both the Kotlin property
                    // and the JSON key. If a key repeats, the last value wins.
                    url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "URL", reader)
                }
                1 -> {
                    preview = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("preview", "Preview", reader)
                }

                2 -> {
                    eTag = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("eTag", "ETag", reader)
                }

                3 -> {
                    // There is no null check, so a null type leaves arType null, as does a missing
                    // one.
                    arType = nullableStringAdapter.fromJson(reader)
                }

            }
        }
        reader.endObject()

        // A required key that never appeared is still null and throws here. For example,
        // {"URL":"a.zip","Preview":"p"} fails on eTag/ETag.
        return RemoteEffect(
            url = url ?: throw Util.missingProperty("url", "URL", reader),
            preview = preview ?: throw Util.missingProperty("preview", "Preview", reader),
            eTag = eTag ?: throw Util.missingProperty("eTag", "ETag", reader),
            arType = arType
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteEffect?) {
        // A null value is refused, not written; nullable output needs the nullSafe wrapper.
        if (null == value) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        // Keys are written in the same order that options lists them.
        writer.name("URL")
        stringAdapter.toJson(writer, value.url)
        writer.name("Preview")
        stringAdapter.toJson(writer, value.preview)
        writer.name("ETag")
        stringAdapter.toJson(writer, value.eTag)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.arType)
        writer.endObject()
    }
}
