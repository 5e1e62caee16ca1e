/*
 * Reads and writes the top-level response object, whose only recognized key is effects. The list
 * is handled by a List<RemoteEffect> adapter that Moshi builds, and every other key is skipped. If
 * effects is absent or null, parsing throws; an empty array gives an empty list.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteEffectsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteEffectsResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("effects")

    /**
     * The parameterized List type lets Moshi supply one adapter for the whole array, and each
     * element goes through whatever RemoteEffect adapter Moshi resolves.
     */
    private val listOfRemoteEffectAdapter: JsonAdapter<List<RemoteEffect>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RemoteEffect::class.java),
        emptySet(), "effects"
    )


    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteEffectsResponse)"
    }

    override fun fromJson(reader: JsonReader): RemoteEffectsResponse {
        reader.beginObject()
        var effects: List<RemoteEffect>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names that don't match, along with their values, are skipped, so extra
                    // server fields don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If effects appears twice, the later list replaces the earlier one.
                    effects = listOfRemoteEffectAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("effects", "effects", reader)
                }
            }
        }
        reader.endObject()

        // This throws only when the object had no effects key at all; an explicit null already
        // failed inside the loop.
        return RemoteEffectsResponse(
            effects
                ?: throw Util.missingProperty("effects", "effects", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteEffectsResponse?) {
        // A null response is refused, not written as JSON null.
        if (null == value) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("effects")
        listOfRemoteEffectAdapter.toJson(writer, value.effects)
        writer.endObject()
    }
}
