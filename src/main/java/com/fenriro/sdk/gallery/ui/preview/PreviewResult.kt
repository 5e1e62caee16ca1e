/*
 * Carries a preview's outcome, whether the selection changed and which media Uri was shown,
 * through a Parcel by writing the boolean as an int and then the Uri.
 */
package com.fenriro.sdk.gallery.ui.preview

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

internal data class PreviewResult(val selectionChanged: Boolean,
                                  val uri: Uri
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (selectionChanged) 1 else 0)
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreviewResult> {
        override fun createFromParcel(parcel: Parcel): PreviewResult {
            // Fields are read back in the order they were written, and any nonzero int becomes
            // true.
            return PreviewResult(parcel.readInt() != 0,
                parcel.readParcelable(PreviewResult::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<PreviewResult?> {
            return arrayOfNulls(size)
        }
    }

}
