/*
 * Holds a window and time pair as a Parcelable, written as two ints and printed in a compact debug
 * form.
 */
package com.fenriro.sdk.ve.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * window + time
 */
data class TimeBundle(
    val window: Int,
    val time: Int,
) : Parcelable {
    override fun toString(): String {
        // For example, window 3 and time 120 print as w=3:120.
        return "w=$window:$time"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order, window then time, must match the read order in createFromParcel.
        dest.writeInt(window)
        dest.writeInt(time)
    }

    companion object CREATOR : Parcelable.Creator<TimeBundle> {
        override fun createFromParcel(parcel: Parcel): TimeBundle {
            return TimeBundle(
                window = parcel.readInt(),
                time = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<TimeBundle?> {
            return arrayOfNulls(size)
        }
    }
}
