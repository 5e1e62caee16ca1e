/*
 * Carries one audio track's metadata, its playback window and its tags across Android Parcel
 * boundaries. A Parcel is read back by position, so any new field needs its write in writeToParcel
 * and its read in CREATOR at the same position.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.data.TrackDataValidationResult
import kotlinx.parcelize.Parcelize

@Parcelize
data class AudioSource(
    val id: String,
    val title: String,
    val uri: Uri,
    val durationMs: Long,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val isFavorite: Boolean,
    val trackSource: TrackSource,
    val fromMs: Long = 0L,
    val toMs: Long = 0L,
    val sourceUrl: String = "",
    val artistId: Int? = null,
    val moods: List<Int> = emptyList(),
    val styles: List<Int> = emptyList(),
    val genres: List<Int> = emptyList(),
    val validationResult: TrackDataValidationResult? = null,
) : Parcelable {

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    /**
     * Enums go out as name strings and come back through valueOf, which throws
     * IllegalArgumentException on a name the reading side does not know. Lists are written as int
     * arrays.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeParcelable(uri, flags)
        dest.writeLong(durationMs)
        dest.writeString(subtitle)
        dest.writeString(imageUrl)
        // The reader turns any nonzero int into true.
        dest.writeInt(if (isFavorite) 1 else 0)
        dest.writeString(trackSource.name)
        dest.writeLong(fromMs)
        dest.writeLong(toMs)
        dest.writeString(sourceUrl)
        // writeValue tags the value with its type, so a null artistId is written and read back as
        // null.
        dest.writeValue(artistId)
        dest.writeIntArray(moods.toIntArray())
        dest.writeIntArray(styles.toIntArray())
        dest.writeIntArray(genres.toIntArray())
        // A null validationResult is written as a null string, and the reader's ?.let turns it
        // back into null.
        dest.writeString(validationResult?.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioSource> {
            // The reads follow the write order exactly. Each !! throws NullPointerException if the
            // parcel holds null in that slot.
            override fun createFromParcel(source: Parcel) = with(source) {
                AudioSource(
                    id = readString()!!,
                    title = readString()!!,
                    uri = readParcelable(Uri::class.java.classLoader)!!,
                    durationMs = readLong(),
                    subtitle = readString(),
                    imageUrl = readString(),
                    isFavorite = readInt() != 0,
                    trackSource = TrackSource.valueOf(readString()!!),
                    fromMs = readLong(),
                    toMs = readLong(),
                    sourceUrl = readString()!!,
                    artistId = readValue(Int::class.java.classLoader) as Int?,
                    moods = createIntArray()!!.toList(),
                    styles = createIntArray()!!.toList(),
                    genres = createIntArray()!!.toList(),
                    validationResult = readString()?.let { TrackDataValidationResult.valueOf(it) },
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<AudioSource>(size)
        }
    }
}
