/*
 * Models an interaction background as one color resource or a start/end color pair. Each case
 * writes its ids to a Parcel as ints, and its CREATOR reads them back in the same order.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class Background : Parcelable {
    @Parcelize
    data class Solid(val colorResId: Int) : Parcelable, Background() {
        // Written by hand: the build has no Parcelize compiler plugin.
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(colorResId)

        companion object CREATOR : Parcelable.Creator<Solid> {
            override fun createFromParcel(source: Parcel) = Solid(source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Solid>(size)
        }
    }
    @Parcelize
    data class Gradient(val startColorResId: Int, val endColorResId: Int) : Parcelable, Background() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(startColorResId)
            dest.writeInt(endColorResId)
        }

        companion object CREATOR : Parcelable.Creator<Gradient> {
            /**
             * Kotlin evaluates arguments left to right, so the first readInt becomes
             * startColorResId, which matches the write order.
             */
            override fun createFromParcel(source: Parcel) = Gradient(source.readInt(), source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Gradient>(size)
        }
    }

    /**
     * Nothing here holds file descriptors, so both subclasses report 0.
     */
    override fun describeContents(): Int = 0
}
