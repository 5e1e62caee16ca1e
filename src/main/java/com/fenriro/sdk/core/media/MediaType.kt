/*
 * Parcels a media kind by its constant name and restores it with valueOf. Reordering constants
 * keeps parcels readable, but renaming one makes valueOf throw for the old name.
 */
package com.fenriro.sdk.core.media

import android.os.Parcel
import android.os.Parcelable

enum class MediaType : Parcelable {
    Video,
    Image,
    All;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<MediaType> {

        override fun createFromParcel(parcel: Parcel): MediaType {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MediaType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MediaType> = Creator()
    }

}
