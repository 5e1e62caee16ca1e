/*
 * Holds one browse result as separate lists of tracks and categories plus an optional cursor for
 * the next page, and copies it across a Parcel by hand. writeToParcel and createFromParcel must
 * keep the same field order, because the parcel holds no field names. The nested PageParams is
 * mapped by Moshi, and PaginationParams is parceled on its own inside Content.
 */
package com.fenriro.sdk.audiobrowser.data

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.squareup.moshi.Json

data class Content(
    val trendingTracks: List<AudioSource>,
    val allTracks: List<AudioSource>,
    val playlists: List<AudioContentCategory>,
    val genres: List<AudioContentCategory>,
    val moods: List<AudioContentCategory>,
    val artists: List<AudioContentCategory>,
    val nextPage: PaginationParams?
) : Parcelable {
    /**
     * Moshi maps these to the JSON keys "number" and "size", and size is 500 when the caller
     * leaves it out.
     */
    data class PageParams(
        @Json(name = "number") val pageNumber: Int,
        @Json(name = "size") val size: Int = 500
    )

    data class PaginationParams(
        val index: Int,
        val count: Int
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(index)
            parcel.writeInt(count)
        }

        /**
         * Reads index and then count, in the order writeToParcel wrote them, so swapping either
         * side would swap the two values.
         */
        companion object CREATOR : Parcelable.Creator<PaginationParams> {
            override fun createFromParcel(parcel: Parcel): PaginationParams {
                return PaginationParams(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<PaginationParams?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Each list is written as its size and then its elements, in the order trending, all,
     * playlists, genres, moods, artists. An empty list writes only 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(trendingTracks.size)
        trendingTracks.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(allTracks.size)
        allTracks.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(playlists.size)
        playlists.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(genres.size)
        genres.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(moods.size)
        moods.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(artists.size)
        artists.forEach { it.writeToParcel(dest, flags) }
        // A 1 or 0 flag comes before nextPage so that the reader knows whether a PaginationParams
        // follows.
        if (nextPage != null) {
            dest.writeInt(1)
            nextPage.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            // Each call to size() reads the next int. The named arguments run in the order
            // written, so each list reads its own count just before its elements. For example, two
            // trending tracks are written as 2 and then two entries, and reading gives the range 0
            // until 2, which makes two AudioSources.
            fun size() = parcel.readInt()

            return Content(
                trendingTracks = (0 until size()).map { AudioSource.CREATOR.createFromParcel(parcel) },
                allTracks = (0 until size()).map { AudioSource.CREATOR.createFromParcel(parcel) },
                playlists = (0 until size()).map { AudioContentCategory.CREATOR.createFromParcel(parcel) },
                genres = (0 until size()).map { AudioContentCategory.CREATOR.createFromParcel(parcel) },
                moods = (0 until size()).map { AudioContentCategory.CREATOR.createFromParcel(parcel) },
                artists = (0 until size()).map { AudioContentCategory.CREATOR.createFromParcel(parcel) },
                nextPage = if (parcel.readInt() != 0) {
                    // Any nonzero flag means a PaginationParams follows. A 0 leaves nextPage null
                    // and reads nothing more.
                    PaginationParams.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
