/*
 * Builds the export_video analytics event, whose JSON payload holds the given mask strings as one
 * array under the key masks.
 */
package com.fenriro.sdk.export.data

import com.fenriro.sdk.core.analytics.BaseExternalAnalyticsEventBuilder
import org.json.JSONArray
import org.json.JSONObject

internal class ExportVideoExternalAnalyticsEvent(
    private val masks: List<String>
) : BaseExternalAnalyticsEventBuilder() {

    override val eventName: String = "export_video"

    override fun buildData(): JSONObject =
        JSONObject().apply {
            put(
                "masks",
                JSONArray(masks)
            )
        }
}
