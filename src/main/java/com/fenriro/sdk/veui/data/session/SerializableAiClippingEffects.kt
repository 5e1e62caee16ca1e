/*
 * A Parcelable wrapper for a list of timed effects. The list is written and read as a typed list,
 * so createFromParcel restores the effects in their original order.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SerializableAiClippingEffects(
    val effects: List<SerializableTimedEffect> = emptyList()
) : Parcelable {
    // Written by hand: the build has no Parcelize compiler plugin.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeTypedList(effects)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SerializableAiClippingEffects> {
        /**
         * The non-null assertion relies on writeToParcel always writing the non-null effects list.
         */
        override fun createFromParcel(source: Parcel) =
            SerializableAiClippingEffects(source.createTypedArrayList(SerializableTimedEffect.CREATOR)!!)

        override fun newArray(size: Int) = arrayOfNulls<SerializableAiClippingEffects>(size)
    }
}
