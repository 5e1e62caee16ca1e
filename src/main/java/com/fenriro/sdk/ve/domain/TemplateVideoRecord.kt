package com.fenriro.sdk.ve.domain

import android.os.Parcel
import android.os.Parcelable

data class TemplateVideoRecord(
    val video: VideoRecordRange,
    val durationMs: Long,
) : Parcelable {
    /**
     * Prints the duration first, e.g. "3000 -> " followed by the range's debug form.
     */
    override fun toString(): String {
        return "$durationMs -> " + video.debugPrettyForm()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match createFromParcel: the video range first, then durationMs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        video.writeToParcel(dest, flags)
        dest.writeLong(durationMs)
    }

    companion object CREATOR : Parcelable.Creator<TemplateVideoRecord> {
        override fun createFromParcel(parcel: Parcel): TemplateVideoRecord {
            return TemplateVideoRecord(
                video = VideoRecordRange.CREATOR.createFromParcel(parcel),
                durationMs = parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<TemplateVideoRecord?> = arrayOfNulls(size)
    }
}
