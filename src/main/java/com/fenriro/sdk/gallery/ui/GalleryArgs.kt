/*
 * Carries the settings for one gallery page through a Parcel. writeToParcel flattens each field in
 * a fixed order, and the companion creator reads them back in that same order, so the two must
 * always change together. Enums travel by name and booleans as 1 or 0.
 */
package com.fenriro.sdk.gallery.ui

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.domain.OpenGalleryMode
import java.util.ArrayList

internal data class GalleryArgs(
    val mode: OpenGalleryMode,
    val supportsMultiChoice: Boolean = true,
    val galleryMediaType: GalleryMediaType = GalleryMediaType.EMPTY,
    val addInsets: Boolean = false,
    val templateDurations: List<Long>? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode.name)
        parcel.writeInt(if (supportsMultiChoice) 1 else 0)
        parcel.writeString(galleryMediaType.name)
        parcel.writeInt(if (addInsets) 1 else 0)
        // A presence flag goes before the list: 1, then the size, then each value, or a lone 0 for
        // null. For [3000, 5000] the parcel holds 1, 2, 3000, 5000.
        templateDurations?.let {
            parcel.writeInt(1)
            parcel.writeInt(templateDurations.size)
            for (i in templateDurations) {
                parcel.writeLong(i)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<GalleryArgs> {
        /**
         * valueOf throws if a stored name matches no enum constant, and !! throws on a null
         * string.
         */
        override fun createFromParcel(parcel: Parcel) =
            GalleryArgs(
                mode = OpenGalleryMode.valueOf(parcel.readString()!!),
                supportsMultiChoice = parcel.readInt() != 0,
                galleryMediaType = GalleryMediaType.valueOf(parcel.readString()!!),
                addInsets = parcel.readInt() != 0,
                templateDurations = if (parcel.readInt() == 0) {
                    null
                } else {
                    ArrayList<Long>().apply {
                        // The count is read once, when the range is built and before any element,
                        // which matches the size written ahead of the values.
                        for (i in 0 until parcel.readInt()) {
                            add(parcel.readLong())
                        }
                    }
                },
            )

        override fun newArray(size: Int): Array<GalleryArgs?> = arrayOfNulls(size)
    }
}
