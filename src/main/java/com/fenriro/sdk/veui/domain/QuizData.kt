/*
 * Holds one quiz option (id, text and selection flag) and carries it through a Parcel, writing and
 * reading the fields in the same fixed order.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable

data class QuizData(
    val id: Long,
    val text: String,
    val isSelected: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(text)
        // Parcel has no boolean slot here, so the flag is stored as 1 or 0, and on reading any
        // nonzero value counts as selected.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuizData> = object : Parcelable.Creator<QuizData> {
            // The reads must follow the write order of long, string and int; a null text makes the
            // assertion throw.
            override fun createFromParcel(parcel: Parcel) =
                QuizData(
                    id = parcel.readLong(),
                    text = parcel.readString()!!,
                    isSelected = parcel.readInt() != 0
                )

            override fun newArray(size: Int) = arrayOfNulls<QuizData>(size)
        }
    }
}
