/*
 * Packs seven settings into a Parcel and rebuilds them: an observe flag, an optional last track, a
 * track type, three millisecond values and a cutting flag. A Parcel stores no field names, so
 * writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.Parcel
import android.os.Parcelable

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackType

data class AudioBrowserV2Args(
    val observeActiveAudioTrack: Boolean = false,
    val lastTrack: TrackData? = null,
    val trackType: TrackType = TrackType.ALL,
    val minTrackDurationMs: Long,
    val videoDurationMs: Long,
    val fromPositionMs: Long,
    val requireCutting: Boolean = true,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AudioBrowserV2Args> {
        override fun createFromParcel(parcel: Parcel): AudioBrowserV2Args {
            // Reads in write order. Booleans come back from ints, where any nonzero value is true.
            // The track type is rebuilt by name, so a name with no matching TrackType constant
            // makes valueOf throw.
            return AudioBrowserV2Args(
                parcel.readInt() != 0,
                parcel.readParcelable(AudioBrowserV2Args::class.java.classLoader),
                TrackType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<AudioBrowserV2Args?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (observeActiveAudioTrack) 1 else 0)
        // A null lastTrack is written as null and read back as null.
        dest.writeParcelable(lastTrack, flags)
        // Stored by name rather than ordinal, so reordering the TrackType constants does not
        // change what is read back.
        dest.writeString(trackType.name)
        dest.writeLong(minTrackDurationMs)
        dest.writeLong(videoDurationMs)
        dest.writeLong(fromPositionMs)
        dest.writeInt(if (requireCutting) 1 else 0)
    }
}
