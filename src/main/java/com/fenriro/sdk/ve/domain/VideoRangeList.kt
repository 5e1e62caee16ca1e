/*
 * Wraps a list of video ranges so it can be parceled as a count followed by each range. It also
 * reports whether any range has pipApplied set.
 */
package com.fenriro.sdk.ve.domain

import android.os.Parcel
import android.os.Parcelable

data class VideoRangeList(
    val data: List<VideoRecordRange>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        data.also { files ->
            dest.writeInt(files.size)
            files.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoRangeList> {
        override fun createFromParcel(parcel: Parcel): VideoRangeList {
            val size = parcel.readInt()
            val list = ArrayList<VideoRecordRange>(size)
            for (i in 0 until size) {
                list.add(VideoRecordRange.CREATOR.createFromParcel(parcel))
            }
            return VideoRangeList(data = list)
        }

        override fun newArray(size: Int): Array<VideoRangeList?> {
            return arrayOfNulls(size)
        }
    }
}

fun VideoRangeList.containsPipVideo(): Boolean {
    // True if at least one range has pipApplied set; false for an empty list.
    return data.find { it.pipApplied } != null
}
