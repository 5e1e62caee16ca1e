/*
 * Holds the settings for generating tracks through Mubert: a licence and token plus the track
 * duration, bitrate, intensity, format and count, each defaulting to the private constants above
 * it.
 */
package com.fenriro.sdk.audiobrowser.data

private const val GENERATED_TRACK_DURATION_SEC: Int = 30
private const val GENERATED_TRACK_BITRATE: Int = 128
private const val GENERATED_TRACK_INTENCITY: String = "high"
private const val GENERATED_TRACK_FORMAT: String = "mp3"
private const val GENERATED_TRACKS_AMOUNT: Int = 5

data class MubertApiConfig(
    val mubertLicence: String = "",
    val mubertToken: String = "",
    val generatedTrackDurationSec: Int = GENERATED_TRACK_DURATION_SEC,
    val generateTrackBitrate: Int = GENERATED_TRACK_BITRATE,
    val generatedTrackIntencity: String = GENERATED_TRACK_INTENCITY,
    val generatedTrackFormat: String = GENERATED_TRACK_FORMAT,
    val generatedTracksAmount: Int = GENERATED_TRACKS_AMOUNT
) {
    /**
     * True only when neither licence nor token is empty or whitespace-only; one blank value is
     * enough to make it false.
     */
    fun isMubertAvaiable(): Boolean {
        return mubertLicence.isNotBlank() && mubertToken.isNotBlank()
    }
}
