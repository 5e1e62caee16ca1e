/*
 * Converts CaptionsResultResponse to and from JSON with Moshi's streaming API. fromJson reads keys
 * in any order into locals, requiring job_id and status, while transcriptionUrl and transcription
 * may be absent or null. Parsing the nested transcription is delegated to the adapter Moshi
 * supplies for CaptionsApiResponse. toJson writes the four fields back in a fixed order under the
 * same keys.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CaptionsResultResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CaptionsResultResponse>() {

    /**
     * Positions 0 to 3 must match the when branches in fromJson; transcriptionUrl is camelCase in
     * the JSON, while the other keys are snake_case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("job_id", "status", "transcriptionUrl", "transcription")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(java.lang.String::class.java, emptySet(), "jobId")

    /**
     * Separate nullable adapters let the two optional fields accept a JSON null without throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(java.lang.String::class.java, emptySet(), "transcriptionUrl")

    private val nullableCaptionsApiResponseAdapter: JsonAdapter<CaptionsApiResponse?> = moshi.adapter<CaptionsApiResponse?>(CaptionsApiResponse::class.java, emptySet(), "transcription")

    override fun toString(): String = "GeneratedJsonAdapter(CaptionsResultResponse)"

    override fun fromJson(reader: JsonReader): CaptionsResultResponse {
        var jobId: String? = null
        var status: String? = null
        var transcriptionUrl: String? = null
        var transcription: CaptionsApiResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields throw on an explicit null instead of storing it.
                0 -> jobId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jobId", "job_id", reader)
                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                // There is no null check here, so a missing key and a JSON null both leave the
                // field null.
                2 -> transcriptionUrl = nullableStringAdapter.fromJson(reader)
                3 -> transcription = nullableCaptionsApiResponseAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only jobId and status are checked for absence; a repeated key keeps its last value.
        return CaptionsResultResponse(
            jobId = jobId ?: throw Util.missingProperty("jobId", "job_id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            transcriptionUrl = transcriptionUrl,
            transcription = transcription
        )
    }

    override fun toJson(writer: JsonWriter, value_: CaptionsResultResponse?) {
        // Writing a null object throws, so callers must wrap this adapter with nullSafe() to allow
        // it.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("job_id")
        stringAdapter.toJson(writer, value_.jobId)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("transcriptionUrl")
        nullableStringAdapter.toJson(writer, value_.transcriptionUrl)
        writer.name("transcription")
        nullableCaptionsApiResponseAdapter.toJson(writer, value_.transcription)
        writer.endObject()
    }
}
