@file:JvmName("AiClippingTrackKt")

package com.fenriro.sdk.ve.data.aiclipping

/**
 * Each entry starts on its own line, and joinToString also puts ", " between entries.
 */
internal fun List<AiClippingTrack>.debugInfo(): String =
    map { "\n" + it.debugInfo() }.joinToString()
