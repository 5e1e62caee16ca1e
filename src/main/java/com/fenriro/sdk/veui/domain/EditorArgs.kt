/*
 * Carries editor launch arguments through a Parcel using hand-written parceling. The video range
 * list is written first, then three booleans, each encoded as an int. The Creator reads the fields
 * back in that same order.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.ve.domain.VideoRangeList

internal data class EditorArgs(
    val videoRanges: VideoRangeList,
    val saveDrafts: Boolean = true,
    val pipApplied: Boolean,
    val enableRecordingWithoutMask: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must mirror createFromParcel: ranges, saveDrafts, pipApplied,
     * enableRecordingWithoutMask. Swapping two writes would silently swap the flags when the
     * object is read back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(videoRanges, flags)
        dest.writeInt(if (saveDrafts) 1 else 0)
        dest.writeInt(if (pipApplied) 1 else 0)
        dest.writeInt(if (enableRecordingWithoutMask) 1 else 0)
    }

    class Creator : Parcelable.Creator<EditorArgs> {
        override fun createFromParcel(parcel: Parcel): EditorArgs {
            // Any nonzero int reads as true. The !! throws if readParcelable returns null for the
            // range list.
            return EditorArgs(
                parcel.readParcelable(EditorArgs::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EditorArgs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditorArgs> = Creator()
    }
}
