/*
 * A receiver that only writes each received event string to the debug log.
 */
package com.fenriro.sdk.core.analytics

import com.fenriro.sdk.core.ext.SdkLogger

object EmptyExternalSdkAnalyticsReceiver : ExternalSdkAnalyticsReceiver {

    override fun onSdkEventReceived(data: String) {
        SdkLogger.debug(TAG, "onEventReceived = $data")
    }
}
