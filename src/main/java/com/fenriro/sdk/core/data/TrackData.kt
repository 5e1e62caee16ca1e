package com.fenriro.sdk.core.data

import android.net.Uri
import android.os.Parcelable
import java.util.UUID
import kotlinx.parcelize.Parcelize

/**
 * Class for storing music track params.
 */
@Parcelize
data class TrackData(
    val id: UUID,
    val title: String,
    /**
     * [localUri] - local (absolute) path to music track.
     */
    val localUri: Uri,
    val artist: String? = null,
    /**
     * [fromMs] - start time in milliseconds of chosen fragment of source music
     */
    val fromMs: Long = 0L,
    /**
     * [toMs] - end time in milliseconds of chosen fragment of source music
     */
    val toMs: Long = 0L,
    /**
     * [coverUrl] - url of track cover image
     */
    val coverUrl: String = "",
    val sourceUrl: String = "",
    val subtitle: String = "",
) : Parcelable {
    /**
     * [durationMs] - duration of the chosen fragment of [localUri] music track
     */
    fun durationMs() = toMs - fromMs

    /**
     * A toMs of 0 means no end was chosen, in which case durationMs() is negative or zero and
     * should not be relied on.
     */
    fun hasRightBorder(): Boolean = (toMs != 0L)
}
