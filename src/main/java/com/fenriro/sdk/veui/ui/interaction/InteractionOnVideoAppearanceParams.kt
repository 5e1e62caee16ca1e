/*
 * Holds the background type and three colours for an on-video interaction, written to and read
 * from a Parcel by hand. The order of fields in writeToParcel must match the order of reads in
 * createFromParcel.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt

data class InteractionOnVideoAppearanceParams(
    val bgType: Background,
    @ColorInt val hintTextColor: Int,
    @ColorInt val textColor: Int,
    @ColorInt val answerBgColor: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // bgType is written as a nested Parcelable, so Background must implement Parcelable.
        dest.writeParcelable(bgType, flags)
        dest.writeInt(hintTextColor)
        dest.writeInt(textColor)
        dest.writeInt(answerBgColor)
    }

    companion object CREATOR : Parcelable.Creator<InteractionOnVideoAppearanceParams> {
        override fun createFromParcel(parcel: Parcel): InteractionOnVideoAppearanceParams {
            return InteractionOnVideoAppearanceParams(
                parcel.readParcelable(InteractionOnVideoAppearanceParams::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<InteractionOnVideoAppearanceParams?> {
            return arrayOfNulls(size)
        }
    }
}
