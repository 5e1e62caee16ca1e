package com.fenriro.sdk.audiobrowser.ui

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.core.domain.SoundRawData
import kotlinx.parcelize.Parcelize

/**
 * Every field must be parcelable; soundRawData may be absent.
 */
@Parcelize
data class TrackCutArgs(
    val track: AudioSource,
    val videoDurationMs: Long,
    val fromPositionMs: Long,
    val soundRawData: SoundRawData?,
    @DrawableRes val defaultCoverRes: Int,
) : Parcelable
