package com.fenriro.sdk.ve.analytics

/**
 * These keys are shared by the build maps of several event types.
 */
private const val KEY_ENTRY_POINT = "entry_point"

private const val KEY_TYPE = "type"

private const val KEY_SCREEN = "screen"
