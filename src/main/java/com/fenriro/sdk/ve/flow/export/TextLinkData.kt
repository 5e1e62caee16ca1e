/*
 * Carries a text, a link and a start and end time in milliseconds through an Android Parcel.
 * writeToParcel and Creator.createFromParcel must use the same order, two strings then two longs,
 * or the fields are read into the wrong slots.
 */
package com.fenriro.sdk.ve.flow.export

import android.os.Parcel
import android.os.Parcelable

data class TextLinkData(
    val text: String,
    val link: String,
    val startTimeMs: Long,
    val endTimeMs: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(link)
        dest.writeLong(startTimeMs)
        dest.writeLong(endTimeMs)
    }

    class Creator : Parcelable.Creator<TextLinkData> {
        /**
         * The !! throws if the parcel holds a null string at that position.
         */
        override fun createFromParcel(source: Parcel): TextLinkData = TextLinkData(
            text = source.readString()!!,
            link = source.readString()!!,
            startTimeMs = source.readLong(),
            endTimeMs = source.readLong()
        )

        override fun newArray(size: Int): Array<TextLinkData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextLinkData> = Creator()
    }
}
