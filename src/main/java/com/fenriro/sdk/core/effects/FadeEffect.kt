/*
 * Holds fade-in and fade-out durations as a Parcelable value.
 */
package com.fenriro.sdk.core.effects

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FadeEffect(
        val fadeInDurationMs: Long,
        val fadeOutDurationMs: Long
) : Parcelable {

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    /**
     * Writes fade-in before fade-out, and CREATOR reads them back in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(fadeInDurationMs)
        dest.writeLong(fadeOutDurationMs)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<FadeEffect> {
            // Kotlin evaluates arguments left to right, so the first readLong fills
            // fadeInDurationMs, matching the write order.
            override fun createFromParcel(source: Parcel) = FadeEffect(source.readLong(), source.readLong())

            override fun newArray(size: Int) = arrayOfNulls<FadeEffect>(size)
        }

        /**
         * A fade of zero length at both ends.
         */
        val EMPTY = FadeEffect(0L, 0L)

    }

}
