package com.fenriro.sdk.core.analytics

/**
 * Events passed to the internal reporters registered in InternalSdkAnalytics.
 */
interface InternalAnalyticsEvent {

    /**
     * Unique key for separate analytics event types
     */
    val eventKey: String

    /**
     * Builds a map with values to send it to arbitrary analytics service.
     */
    fun build(): Map<String, Any>
}
