/*
 * Reports internal analytics events by turning each one into a key and a JSON string and passing
 * them to the injected sender. Each send also carries the license's collectVEAnalytics flag.
 * report checks the event key first. Only a non-empty key leads on to prepareValue, which runs the
 * injected converter and serializes its map with JSONObject, and the result is logged before it is
 * sent.
 */
package com.fenriro.sdk.ve.flow.analytics

import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.AnalyticsSender
import com.fenriro.sdk.core.license.FenriroLicenseManager
import org.json.JSONObject

internal class FenriroAnalyticsReporter(
    private val sender: AnalyticsSender,
    private val analyticConverter: InternalSdkAnalytics.InternalAnalyticsEventConverter,
) : InternalSdkAnalytics.InternalAnalyticsReporter {

    override fun report(event: InternalAnalyticsEvent) {
        val eventKey = event.eventKey
        // Events with a null or empty key only produce a warning, and neither the converter nor
        // the sender is called for them.
        if (!eventKey.isNullOrEmpty()) {
            val eventValue = prepareValue(event)

            SdkLogger.debug(TAG, "Report event = $event, value = $eventValue")

            sender.processEvent(
                productSupportAnalytics = FenriroLicenseManager.license.collectVEAnalytics,
                key = eventKey,
                value = eventValue,
            )
        } else {
            SdkLogger.warning(TAG, "Cannot report event = $eventKey")
        }
    }

    private fun prepareValue(event: InternalAnalyticsEvent): String {
        val extras = analyticConverter.convert(event)
        return JSONObject(extras).toString()
    }

    private companion object {
        const val TAG = "VideoEditorReporter"
    }
}
