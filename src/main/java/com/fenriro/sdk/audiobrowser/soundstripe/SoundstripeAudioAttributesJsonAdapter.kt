/*
 * Reads and writes SoundstripeAudioAttributes as JSON. fromJson walks the object once, matches
 * each key against a prebuilt options table and passes the value to a per-type nullable adapter.
 * Unknown keys are skipped, and missing ones stay null. toJson writes all seven keys in a fixed
 * order. Whether null values appear in the output depends on the writer's serializeNulls setting.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SoundstripeAudioAttributesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoundstripeAudioAttributes>() {
    /**
     * The index in this list is the number selectName returns, so the order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description",
            "duration", "instrumental", "song_id", "versions", "image", "name")

    /**
     * One String adapter serves four fields. The trailing name argument is only the field named in
     * lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")

    /**
     * javaObjectType gives the boxed Double, so a JSON null reads as null instead of failing on a
     * primitive.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "duration")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "instrumental")

    private val nullableSoundstripeAudioVersionsAdapter: JsonAdapter<SoundstripeAudioVersions?> =
        moshi.adapter(SoundstripeAudioVersions::class.java, emptySet(), "versions")

    override fun fromJson(reader: JsonReader): com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeAudioAttributes {
        var description: String? = null
        var duration: Double? = null
        var instrumental: Boolean? = null
        var songId: String? = null
        var versions: com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeAudioVersions? = null
        var image: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> description = nullableStringAdapter.fromJson(reader)
                1 -> duration = nullableDoubleAdapter.fromJson(reader)
                2 -> instrumental = nullableBooleanAdapter.fromJson(reader)
                3 -> songId = nullableStringAdapter.fromJson(reader)
                4 -> versions = nullableSoundstripeAudioVersionsAdapter.fromJson(reader)
                5 -> image = nullableStringAdapter.fromJson(reader)
                6 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returned -1, meaning the key is not in options. The name and its
                    // value are both dropped, so parsing continues with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is required, so an empty object yields an instance with every property null.
        return com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeAudioAttributes(
            description = description,
            duration = duration,
            instrumental = instrumental,
            songId = songId,
            versions = versions,
            image = image,
            name = name
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeAudioAttributes?) {
        // Null handling is left to the caller: wrapping this adapter with nullSafe() writes a JSON
        // null instead of throwing.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("duration")
        nullableDoubleAdapter.toJson(writer, value_.duration)
        writer.name("instrumental")
        nullableBooleanAdapter.toJson(writer, value_.instrumental)
        writer.name("song_id")
        nullableStringAdapter.toJson(writer, value_.songId)
        writer.name("versions")
        nullableSoundstripeAudioVersionsAdapter.toJson(writer, value_.versions)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * 48 is only the builder's initial capacity, not a length limit.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("SoundstripeAudioAttributes").append(')')
    }
}
