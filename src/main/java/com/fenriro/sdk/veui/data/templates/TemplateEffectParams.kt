/*
 * Carries a template text's placement and colours as a Parcelable, writing and reading its six
 * fields in the same order.
 */
package com.fenriro.sdk.veui.data.templates

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Where and how a template's text is drawn: position, font size, colours and rotation.
 * Moshi reads it with TemplateEffectParamsJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class TemplateEffectParams(
    val x: Float,
    val y: Float,
    val fontSize: Int,
    val colorHex: String,
    val rotation: Int,
    val backgroundColorHex: String?
) : Parcelable {

    /**
     * createFromParcel reads the floats, ints and strings back in exactly this order; reordering
     * only one side shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
        parcel.writeInt(fontSize)
        parcel.writeString(colorHex)
        parcel.writeInt(rotation)
        parcel.writeString(backgroundColorHex)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TemplateEffectParams> {
        /**
         * A null colorHex comes back as an empty string, while backgroundColorHex keeps its null.
         */
        override fun createFromParcel(parcel: Parcel) = TemplateEffectParams(
            x = parcel.readFloat(),
            y = parcel.readFloat(),
            fontSize = parcel.readInt(),
            colorHex = parcel.readString().orEmpty(),
            rotation = parcel.readInt(),
            backgroundColorHex = parcel.readString()
        )

        override fun newArray(size: Int): Array<TemplateEffectParams?> = arrayOfNulls(size)
    }
}
