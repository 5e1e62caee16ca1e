package com.fenriro.sdk.core.data

import android.net.Uri

interface TrackDataValidator {
    /**
     * Validate if the track uri is local and can be played by SDK
     */
    @Throws(IllegalArgumentException::class)
    fun validateByUri(trackUri: Uri, minTrackDurationMs: Long): TrackDataValidationResult
}
