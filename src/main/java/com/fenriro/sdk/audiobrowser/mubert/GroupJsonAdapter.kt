/*
 * Converts Group values to and from JSON objects with the keys name, group_id and channels,
 * passing each field to a Moshi adapter fetched once in the constructor. fromJson reads keys in
 * any order into nullable locals and skips unknown keys. It builds the Group only after the object
 * closes, and it fails if any key is absent or null. toJson writes the three keys in a fixed order
 * and rejects a null Group rather than writing JSON null.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Group>() {
    /**
     * The index of each name here is the branch number in fromJson (0 name, 1 group_id, 2
     * channels), so reordering this list would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "group_id", "channels")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "groupId")

    private val listOfChannelAdapter: JsonAdapter<List<Channel>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Channel::class.java),
            emptySet(), "channels"
        )

    /**
     * 27 is only a capacity hint and matches the length of "GeneratedJsonAdapter(Group)" (21 + 5 +
     * 1 characters).
     */
    override fun toString(): String {
        return StringBuilder(27).append("GeneratedJsonAdapter(").append("Group").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): Group {
        var name: String? = null
        var groupId: Int? = null
        var channels: List<Channel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once, while an absent key is caught after
                // the loop; a repeated key simply overwrites the earlier value.
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> groupId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("groupId", "group_id", reader)
                2 -> channels = listOfChannelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("channels", "channels", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"name":"a","group_id":3}, channels is still null here, so missingProperty is thrown
        // for channels.
        return Group(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
            channels = channels ?: throw Util.missingProperty("channels", "channels", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Group?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("group_id")
        intAdapter.toJson(writer, value_.groupId)
        writer.name("channels")
        listOfChannelAdapter.toJson(writer, value_.channels)
        writer.endObject()
    }
}
