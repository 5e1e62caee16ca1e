/*
 * Defines the core analytics events as a sealed set, where each event reports a fixed event key
 * and builds its parameter map from its own fields.
 */
package com.fenriro.sdk.core.domain.analytics

import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent

/**
 * Each event pairs a fixed key from eventKey with a parameter map from build.
 */
sealed class CoreAnalyticsEvent : InternalAnalyticsEvent {
    data class ScreenOpen(val name: String, val isLTR: Boolean) : CoreAnalyticsEvent() {
        override val eventKey: String
            get() = "screen_open"

        /**
         * For example, ScreenOpen("home", true) builds a map of screen to home and ltr to true.
         */
        override fun build(): Map<String, Any> {
            return mapOf(
                KEY_SCREEN to name,
                KEY_LTR to isLTR
            )
        }
    }

    data class CreateSlideshow(val screen: String) : CoreAnalyticsEvent() {
        override val eventKey: String
            get() = "create_slideshow"

        override fun build(): Map<String, Any> {
            return mapOf(
                KEY_SCREEN to screen
            )
        }
    }
}

/**
 * Both events use this key for the screen name.
 */
const val KEY_SCREEN = "screen"
const val KEY_LTR = "ltr"
