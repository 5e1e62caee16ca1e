/*
 * Describes a track by UUID, URI and duration, with optional start and end offsets, and parcels it
 * by hand. The companion's createRemote and createLocal build instances tagged REMOTE or LOCAL,
 * and only createRemote can reuse an existing id. The reads in CREATOR must match the order of the
 * writes in writeToParcel.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.UUID

@Parcelize
data class DurationTrackData(
    val id: UUID,
    val title: String,
    val uri: Uri,
    val durationMs: Long,
    val source: TrackSource,
    val subtitle: String? = null,
    val fromMs: Long = 0L,
    val toMs: Long = 0L,
) : Parcelable {

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The UUID is sent as its canonical string, and UUID.fromString parses it back.
        dest.writeString(id.toString())
        dest.writeString(title)
        dest.writeParcelable(uri, flags)
        dest.writeLong(durationMs)
        dest.writeString(source.name)
        dest.writeString(subtitle)
        dest.writeLong(fromMs)
        dest.writeLong(toMs)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<DurationTrackData> {
            // The constructor arguments are positional and follow the write order: id, title, uri,
            // durationMs, source, subtitle, fromMs, toMs. Reordering the constructor parameters
            // would silently shift the values into the wrong fields.
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                DurationTrackData(
                    UUID.fromString(readString()),
                    readString()!!,
                    readParcelable(Uri::class.java.classLoader)!!,
                    readLong(),
                    TrackSource.valueOf(readString()!!),
                    readString(),
                    readLong(),
                    readLong()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DurationTrackData>(size)
        }

        /**
         * A null or empty id gets a fresh random UUID. Any other string must be a valid UUID, or
         * UUID.fromString throws IllegalArgumentException. fromMs and toMs stay at 0.
         */
        fun createRemote(
            id: String? = null,
            title: String,
            uri: Uri,
            durationMs: Long,
            subtitle: String? = null,
            imageUrl: String? = null
        ) =
            DurationTrackData(
                id = if (id.isNullOrEmpty()) {
                    UUID.randomUUID()
                } else {
                    UUID.fromString(id)
                },
                title = title,
                uri = uri,
                durationMs = durationMs,
                source = TrackSource.REMOTE,
                subtitle = subtitle,
            )

        /**
         * Each call gets a new random UUID. The id is part of data-class equality, so two calls
         * with the same arguments never produce equal instances.
         */
        fun createLocal(
            title: String,
            uri: Uri,
            durationMs: Long,
            subtitle: String? = null,
        ) =
            DurationTrackData(
                id = UUID.randomUUID(),
                title = title,
                uri = uri,
                durationMs = durationMs,
                source = TrackSource.LOCAL,
                subtitle = subtitle,
            )
    }
}
