@file:JvmName("CoreAnalyticsEventKt")

package com.fenriro.sdk.core.domain.analytics

/**
 * Shared parameter names, so every event reports the screen under one key.
 */
const val KEY_SCREEN = "screen"
const val KEY_LTR = "ltr"
