/*
 * Holds display details and a duration for one auto-cut soundtrack.
 */
package com.fenriro.sdk.core.data.autocut

data class AutoCutTrackInfo(
    val name: String?,
    val artist: String?,
    val image: String?,
    val track: String?,
    val duration: Long
)
