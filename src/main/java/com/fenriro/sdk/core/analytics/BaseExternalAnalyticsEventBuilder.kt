/*
 * Wraps a subclass's event name and payload into one JSON object with the keys name and data, the
 * shape ExternalAnalyticsEventBuilder.build returns.
 */
package com.fenriro.sdk.core.analytics

import org.json.JSONException
import org.json.JSONObject

abstract class BaseExternalAnalyticsEventBuilder : ExternalAnalyticsEventBuilder {

    abstract val eventName: String

    @Throws(JSONException::class)
    abstract fun buildData(): JSONObject

    override fun build(): JSONObject {
        return JSONObject().apply {
            put("name", eventName)
            put("data", buildData())
        }
    }

}
