/*
 * Moshi adapter for TrackTask, where every property is required. fromJson reads the four keys in
 * any order and skips unknown keys. It throws when a key is explicitly null and, once the object
 * closes, when a key never appeared. toJson writes the keys in declaration order using the same
 * JSON names.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ``` TrackTask(
 *     val taskId: String,
 *     val statusCode: Int,
 *     val statusName: String,
 *     val url: String
 * ) ```
 */
internal class TrackTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackTask>() {

    /**
     * Index order must match the when branches in fromJson: 0 task_id, 1 task_status_code, 2
     * task_status_text, 3 download_link.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "task_id",
        "task_status_code", "task_status_text", "download_link"
    )

    /**
     * One adapter serves all three String properties despite its "taskId" label.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "taskId"
    )

    /**
     * Used only for task_status_code.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "statusCode"
    )

    override fun toString(): String = "GeneratedJsonAdapter(TrackTask)"

    /**
     * Nullable locals tell "not seen" apart from a value; a key repeated in the object overwrites
     * the earlier one.
     */
    override fun fromJson(reader: JsonReader): TrackTask {
        var taskId: String? = null
        var statusCode: Int? = null
        var statusName: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // unexpectedNull reports both the Kotlin name and the JSON key, e.g. taskId
                    // and task_id, so errors point at the payload field.
                    taskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "taskId",
                        "task_id",
                        reader
                    )

                }
                1 -> {
                    statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "statusCode",
                        "task_status_code",
                        reader
                    )

                }
                2 -> {
                    statusName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "statusName",
                        "task_status_text",
                        reader
                    )

                }
                3 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "url",
                        "download_link",
                        reader
                    )

                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in declaration order, so an object lacking both task_id and
        // download_link reports only task_id.
        return TrackTask(
            taskId = taskId ?: throw Util.missingProperty("taskId", "task_id", reader),
            statusCode = statusCode ?: throw Util.missingProperty(
                "statusCode",
                "task_status_code",
                reader
            ),
            statusName = statusName ?: throw Util.missingProperty(
                "statusName",
                "task_status_text",
                reader
            ),
            url = url ?: throw Util.missingProperty("url", "download_link", reader)
        )
    }

    /**
     * Writes every property unconditionally since none is nullable; a null value_ throws before
     * anything is written.
     */
    override fun toJson(writer: JsonWriter, value_: TrackTask?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("task_id")
        stringAdapter.toJson(writer, value_.taskId)

        writer.name("task_status_code")
        intAdapter.toJson(writer, value_.statusCode)

        writer.name("task_status_text")
        stringAdapter.toJson(writer, value_.statusName)

        writer.name("download_link")
        stringAdapter.toJson(writer, value_.url)

        writer.endObject()
    }
}
