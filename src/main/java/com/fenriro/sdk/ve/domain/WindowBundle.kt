/*
 * Holds one indexed millisecond time window and carries it through Android Parcels in a fixed
 * field order.
 */
package com.fenriro.sdk.ve.domain

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WindowBundle(
    val index: Int,
    val startMs: Long,
    val endMs: Long
) : Parcelable {

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeLong(startMs)
        dest.writeLong(endMs)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WindowBundle> {
            // Must read int, long, long in the same order writeToParcel wrote them, or the fields
            // get swapped.
            override fun createFromParcel(source: Parcel) =
                WindowBundle(source.readInt(), source.readLong(), source.readLong())

            override fun newArray(size: Int) = arrayOfNulls<WindowBundle>(size)
        }
    }

    /**
     * Computed on each read and not parcelled; start 1000 and end 3500 give 2500, and an end
     * before the start gives a negative value.
     */
    val durationMs: Long get() = endMs - startMs

    override fun toString(): String {
        return "WindowBundle($index:[$startMs - $endMs])"
    }
}
