/*
 * Carries one music track's title, type and uri across a Parcel for the export bundle;
 * writeToParcel and Creator must keep the same field order.
 */
package com.fenriro.sdk.ve.flow.export

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

data class MusicEffectExportData(
    val title: String,
    val type: MusicEffectType,
    val uri: Uri,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The enum is stored by name, so valueOf on read throws if the constant was renamed.
        dest.writeString(type.name)
        dest.writeParcelable(uri, flags)
    }

    class Creator : Parcelable.Creator<MusicEffectExportData> {
        override fun createFromParcel(parcel: Parcel) = MusicEffectExportData(
            parcel.readString()!!,
            MusicEffectType.valueOf(parcel.readString()!!),
            parcel.readParcelable<Uri>(MusicEffectExportData::class.java.classLoader)!!,
        )

        override fun newArray(size: Int): Array<MusicEffectExportData?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android finds by reflection when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MusicEffectExportData> = MusicEffectExportData.Creator()
    }
}
