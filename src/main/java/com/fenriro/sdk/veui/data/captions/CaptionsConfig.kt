package com.fenriro.sdk.veui.data.captions

import android.os.Parcel
import android.os.Parcelable

data class CaptionsConfig(
    val isV2: Boolean,
    val apiKey: String,
    val uploadUrl: String,
    val transcribeUrl: String,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order here must match createFromParcel exactly; the boolean travels as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isV2) 1 else 0)
        dest.writeString(apiKey)
        dest.writeString(uploadUrl)
        dest.writeString(transcribeUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaptionsConfig> =
            object : Parcelable.Creator<CaptionsConfig> {

                // Strings are non-null-asserted, so a parcel written with a null string throws
                // here.
                override fun createFromParcel(source: Parcel) =
                    CaptionsConfig(
                        isV2 = source.readInt() != 0,
                        apiKey = source.readString()!!,
                        uploadUrl = source.readString()!!,
                        transcribeUrl = source.readString()!!,
                    )

                override fun newArray(size: Int): Array<CaptionsConfig?> =
                    arrayOfNulls(size)
            }
    }
}
