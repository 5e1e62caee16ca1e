/*
 * Converts JSON objects to Template and back with Moshi's streaming reader and writer. All seven
 * fields are required: an explicit null throws while reading, and an absent key throws once the
 * object is closed. The lists are decoded by adapters for parameterized types, so each
 * TemplateEffect element goes through whatever adapter the Moshi instance holds for that class.
 * toJson writes every key in a fixed order using the same adapters, so output can be read back by
 * fromJson.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TemplateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Template>() {

    /**
     * The position of each name is the index selectName returns, and the when branches depend on
     * that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "duration",
        "previewUrl", "videoUrl", "audioUrl", "clips", "effects")

    /**
     * Reused for name, previewUrl, videoUrl and audioUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "duration")

    /**
     * List elements are boxed, so the element type is the object Long rather than the primitive
     * used for duration.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
        emptySet(), "clips")

    /**
     * Each element is parsed by the TemplateEffect adapter found in the Moshi instance.
     */
    private val listOfTemplateEffectAdapter: JsonAdapter<List<TemplateEffect>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TemplateEffect::class.java),
        emptySet(), "effects")

    override fun fromJson(reader: JsonReader): Template {
        var name: String? = null
        var duration: Long? = null
        var previewUrl: String? = null
        var videoUrl: String? = null
        var audioUrl: String? = null
        // Null after the loop means the key was absent; a repeated key keeps the last value.
        var clips: List<Long>? = null
        var effects: List<TemplateEffect>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "duration", "duration", reader)
                2 -> previewUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "previewUrl", "previewUrl", reader)
                3 -> videoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "videoUrl", "videoUrl", reader)
                4 -> audioUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "audioUrl", "audioUrl", reader)
                // An empty array is accepted here; only null or an absent key is rejected.
                5 -> clips = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "clips", "clips", reader)
                6 -> effects = listOfTemplateEffectAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("effects", "effects", reader)
                -1 -> {
                    // Unrecognised keys are skipped whole, including nested objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are evaluated in declaration order, so if both name and clips are absent the
        // error names name.
        return Template(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            previewUrl = previewUrl ?: throw Util.missingProperty("previewUrl", "previewUrl", reader),
            videoUrl = videoUrl ?: throw Util.missingProperty("videoUrl", "videoUrl", reader),
            audioUrl = audioUrl ?: throw Util.missingProperty("audioUrl", "audioUrl", reader),
            clips = clips ?: throw Util.missingProperty("clips", "clips", reader),
            effects = effects ?: throw Util.missingProperty("effects", "effects", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: Template?) {
        if (value == null) {
            // Nulls are refused; callers needing them wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("duration")
        longAdapter.toJson(writer, value.duration)

        writer.name("previewUrl")
        stringAdapter.toJson(writer, value.previewUrl)

        writer.name("videoUrl")
        stringAdapter.toJson(writer, value.videoUrl)

        writer.name("audioUrl")
        stringAdapter.toJson(writer, value.audioUrl)

        writer.name("clips")
        listOfLongAdapter.toJson(writer, value.clips)

        writer.name("effects")
        listOfTemplateEffectAdapter.toJson(writer, value.effects)

        writer.endObject()
    }

    /**
     * 30 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Template").append(')')
    }
}
