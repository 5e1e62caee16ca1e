/*
 * Bundles a track, a video duration, a start position, optional raw sound data and a default cover
 * drawable id, so they can travel together as a Parcelable.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.core.domain.SoundRawData
import kotlinx.parcelize.Parcelize

@Parcelize
data class TrackCutArgs(
    val track: AudioSource,
    val videoDurationMs: Long,
    val fromPositionMs: Long,
    val soundRawData: SoundRawData?,
    @DrawableRes val defaultCoverRes: Int,
) : Parcelable {

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel exactly: track first through AudioSource's own
     * writer, then videoDurationMs before fromPositionMs. Both of those are plain longs, so
     * swapping them would go unnoticed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        track.writeToParcel(dest, flags)
        dest.writeLong(videoDurationMs)
        dest.writeLong(fromPositionMs)
        dest.writeParcelable(soundRawData, flags)
        dest.writeInt(defaultCoverRes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackCutArgs> {
            override fun createFromParcel(source: Parcel) = TrackCutArgs(
                AudioSource.CREATOR.createFromParcel(source),
                source.readLong(),
                source.readLong(),
                source.readParcelable(SoundRawData::class.java.classLoader),
                source.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<TrackCutArgs>(size)
        }
    }
}
