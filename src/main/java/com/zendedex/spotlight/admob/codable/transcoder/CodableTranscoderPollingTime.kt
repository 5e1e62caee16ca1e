/*
 * Converts one decoded polling-time entry into its DTO, putting defaults in place of any null
 * field.
 */
package com.zendedex.spotlight.admob.codable.transcoder

import com.zendedex.spotlight.admob.dto.transcoder.DTOTranscoderPollingTime
import com.zendedex.spotlight.admob.dto.transcoder.TranscoderPollingType

data class CodableTranscoderPollingTime(
    val type: String?,
    val pollingMilliSecs: Long?,
    val timeoutMilliSecs: Long?
) {

    /**
     * A missing type is passed to TranscoderPollingType.from as an empty string, a missing polling
     * interval becomes 10000 ms and a missing timeout becomes 180000 ms.
     */
    fun asDTO(): DTOTranscoderPollingTime = DTOTranscoderPollingTime(
        type = TranscoderPollingType.from(this.type ?: ""),
        pollingMilliSecs = this.pollingMilliSecs ?: 10000L,
        timeoutMilliSecs = this.timeoutMilliSecs ?: 180000L,
    )
}
