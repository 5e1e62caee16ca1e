/*
 * Defines the video background choices, solid black or a blur with a percent, each written to a
 * Parcel by hand with its own CREATOR. The parcel holds no subtype marker, so the reader must pick
 * the matching CREATOR.
 */
package com.fenriro.sdk.ve.data

import android.os.Parcel
import android.os.Parcelable

sealed class VideoBackgroundType : Parcelable {
    object Black : VideoBackgroundType() {
        @JvmField
        val CREATOR: Parcelable.Creator<Black> = object : Parcelable.Creator<Black> {
            override fun createFromParcel(parcel: Parcel): Black {
                // Reads and discards the int that writeToParcel writes, keeping the parcel
                // position aligned; its value is not checked.
                parcel.readInt()
                return Black
            }

            override fun newArray(size: Int): Array<Black?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A placeholder int that keeps the object's parcel payload non-empty, consumed by
            // createFromParcel.
            dest.writeInt(1)
        }
    }

    data class Blur(val percent: Float) : VideoBackgroundType() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Blur> = object : Parcelable.Creator<Blur> {
                override fun createFromParcel(parcel: Parcel): Blur {
                    // Reads back the single float that writeToParcel writes.
                    return Blur(parcel.readFloat())
                }

                override fun newArray(size: Int): Array<Blur?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(percent)
        }
    }
}
