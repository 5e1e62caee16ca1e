/*
 * Carries a full and a cropped image Uri and implements Parcelable by hand. The two Uris are
 * written and read in the same fixed order.
 */
package com.fenriro.sdk.cameraui.domain

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ProfilePicturesData(val fullImageUri: Uri, val croppedImageUri: Uri) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(fullImageUri, flags)
        dest.writeParcelable(croppedImageUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfilePicturesData> = object : Parcelable.Creator<ProfilePicturesData> {
            override fun createFromParcel(parcel: Parcel): ProfilePicturesData {
                // Reads the Uris back in write order, full then cropped. The !! makes a missing
                // Uri throw NullPointerException instead of leaving a null field.
                return ProfilePicturesData(parcel.readParcelable(ProfilePicturesData::class.java.classLoader)!!, parcel.readParcelable(ProfilePicturesData::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<ProfilePicturesData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
