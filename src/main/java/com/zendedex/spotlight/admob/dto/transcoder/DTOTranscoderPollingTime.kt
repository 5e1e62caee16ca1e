/*
 * Holds one polling type's interval and overall timeout, both in milliseconds.
 */
package com.zendedex.spotlight.admob.dto.transcoder

data class DTOTranscoderPollingTime(
    val type: TranscoderPollingType,
    val pollingMilliSecs: Long, // ms
    val timeoutMilliSecs: Long, // ms
)
