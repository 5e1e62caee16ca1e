/*
 * Defines the camera's analytics events. AddEffect reports under the key add_effect, with a map
 * holding the screen and the effect type.
 */
package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent

sealed class CameraAnalyticsEvent : InternalAnalyticsEvent {

    data class AddEffect(val type: String) : CameraAnalyticsEvent() {

        override val eventKey: String get() = "add_effect"

        /**
         * Builds a new mutable map on every call, so changing one result never affects a later
         * build. Type is stored as given, for example ANALYTICS_TYPE_MASK.
         */
        override fun build(): Map<String, Any> {
            val analyticsAttributes = mutableMapOf<String, Any>()

            with(analyticsAttributes) {
                put("screen", ANALYTICS_SCREEN_CAMERA)
                put("type", type)
            }

            return analyticsAttributes
        }
    }
}
