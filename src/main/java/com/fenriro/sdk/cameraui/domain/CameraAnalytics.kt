/*
 * Holds string constants for analytics attributes: attribute keys private to this file, plus
 * screen and effect-type values shared within the module.
 */
package com.fenriro.sdk.cameraui.domain

private const val KEY_SCREEN = "screen"
private const val KEY_TYPE = "type"

internal const val ANALYTICS_SCREEN_CAMERA = "camera"
internal const val ANALYTICS_TYPE_MUSIC = "music"
internal const val ANALYTICS_TYPE_MASK = "mask"
internal const val ANALYTICS_TYPE_COLOR = "color"
