package com.fenriro.sdk.ve.analytics

/**
 * These keys are shared by the build maps of several event types.
 */
internal const val KEY_ENTRY_POINT = "entry_point"

internal const val KEY_TYPE = "type"

internal const val KEY_SCREEN = "screen"
