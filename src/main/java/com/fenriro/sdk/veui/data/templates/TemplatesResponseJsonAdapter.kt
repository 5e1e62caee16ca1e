/*
 * Converts the top-level templates response to and from JSON. fromJson looks for a single
 * categories key, decodes it with a list adapter that passes each element to the TemplateCategory
 * adapter, and skips every other key. The list must be present and non-null; an empty array is
 * accepted. toJson writes the object back with the same list adapter.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TemplatesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplatesResponse>() {

    /**
     * Only one name, so selectName returns 0 for categories and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories")

    private val listOfTemplateCategoryAdapter: JsonAdapter<List<TemplateCategory>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TemplateCategory::class.java),
            emptySet(), "categories")

    override fun fromJson(reader: JsonReader): TemplatesResponse {
        var categories: List<TemplateCategory>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws at once, naming the property.
                0 -> categories = listOfTemplateCategoryAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("categories", "categories", reader)
                -1 -> {
                    // Extra top-level fields in the response are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example an empty object fails here, while a categories value of an empty array
        // yields an empty list.
        return TemplatesResponse(
            categories = categories ?:
                throw Util.missingProperty("categories", "categories", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: TemplatesResponse?) {
        // Nulls are refused; callers needing them wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }

        writer.beginObject()
        writer.name("categories")
        listOfTemplateCategoryAdapter.toJson(writer, value.categories)

        writer.endObject()
    }

    /**
     * 39 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TemplatesResponse").append(')')
    }
}
