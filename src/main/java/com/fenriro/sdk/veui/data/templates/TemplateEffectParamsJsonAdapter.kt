/*
 * Converts JSON objects to TemplateEffectParams and back with Moshi's streaming reader and writer.
 * fromJson collects keys in any order into nullable locals, then builds the object and requires
 * every field except backgroundColorHex. toJson writes all six keys in a fixed order. The delegate
 * adapters are looked up once, at construction, from the Moshi instance passed in.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TemplateEffectParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplateEffectParams>() {

    /**
     * selectName returns the index of the matched name in this list, so the order here must match
     * branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "fontSize",
        "colorHex", "rotation", "backgroundColorHex")

    /**
     * One adapter serves both x and y; the last argument only names the property in Moshi's error
     * messages.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "x")

    /**
     * Shared by fontSize and rotation.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "fontSize")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "colorHex")

    /**
     * Only used for backgroundColorHex, whose null result is kept instead of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "backgroundColorHex")

    override fun fromJson(reader: JsonReader): TemplateEffectParams {
        // A local still null after the loop means its key never appeared; a duplicate key
        // overwrites the earlier value.
        var x: Float? = null
        var y: Float? = null
        var fontSize: Int? = null
        var colorHex: String? = null
        var rotation: Int? = null
        var backgroundColorHex: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x",
                    reader)
                1 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y",
                    reader)
                2 -> fontSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fontSize",
                    "fontSize", reader)
                3 -> colorHex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "colorHex", "colorHex", reader)
                4 -> rotation = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotation",
                    "rotation", reader)
                // An explicit null and an absent key both leave this null, so the result cannot
                // tell them apart.
                5 -> backgroundColorHex = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed and ignored, so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in order, so with fontSize and rotation both absent the error
        // names fontSize.
        return TemplateEffectParams(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader),
            fontSize = fontSize ?: throw Util.missingProperty("fontSize", "fontSize", reader),
            colorHex = colorHex ?: throw Util.missingProperty("colorHex", "colorHex", reader),
            rotation = rotation ?: throw Util.missingProperty("rotation", "rotation", reader),
            backgroundColorHex = backgroundColorHex,
        )
    }

    override fun toJson(writer: JsonWriter, value: TemplateEffectParams?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }

        writer.beginObject()
        writer.name("x")
        floatAdapter.toJson(writer, value.x)

        writer.name("y")
        floatAdapter.toJson(writer, value.y)

        writer.name("fontSize")
        intAdapter.toJson(writer, value.fontSize)

        writer.name("colorHex")
        stringAdapter.toJson(writer, value.colorHex)

        writer.name("rotation")
        intAdapter.toJson(writer, value.rotation)

        // A null value is still passed to the writer, and its serializeNulls setting decides
        // whether the key appears.
        writer.name("backgroundColorHex")
        nullableStringAdapter.toJson(writer, value.backgroundColorHex)

        writer.endObject()
    }

    /**
     * 42 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TemplateEffectParams").append(')')
    }
}
