/*
 * Camera entry for the gallery list, built from placeholder defaults (empty uri, zero size, not
 * deletable) and made Parcelable by hand. Fields are written and read in one fixed order, so
 * writeToParcel and CREATOR must change together. Equality and hashing come from GalleryResource,
 * which compares items by an id derived from sourceUri.
 */
package com.fenriro.sdk.gallery.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.data.MediaValidationResultType

class CameraGalleryResource(
    override val sourceUri: Uri = Uri.EMPTY,
    override var album: String = "Camera",
    override val height: Int = 0,
    override val width: Int = 0,
    override val mimeType: String = "Camera",
    override val validationResult: MediaValidationResultType = MediaValidationResultType.CAMERA,
    override val deletable: Boolean = false,
    override val available: Boolean = true,
    override val selected: Boolean = false
) :
    GalleryResource(),
    Parcelable {
    /**
     * The camera entry has no media length, so its duration is always zero.
     */
    override fun provideDuration(): Long = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sourceUri, flags)
        dest.writeString(album)
        dest.writeInt(height)
        dest.writeInt(width)
        dest.writeString(mimeType)
        // The enum is stored by name, and createFromParcel restores it with valueOf, which throws
        // on an unknown name.
        dest.writeString(validationResult.name)
        // Booleans are written as 1 or 0 and read back with any non-zero value meaning true.
        dest.writeInt(if (deletable) 1 else 0)
        dest.writeInt(if (available) 1 else 0)
        dest.writeInt(if (selected) 1 else 0)
    }


    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraGalleryResource> {
            override fun createFromParcel(parcel: Parcel): CameraGalleryResource {
                // Reads happen in the exact write order, and a null uri or string fails the !!
                // checks with an exception.
                return CameraGalleryResource(
                    parcel.readParcelable<Uri>(CameraGalleryResource::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    MediaValidationResultType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CameraGalleryResource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
