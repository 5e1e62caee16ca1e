/*
 * Analytics reporter that sends nothing out: every event is only written to the debug log under
 * its tag, using the event's own string form.
 */
package com.fenriro.sdk.ve.flow.analytics

import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.ext.SdkLogger

class LogInternalAnalyticsReporter : InternalSdkAnalytics.InternalAnalyticsReporter {

    override fun report(event: InternalAnalyticsEvent) {
        SdkLogger.debug(TAG, "Report event: $event")
    }

    private companion object {
        const val TAG = "SdkAnalyticsReporter"
    }
}
