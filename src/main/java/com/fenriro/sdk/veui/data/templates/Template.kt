/*
 * Carries a video template between screens as a Parcelable, writing and reading its fields in one
 * fixed order.
 */
package com.fenriro.sdk.veui.data.templates

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * A video template: its clips' durations (ms), preview and audio, and the effects laid over it.
 * Moshi reads it with TemplateJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class Template(
    val name: String,
    val duration: Long,
    val previewUrl: String,
    val videoUrl: String,
    val audioUrl: String,
    val clips: List<Long>,
    val effects: List<TemplateEffect>
) : Parcelable {

    /**
     * createFromParcel must read the fields back in this exact order. Clips go as a long array and
     * effects as a typed list of TemplateEffect.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(duration)
        parcel.writeString(previewUrl)
        parcel.writeString(videoUrl)
        parcel.writeString(audioUrl)
        parcel.writeLongArray(clips.toLongArray())
        parcel.writeTypedList(effects)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Template> {
        /**
         * Null strings come back as empty strings, and a missing clips array or effects list comes
         * back as an empty list, so a round trip yields no nulls.
         */
        override fun createFromParcel(parcel: Parcel) = Template(
            name = parcel.readString().orEmpty(),
            duration = parcel.readLong(),
            previewUrl = parcel.readString().orEmpty(),
            videoUrl = parcel.readString().orEmpty(),
            audioUrl = parcel.readString().orEmpty(),
            clips = parcel.createLongArray()?.toList().orEmpty(),
            effects = parcel.createTypedArrayList(TemplateEffect).orEmpty()
        )

        override fun newArray(size: Int): Array<Template?> = arrayOfNulls(size)
    }
}
