/*
 * Polling types keyed by a string, so raw configuration values can be mapped back to an entry.
 */
package com.zendedex.spotlight.admob.dto.transcoder

enum class TranscoderPollingType(val rawValue: String) {
    none("none"),
    mp4Downloader("mp4Downloader"),
    parentalConsent("parentalConsent");

    companion object {
        fun from(rawValue: String): TranscoderPollingType {
            // Any string that matches no rawValue maps to none.
            return entries.firstOrNull { element -> element.rawValue == rawValue } ?: none
        }
    }

}
