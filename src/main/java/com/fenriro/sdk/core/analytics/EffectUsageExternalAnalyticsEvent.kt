/*
 * Builds an external analytics event whose name comes from the caller and whose data object
 * carries the effect name and screen name.
 */
package com.fenriro.sdk.core.analytics

import org.json.JSONException
import org.json.JSONObject

/**
 * Represents events with effect usage
 */
class EffectUsageExternalAnalyticsEvent(
    name: String,
    private val effectName: String,
    private val screenName: String,
) : BaseExternalAnalyticsEventBuilder() {

    override val eventName: String = name

    @Throws(JSONException::class)
    override fun buildData(): JSONObject {
        // Here name is the effect, separate from the outer name key that the base class sets.
        return JSONObject().apply {
            put("name", effectName)
            put("screen", screenName)
        }
    }
}
