/*
 * Converts a TemplateCategory to and from JSON by walking the object's keys. It hands the name to
 * a String adapter and the list to a List<Template> adapter obtained from Moshi.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes [TemplateCategory]; both the name and the templates list are required.
 */
class TemplateCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplateCategory>() {

    /**
     * selectName returns each key's index in this list, 0 for name and 1 for templates, or -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "templates")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val listOfTemplateAdapter: JsonAdapter<List<Template>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Template::class.java),
        emptySet(), "templates")

    override fun fromJson(reader: JsonReader): TemplateCategory {
        var name: String? = null
        var templates: List<Template>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value.
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, while an absent key throws only after the
                // whole object has been read.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> templates = listOfTemplateAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("templates", "templates", reader)
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields in the JSON don't
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TemplateCategory(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            templates = templates ?: throw Util.missingProperty("templates", "templates", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: TemplateCategory?) {
        // Writing a null category needs a null-safe wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("templates")
        listOfTemplateAdapter.toJson(writer, value.templates)

        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TemplateCategory").append(')')
    }
}
