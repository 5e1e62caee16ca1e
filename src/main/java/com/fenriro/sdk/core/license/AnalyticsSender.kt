/*
 * Contract for reporting a keyed analytics event, gated by a flag.
 */
package com.fenriro.sdk.core.license

interface AnalyticsSender {
    fun processEvent(productSupportAnalytics: Boolean, key: String, value: String)
}
