/*
 * Converts a TemplateEffect to and from JSON, matching keys by index and passing each value to a
 * String, nullable Int or TemplateEffectParams adapter from Moshi. Only type and name are checked
 * for presence and null.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes [TemplateEffect]; type and name are required, the window and params may be
 * null or absent.
 */
class TemplateEffectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplateEffect>() {

    /**
     * The indices 0 to 4 that selectName returns follow this order and choose the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "name", "start", "end",
        "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    /**
     * The boxed Integer class lets a JSON null come back as a Kotlin null; the same adapter serves
     * both start and end.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "start")

    private val nullableTemplateEffectParamsAdapter: JsonAdapter<TemplateEffectParams?> =
        moshi.adapter(TemplateEffectParams::class.java, emptySet(), "params")

    override fun fromJson(reader: JsonReader): TemplateEffect {
        var type: String? = null
        var name: String? = null
        var start: Int? = null
        var end: Int? = null
        var params: TemplateEffectParams? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                // start, end and params accept null and may be absent, staying null in either
                // case; for example, {"type":"text","name":"a"} yields start = end = params =
                // null.
                2 -> start = nullableIntAdapter.fromJson(reader)
                3 -> end = nullableIntAdapter.fromJson(reader)
                4 -> params = nullableTemplateEffectParamsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The presence of type and name is checked only after endObject, so a missing one fails
        // once the whole object has been consumed.
        return TemplateEffect(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            start = start,
            end = end,
            params = params,
        )
    }

    override fun toJson(writer: JsonWriter, value: TemplateEffect?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }

        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)

        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        // Null window values and params are passed to their adapters as nulls rather than left out
        // here.
        writer.name("start")
        nullableIntAdapter.toJson(writer, value.start)

        writer.name("end")
        nullableIntAdapter.toJson(writer, value.end)

        writer.name("params")
        nullableTemplateEffectParamsAdapter.toJson(writer, value.params)

        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TemplateEffect").append(')')
    }
}
