/*
 * Converts a decoded polling-time config into its DTO form, turning a null list into an empty list
 * and converting each entry through its own asDTO.
 */
package com.zendedex.spotlight.admob.codable.transcoder

import com.zendedex.spotlight.admob.dto.transcoder.DTOPollingTimeFirebaseConfig

data class CodablePollingTimeFirebaseConfig(
    val pollingTimes: List<CodableTranscoderPollingTime>?
) {
    fun asDTO(): DTOPollingTimeFirebaseConfig = DTOPollingTimeFirebaseConfig(
        pollingTimes = this.pollingTimes
            ?.map { it.asDTO() }
            ?: emptyList()
    )

}
