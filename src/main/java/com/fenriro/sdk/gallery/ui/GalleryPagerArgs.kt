/*
 * Holds the options for the whole pager and flattens them to a Parcel. These options are which
 * media kinds to offer, the selection bounds, the open mode and an optional template. The creator
 * must read the fields in exactly the order they are written.
 */
package com.fenriro.sdk.gallery.ui

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.domain.OpenGalleryMode

internal data class GalleryPagerArgs(
    val supportsVideo: Boolean = true,
    val supportsImage: Boolean = true,
    val supportsAllMedia: Boolean = false,
    val maxItems: Int = Int.MAX_VALUE,
    val minItems: Int = 1,
    val mode: OpenGalleryMode = OpenGalleryMode.NORMAL,
    val template: Parcelable? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (supportsVideo) 1 else 0)
        parcel.writeInt(if (supportsImage) 1 else 0)
        parcel.writeInt(if (supportsAllMedia) 1 else 0)
        parcel.writeInt(maxItems)
        parcel.writeInt(minItems)
        parcel.writeString(mode.name)
        // writeParcelable stores the template's class name along with its data, so a null template
        // round-trips and the reader can rebuild the concrete type.
        parcel.writeParcelable(template, flags)
    }

    companion object CREATOR : Parcelable.Creator<GalleryPagerArgs> {
        override fun createFromParcel(parcel: Parcel) = GalleryPagerArgs(
            supportsVideo = parcel.readInt() != 0,
            supportsImage = parcel.readInt() != 0,
            supportsAllMedia = parcel.readInt() != 0,
            maxItems = parcel.readInt(),
            minItems = parcel.readInt(),
            mode = OpenGalleryMode.valueOf(parcel.readString()!!),
            template = parcel.readParcelable(this::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<GalleryPagerArgs?> = arrayOfNulls(size)
    }
}
