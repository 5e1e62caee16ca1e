/*
 * Converts a current index and a list of drafts to and from a JSONObject. Each draft is stored
 * flat, with its parent saved only as the parent's creation timestamp. fromJson rebuilds parent
 * links in a second pass, using creation timestamps as keys. Any failure while reading yields an
 * index of -1 and an empty list instead of an exception.
 */
package com.fenriro.sdk.ve.flow.session

import android.net.Uri
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getLongOrNull
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

internal class SerializableDrafts(
    val currentIndex: Int,
    val available: List<Draft>,
) {
    companion object {
        /**
         * These strings are the stored JSON keys; renaming one stops previously saved JSON from
         * being read.
         */
        private const val FIELD_CURRENT_INDEX = "current"
        private const val ARRAY_AVAILABLE_DRAFTS = "available"
        private const val FIELD_DRAFT_SAME_DAY_INDEX = "sameDayIndex"
        private const val FIELD_DRAFT_PREVIEW_URI = "preview"
        private const val FIELD_DRAFT_PREVIEW_ROTATION = "preview_rotation"
        private const val FIELD_DRAFT_CREATION_MS = "created_at"
        private const val FIELD_DRAFT_DIR = "dir"
        private const val FIELD_DRAFT_PARENT_CREATION_MS = "parent"
        private const val FIELD_DRAFT_DURATION_MS = "duration"

        /**
         * Used when a stored draft has no same day index
         */
        private const val DRAFT_SAME_DAY_INDEX_DEFAULT_VALUE = 0

        /**
         * Used when a stored draft has no duration
         */
        private const val DRAFT_DURATION_MS_DEFAULT_VALUE = 0L

        fun toJson(drafts: SerializableDrafts): JSONObject {
            val arrayAvailableDrafts = JSONArray().apply {
                // Drafts are written in list order, and fromJson keeps the order of first
                // appearance.
                drafts.available.forEach { draft ->
                    put(createDraftObject(draft))
                }
            }
            val object_ = mapOf(
                FIELD_CURRENT_INDEX to drafts.currentIndex,
                ARRAY_AVAILABLE_DRAFTS to arrayAvailableDrafts
            )
            return JSONObject(object_)
        }

        fun fromJson(json: JSONObject): SerializableDrafts {
            return try {
                // Keyed by creation timestamp; mutableMapOf gives a LinkedHashMap, so values keep
                // the order in which timestamps first appear in the array.
                val refHelper = mutableMapOf<Long, Draft>()

                json.getJSONArray(ARRAY_AVAILABLE_DRAFTS).let { draftsJson ->
                    // parse drafts data
                    (0 until draftsJson.length()).forEach { i ->
                        draftsJson.getJSONObject(i).also { draft ->
                            val draftObject = draft.getDraft()
                            // Two drafts with the same timestamp collapse into one: the later
                            // entry wins but keeps the earlier position.
                            refHelper[draftObject.creationTimestampMs] = draftObject
                        }
                    }
                    // add parent relations
                    (0 until draftsJson.length()).forEach { i ->
                        draftsJson.getJSONObject(i).also { draft ->
                            val creationTimestampMs = draft.getLong(FIELD_DRAFT_CREATION_MS)
                            val creationTimestampMsParent = draft.getLongOrNull(FIELD_DRAFT_PARENT_CREATION_MS)

                            // getValue cannot miss here because the first pass added every
                            // timestamp.
                            refHelper[creationTimestampMs] = refHelper
                                .getValue(creationTimestampMs) // get current draft
                                .copy(parent = creationTimestampMsParent?.let {
                                    // A parent timestamp with no matching draft leaves parent
                                    // null.
                                    refHelper[it] // get parent draft if any
                                })
                        }
                    }
                }

                // currentIndex is read last, so a missing or non-integer current field also
                // discards every parsed draft.
                SerializableDrafts(
                    currentIndex = json.getInt(FIELD_CURRENT_INDEX),
                    available = refHelper.values.toList()
                )
            } catch (e: Throwable) {
                // Catches any Throwable, such as a missing dir or an unknown rotation name, and
                // returns this empty result.
                SerializableDrafts(
                    currentIndex = -1,
                    available = emptyList()
                )
            }
        }

        private fun createDraftObject(draft: Draft): JSONObject {
            // Uri and rotation are saved as strings and dir as an absolute path; getDraft parses
            // them back the same way.
            return JSONObject(
                mapOf(
                    FIELD_DRAFT_SAME_DAY_INDEX to draft.sameDayIndex,
                    FIELD_DRAFT_PREVIEW_URI to draft.preview.uri.toString(),
                    FIELD_DRAFT_PREVIEW_ROTATION to draft.preview.rotation.name,
                    FIELD_DRAFT_CREATION_MS to draft.creationTimestampMs,
                    FIELD_DRAFT_DIR to draft.dir.absolutePath,
                    FIELD_DRAFT_DURATION_MS to draft.durationMs,
                    FIELD_DRAFT_PARENT_CREATION_MS to draft.parent?.creationTimestampMs
                )
            )
        }

        private fun JSONObject.getDraft(): Draft {
            // A missing sameDayIndex or duration falls back to its default with a warning. A
            // missing preview, created_at or dir makes the get call throw, which fromJson catches.
            val sameDayIndex = if (has(FIELD_DRAFT_SAME_DAY_INDEX)) {
                getInt(FIELD_DRAFT_SAME_DAY_INDEX)
            } else {
                SdkLogger.warning(
                    "DraftsManager",
                    "Missing property = $FIELD_DRAFT_SAME_DAY_INDEX. Set default = $DRAFT_SAME_DAY_INDEX_DEFAULT_VALUE"
                )
                DRAFT_SAME_DAY_INDEX_DEFAULT_VALUE
            }
            val preview = Draft.Preview(
                uri = Uri.parse(getString(FIELD_DRAFT_PREVIEW_URI)),
                rotation = Rotation.valueOf(optString(FIELD_DRAFT_PREVIEW_ROTATION, "ROTATION_0"))
            )
            val creationTimestampMs = getLong(FIELD_DRAFT_CREATION_MS)
            val dir = File(getString(FIELD_DRAFT_DIR))
            val durationMs = if (has(FIELD_DRAFT_DURATION_MS)) {
                getLong(FIELD_DRAFT_DURATION_MS)
            } else {
                SdkLogger.warning(
                    "DraftsManager",
                    "Missing property = $FIELD_DRAFT_DURATION_MS. Set default = $DRAFT_DURATION_MS_DEFAULT_VALUE"
                )
                DRAFT_DURATION_MS_DEFAULT_VALUE
            }
            // parent is left null here and filled in by the second pass in fromJson.
            return Draft(
                sameDayIndex = sameDayIndex,
                creationTimestampMs = creationTimestampMs,
                preview = preview,
                dir = dir,
                durationMs = durationMs,
                parent = null
            )
        }
    }
}
