/*
 * Wraps an editor session and one recording flag for passing through a Parcel. The session writes
 * its own fields first, then the flag follows as an int, and the Creator reads them back in that
 * order.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.data.session.EditorSessionV2

internal data class EditorArgsV2(
    val session: EditorSessionV2,
    val enableRecordingWithoutMask: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The session is written inline with its own writeToParcel, not with writeParcelable. It
        // must therefore be read back through EditorSessionV2.CREATOR before the flag.
        session.writeToParcel(dest, flags)
        dest.writeInt(if (enableRecordingWithoutMask) 1 else 0)
    }

    class Creator : Parcelable.Creator<EditorArgsV2> {
        override fun createFromParcel(parcel: Parcel): EditorArgsV2 {
            // The session's bytes must be consumed first so that the following readInt lands on
            // the flag.
            return EditorArgsV2(
                EditorSessionV2.CREATOR.createFromParcel(parcel),
                enableRecordingWithoutMask = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EditorArgsV2?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditorArgsV2> = Creator()
    }
}
