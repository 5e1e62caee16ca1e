/*
 * Declares the Long timeline start and duration that every serializable effect exposes.
 */
package com.fenriro.sdk.veui.data.session

interface SerializableEffect {

    val startOnTimelineMs: Long
    val effectDurationMs: Long

}
