/*
 * Converts CaptionsCreateJobResponse to and from JSON with Moshi's streaming reader and writer.
 * fromJson collects the three string fields into locals in whatever order the keys arrive, then
 * builds the object once the JSON object closes. toJson writes the fields back under the same
 * snake_case keys.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CaptionsCreateJobResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CaptionsCreateJobResponse>() {

    /**
     * selectName returns 0, 1 or 2 for these keys, in this order, which the when branches in
     * fromJson depend on; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("upload_url", "file_url", "job_id")

    /**
     * A single String adapter is reused for all three fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(java.lang.String::class.java, emptySet(), "uploadUrl")

    override fun toString(): String = "GeneratedJsonAdapter(CaptionsCreateJobResponse)"

    override fun fromJson(reader: JsonReader): CaptionsCreateJobResponse {
        var uploadUrl: String? = null
        var fileUrl: String? = null
        var jobId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here with the property and key names instead
                // of being stored.
                0 -> uploadUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadUrl", "upload_url", reader)
                1 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl", "file_url", reader)
                2 -> jobId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jobId", "job_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its local null, so construction throws missingProperty;
        // a repeated key keeps its last value.
        return CaptionsCreateJobResponse(
            uploadUrl = uploadUrl ?: throw Util.missingProperty("uploadUrl", "upload_url", reader),
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            jobId = jobId ?: throw Util.missingProperty("jobId", "job_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CaptionsCreateJobResponse?) {
        // A null object is rejected, so callers that need nulls must wrap this adapter with
        // nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("upload_url")
        stringAdapter.toJson(writer, value_.uploadUrl)
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("job_id")
        stringAdapter.toJson(writer, value_.jobId)
        writer.endObject()
    }
}
