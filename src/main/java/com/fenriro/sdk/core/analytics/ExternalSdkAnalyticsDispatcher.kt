/*
 * Turns a builder's JSON into a string, logs it, then passes that string to the single receiver
 * given at construction.
 */
package com.fenriro.sdk.core.analytics

import com.fenriro.sdk.core.ext.SdkLogger

/**
 * Dispatches event to given receiver.
 */
class ExternalSdkAnalyticsDispatcher(private val receiver: ExternalSdkAnalyticsReceiver) {

    fun dispatch(eventBuilder: ExternalAnalyticsEventBuilder) {
        val data = eventBuilder.build().toString()

        SdkLogger.debug(TAG, "Dispatch external event = $data")

        receiver.onSdkEventReceived(data)
    }
}
