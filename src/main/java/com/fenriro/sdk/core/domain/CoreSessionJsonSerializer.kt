/*
 * Converts camera recording entries between SerializableCameraRecording objects and the org.json
 * array stored under the cameraRecordings key of a session JSON root. Reading fills missing fields
 * with defaults and drops entries without a uri. The add and remove helpers change the passed
 * JSONArray in place and return it, while create wraps a single entry in a new array. A private
 * extension builds each entry from the same field constants that reading uses, so the two must
 * stay aligned.
 */
package com.fenriro.sdk.core.domain

import android.net.Uri
import androidx.annotation.Keep
import org.json.JSONArray
import org.json.JSONObject

@Keep
object CoreSessionJsonSerializer {
    object CameraRecordings {
        const val KEY = "cameraRecordings"
        private const val FIELD_RECORDING_URI = "uri"
        private const val FIELD_EFFECTS = "effects"
        private const val FIELD_PIP_APPLIED = "pipApplied"
        private const val FIELD_TYPE = "type"
        private const val FIELD_CONTAINS_AUDIO = "containsAudio"
        private const val FIELD_ADDITIONAL_AUDIO_SOURCE_URI = "additionalAudioSourceUri"

        /**
         * Returns an empty list when the key is absent or is not an array; each element must be a
         * JSON object, or getJSONObject throws.
         */
        fun deserializeList(rootJson: JSONObject): List<SerializableCameraRecording> {
            return rootJson.optJSONArray(KEY)?.let { recordingsJsonArray ->
                mutableListOf<SerializableCameraRecording>().apply {
                    repeat(recordingsJsonArray.length()) { index ->
                        val recordingsObject = recordingsJsonArray.getJSONObject(index)
                        val cameraRecording = extractCameraRecording(recordingsObject)
                        cameraRecording?.let { add(it) }
                    }
                }
            } ?: listOf()
        }

        private fun extractCameraRecording(recordingsObject: JSONObject): SerializableCameraRecording? {
            val uri = recordingsObject.optString(FIELD_RECORDING_URI, "")
            val pipApplied = recordingsObject.optBoolean(FIELD_PIP_APPLIED, false)
            // A null from fromName makes the type default to CAMERA.
            val type = VideoSourceType.fromName(recordingsObject.optString(FIELD_TYPE, ""))
                ?: VideoSourceType.CAMERA
            val effectsJsonArray = recordingsObject.optJSONArray(FIELD_EFFECTS)
            val effects = effectsJsonArray?.let {
                MutableList(effectsJsonArray.length()) {
                    // Non-string elements become empty strings and are then filtered out, so ["a",
                    // 3] yields ["a"].
                    effectsJsonArray.get(it) as? String ?: ""
                }.filter { effect -> effect.isNotEmpty() }
            } ?: emptyList()
            // A missing containsAudio defaults to true, while a missing pipApplied defaults to
            // false.
            val containsAudio = recordingsObject.optBoolean(FIELD_CONTAINS_AUDIO, true)
            val additionalAudioSourceUri = recordingsObject.optString(FIELD_ADDITIONAL_AUDIO_SOURCE_URI, "")
                .let { if (it.isEmpty()) Uri.EMPTY else Uri.parse(it) }

            // An entry without a uri is dropped instead of being deserialized.
            if (uri.isNotEmpty()) {
                return SerializableCameraRecording(uri, effects, pipApplied, type, containsAudio, additionalAudioSourceUri)
            }
            return null
        }

        fun createCameraRecordingsJsonArray(params: SerializableCameraRecording): JSONArray {
            return JSONArray(listOf(params.toJsonObject()))
        }

        fun addCameraRecordingToJsonArray(
            recordings: JSONArray,
            params: SerializableCameraRecording
        ): JSONArray {
            return recordings.put(params.toJsonObject())
        }

        /**
         * Removes only the first entry whose uri matches exactly. The break also stops the loop
         * before it reads past the now shorter array.
         */
        fun removeCameraRecordingFromJsonArray(
            recordings: JSONArray,
            uri: String
        ): JSONArray {
            val count = recordings.length()
            for (i in 0 until count) {
                val recordingUri = recordings.getJSONObject(i).optString(FIELD_RECORDING_URI)
                if (recordingUri == uri) {
                    recordings.remove(i)
                    break
                }
            }
            return recordings
        }

        /**
         * Flattens the effects of every entry in order, keeping duplicates; entries without an
         * effects array add nothing.
         */
        fun getCameraEffects(recordings: JSONArray): List<String> {
            val result = mutableListOf<String>()
            val count = recordings.length()
            for (i in 0 until count) {
                val recording = recordings.getJSONObject(i)
                val effects = recording.optJSONArray(FIELD_EFFECTS)
                if (effects != null) {
                    val effectsCount = effects.length()
                    for (j in 0 until effectsCount) {
                        val effect = effects.getString(j)
                        result.add(effect)
                    }
                }
            }
            return result
        }

        /**
         * The type is stored by enum name, which is the form extractCameraRecording passes to
         * fromName when reading it back.
         */
        private fun SerializableCameraRecording.toJsonObject() = JSONObject(
            mapOf(
                FIELD_RECORDING_URI to uri,
                FIELD_EFFECTS to effects,
                FIELD_PIP_APPLIED to pipApplied,
                FIELD_TYPE to type.name,
                FIELD_CONTAINS_AUDIO to containsAudio,
                FIELD_ADDITIONAL_AUDIO_SOURCE_URI to additionalAudioSourceUri.toString()
            )
        )
    }
}
