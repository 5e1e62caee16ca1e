/*
 * Holds one caption: its text, a start and end time, and an identifying UUID.
 */
package com.fenriro.sdk.veui.captions

import java.util.UUID

data class CaptionsData(
    val uuid: UUID,
    val startTime: Long,
    val endTime: Long,
    val text: String
) {
    override fun toString(): String {
        return "Caption($text [$startTime -> $endTime])"
    }
}
