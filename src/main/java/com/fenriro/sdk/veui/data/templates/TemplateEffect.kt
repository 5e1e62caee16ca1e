package com.fenriro.sdk.veui.data.templates

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * One effect of a template: its type ("text", "visual", "transition", "color"), the name of the
 * effect, its window on the total timeline in ms and, for text, its params.
 */
@JsonClass(generateAdapter = true)
data class TemplateEffect(
    val type: String,
    val name: String,
    val start: Int?,
    val end: Int?,
    val params: TemplateEffectParams?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeValue(start)
        parcel.writeValue(end)
        parcel.writeParcelable(params, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TemplateEffect> {
        override fun createFromParcel(parcel: Parcel) = TemplateEffect(
            type = parcel.readString().orEmpty(),
            name = parcel.readString().orEmpty(),
            start = parcel.readValue(Int::class.java.classLoader) as Int?,
            end = parcel.readValue(Int::class.java.classLoader) as Int?,
            params = parcel.readParcelable(TemplateEffectParams::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<TemplateEffect?> = arrayOfNulls(size)
    }
}
