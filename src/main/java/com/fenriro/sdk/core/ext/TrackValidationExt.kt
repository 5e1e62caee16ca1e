/*
 * Maps a track validation result to a localized error message from string resources, and returns
 * null for an acceptable track.
 */
package com.fenriro.sdk.core.ext

import android.content.Context
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.ui.R

fun TrackDataValidationResult.getDescription(context: Context): String? {
    // The when has no else branch, so each new result value needs its own branch here before this
    // compiles.
    val res = when (this) {
        TrackDataValidationResult.ACCEPTABLE -> 0
        TrackDataValidationResult.BROKEN_FILE -> R.string.track_validation_error_broken
        TrackDataValidationResult.WRONG_PATH -> R.string.track_validation_error_path
        TrackDataValidationResult.NETWORK_URL -> R.string.track_validation_error_network_uri
        TrackDataValidationResult.UNSUPPORTED_FORMAT -> R.string.track_validation_error_not_supported
        TrackDataValidationResult.MIN_DURATION -> R.string.track_validation_error_min_duration
    }
    return if (res != 0) context.getString(res) else null
}
