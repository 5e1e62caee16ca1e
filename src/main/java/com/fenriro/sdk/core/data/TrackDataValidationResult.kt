/*
 * Outcomes of audio track validation; ACCEPTABLE is the only passing result.
 */
package com.fenriro.sdk.core.data

enum class TrackDataValidationResult {
    BROKEN_FILE,
    WRONG_PATH,
    NETWORK_URL,
    UNSUPPORTED_FORMAT,
    MIN_DURATION,

    ACCEPTABLE
}
