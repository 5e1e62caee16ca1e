package com.fenriro.sdk.core.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import kotlinx.parcelize.Parcelize

/**
 * Class for storing music track params.
 */
@Parcelize
data class TrackData(
    val id: UUID,
    val title: String,
    /**
     * [localUri] - local (absolute) path to music track.
     */
    val localUri: Uri,
    val artist: String? = null,
    /**
     * [fromMs] - start time in milliseconds of chosen fragment of source music
     */
    val fromMs: Long = 0L,
    /**
     * [toMs] - end time in milliseconds of chosen fragment of source music
     */
    val toMs: Long = 0L,
    /**
     * [coverUrl] - url of track cover image
     */
    val coverUrl: String = "",
    val sourceUrl: String = "",
    val subtitle: String = "",
) : Parcelable {
    /**
     * [durationMs] - duration of the chosen fragment of [localUri] music track
     */
    fun durationMs() = toMs - fromMs

    /**
     * A toMs of 0 means no end was chosen, in which case durationMs() is negative or zero and
     * should not be relied on.
     */
    fun hasRightBorder(): Boolean = (toMs != 0L)

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(id)
        dest.writeString(title)
        dest.writeParcelable(localUri, flags)
        dest.writeString(artist)
        dest.writeLong(fromMs)
        dest.writeLong(toMs)
        dest.writeString(coverUrl)
        dest.writeString(sourceUrl)
        dest.writeString(subtitle)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackData> {
            override fun createFromParcel(source: Parcel) = TrackData(
                source.readSerializable() as UUID,
                source.readString().orEmpty(),
                source.readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY,
                source.readString(),
                source.readLong(),
                source.readLong(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty()
            )

            override fun newArray(size: Int) = arrayOfNulls<TrackData>(size)
        }
    }
}
