/*
 * Carries volume levels and availability flags for the original and additional audio tracks across
 * Parcel boundaries. The write order and the read order must match field for field.
 */
package com.fenriro.sdk.core.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Advanced audio params to handle both video and additional audio tracks
 *
 */
data class AdvancedAudioVolumeParams(
    val originalVolume: Int,
    val originalAvailable: Boolean,
    val additionalVolume: Int,
    val additionalAvailable: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(originalVolume)
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (originalAvailable) 1 else 0)
        dest.writeInt(additionalVolume)
        dest.writeInt(if (additionalAvailable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AdvancedAudioVolumeParams> {
        override fun createFromParcel(parcel: Parcel) =
            AdvancedAudioVolumeParams(
                originalVolume = parcel.readInt(),
                originalAvailable = parcel.readInt() != 0,
                additionalVolume = parcel.readInt(),
                additionalAvailable = parcel.readInt() != 0
            )

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<AdvancedAudioVolumeParams?> {
            return arrayOfNulls(size)
        }
    }
}
