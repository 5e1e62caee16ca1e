/*
 * Reads and writes a Segment as a JSON object with the keys start, end and word. fromJson matches
 * each key by its index in the options table and skips unknown keys. It throws on a null value or
 * a missing key. toJson writes the three keys in a fixed order and rejects a null Segment.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SegmentJsonAdapter(moshi: Moshi) : JsonAdapter<Segment>() {

    /**
     * The index of each name here selects the 0, 1 and 2 branches in fromJson, so reordering these
     * names means reordering those branches too.
     */
    private val options = JsonReader.Options.of("start", "end", "word")
    /**
     * One primitive long adapter serves both start and end.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "startMs")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "word")

    override fun toString(): String = "GeneratedJsonAdapter(Segment)"

    override fun fromJson(reader: JsonReader): Segment {
        var startMs: Long? = null
        var endMs: Long? = null
        var word: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key outside the options table.
            when (reader.selectName(options)) {
                0 -> startMs =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startMs", "start", reader)
                1 -> endMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endMs", "end", reader)
                2 -> word = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("word", "word", reader)
                -1 -> {
                    //  Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object is consumed. For example,
        // {"start":5,"word":"hi"} reads fully and then fails on the missing end key.
        return Segment(
            startMs ?: throw Util.missingProperty("startMs", "start", reader),
            endMs ?: throw Util.missingProperty("endMs", "end", reader),
            word ?: throw Util.missingProperty("word", "word", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Segment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        longAdapter.toJson(writer, value_.startMs)
        writer.name("end")
        longAdapter.toJson(writer, value_.endMs)
        writer.name("word")
        stringAdapter.toJson(writer, value_.word)
        writer.endObject()
    }
}
