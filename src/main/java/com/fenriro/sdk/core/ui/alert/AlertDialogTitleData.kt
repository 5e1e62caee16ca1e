/*
 * Carries a dialog title and its drawable icon resource as a Parcelable so they can pass through a
 * Bundle or Intent.
 */
package com.fenriro.sdk.core.ui.alert

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlertDialogTitleData(
    val title: String,
    @DrawableRes val iconResId: Int
) : Parcelable {

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    /**
     * The title is written before the icon id, and createFromParcel reads them in the same order;
     * reordering either side would corrupt both values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(iconResId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlertDialogTitleData> {
            // A null title read from the parcel becomes an empty string.
            override fun createFromParcel(source: Parcel) =
                AlertDialogTitleData(source.readString().orEmpty(), source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<AlertDialogTitleData>(size)
        }
    }
}
