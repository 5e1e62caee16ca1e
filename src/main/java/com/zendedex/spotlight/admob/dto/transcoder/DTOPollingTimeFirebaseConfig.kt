/*
 * Picks a polling setting by type from a list, with a fixed fallback.
 */
package com.zendedex.spotlight.admob.dto.transcoder

data class DTOPollingTimeFirebaseConfig(
    val pollingTimes: List<DTOTranscoderPollingTime>
) {
    fun get(type: TranscoderPollingType): DTOTranscoderPollingTime {
        // The first entry with a matching type wins; with no match the result has type none, polls
        // every 10000 ms and times out after 180000 ms.
        return pollingTimes.firstOrNull { element -> element.type == type } ?: DTOTranscoderPollingTime(
            TranscoderPollingType.none,
            10000,
            180000
        )
    }
}
