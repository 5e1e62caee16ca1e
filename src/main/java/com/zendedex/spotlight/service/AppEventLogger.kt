/*
 * Sends named analytics events to Firebase Analytics, with each event's message merged into its
 * parameters.
 */
package com.zendedex.spotlight.service

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.utils.extensions.toBundle

typealias AppEventKey = String

object AppEventLogger {

    data class EventData(val message: String, val params: Map<String, Any>) {
        /**
         * Copies params so the caller's map is not changed; if params already has a "message" key,
         * the message field replaces that value.
         */
        fun toBundle(): Bundle = (params.toMutableMap().apply {
            this["message"] = message
        })
            .toBundle()
    }

    fun log(eventKey: AppEventKey, data: EventData) {
        // If the app context is not set yet, the event is dropped.
        val context = SpotlightApp.context ?: return
        FirebaseAnalytics.getInstance(context)
            .logEvent(eventKey, data.toBundle())
    }
}
