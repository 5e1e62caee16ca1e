/*
 * Moshi model holding a required mp3 string and an optional wav string for one track.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SoundstripeAudioVersions(
    @Json(name = "mp3") val mp3: String,
    @Json(name = "wav") val wav: String?,
)
