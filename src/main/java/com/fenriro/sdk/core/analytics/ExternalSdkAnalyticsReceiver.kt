package com.fenriro.sdk.core.analytics

/**
 * Implemented by the host app to receive external analytics events.
 */
interface ExternalSdkAnalyticsReceiver {

    /**
     * @param data - a JSON string with an analytics event in the format described in ExternalSdkAnalytics.kt.
     */
    fun onSdkEventReceived(data: String)

}
