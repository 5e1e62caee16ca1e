/*
 * Describes a gallery image, with its URI, album, size, MIME type, validation outcome and flags,
 * and flattens it into a Parcel and back by hand. writeToParcel and CREATOR.createFromParcel must
 * keep the same field order, because Parcel reads are positional.
 */
package com.fenriro.sdk.gallery.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.data.MediaValidationResultType
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageGalleryResource(
    override val sourceUri: Uri,
    override var album: String = "Others",
    override val height: Int,
    override val width: Int,
    override val mimeType: String,
    override val validationResult: MediaValidationResultType?,
    override val deletable: Boolean = true,
    override val available: Boolean = true,
    override val selected: Boolean = false
) : GalleryResource(), Parcelable {

    /**
     * Images have no playback length, so the duration is reported as zero.
     */
    override fun provideDuration(): Long = 0L

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order, and createFromParcel reads them back by position,
     * so adding or reordering a field needs the same change in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sourceUri, flags)
        dest.writeString(album)
        dest.writeInt(height)
        dest.writeInt(width)
        dest.writeString(mimeType)
        // The enum travels as its name, or as a null string when absent, and the reader maps null
        // back to null.
        dest.writeString(validationResult?.name)
        // Booleans are stored as ints, with true as 1 and false as 0, and the reader treats any
        // nonzero value as true.
        dest.writeInt(if (deletable) 1 else 0)
        dest.writeInt(if (available) 1 else 0)
        dest.writeInt(if (selected) 1 else 0)
    }

    // Equality is defined by GalleryResource, not by the data class fields
    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int = super.hashCode()

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
        // up by that name.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageGalleryResource> {
            // The !! calls throw if the parcel holds null where a non-null field is expected, and
            // an enum name unknown to MediaValidationResultType makes valueOf throw.
            override fun createFromParcel(parcel: Parcel) = ImageGalleryResource(
                parcel.readParcelable<Uri>(ImageGalleryResource::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()?.let { MediaValidationResultType.valueOf(it) },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<ImageGalleryResource>(size)
        }
    }
}
