/*
 * Packages the data a media preview screen needs (its key, selection state, media location,
 * dimensions, video flag and thumbnail bounds) into a Parcel, and rebuilds it through Creator,
 * which reads the fields in the same order they are written.
 */
package com.fenriro.sdk.gallery.ui.preview

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Size

data class PreviewArgs(
    val requestKey: String,
    val isSelected: Boolean,
    val uri: Uri,
    val mediaSize: Size,
    val isVideo: Boolean,
    val thumbPos: Rect
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Booleans are stored as 1 or 0 ints, and this field order must match createFromParcel
     * exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(requestKey)
            writeInt(if (isSelected) 1 else 0)
            writeParcelable(uri, flags)
            writeSize(mediaSize)
            writeInt(if (isVideo) 1 else 0)
            writeParcelable(thumbPos, flags)
        }
    }

    class Creator : Parcelable.Creator<PreviewArgs> {
        override fun createFromParcel(parcel: Parcel): PreviewArgs {
            // A null string or parcelable read back here makes the !! throw a
            // NullPointerException.
            return PreviewArgs(
                requestKey = parcel.readString()!!,
                isSelected = parcel.readInt() != 0,
                uri = parcel.readParcelable(PreviewArgs::class.java.classLoader)!!,
                mediaSize = parcel.readSize(),
                isVideo = parcel.readInt() != 0,
                thumbPos = parcel.readParcelable(PreviewArgs::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<PreviewArgs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreviewArgs> = Creator()
    }
}
