/*
 * A contract for producing one analytics event as a JSON object.
 */
package com.fenriro.sdk.core.analytics

import org.json.JSONObject

interface ExternalAnalyticsEventBuilder {
    fun build(): JSONObject
}
