/*
 * Wraps a single interest string so it can be passed in a Parcel, where it is written and read as
 * one string slot.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable

data class InterestData(
    val interest: String
) : Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(interest)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InterestData> = object : Parcelable.Creator<InterestData> {
            // The non-null assertion makes a parcel holding a null string throw here instead of
            // producing an object.
            override fun createFromParcel(parcel: Parcel) =
                InterestData(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<InterestData>(size)
        }
    }
}
