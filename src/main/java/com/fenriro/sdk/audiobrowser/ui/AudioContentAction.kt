package com.fenriro.sdk.audiobrowser.ui

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.domain.SoundRawData

/**
 * A step of the music browser: the screens it opens, the track it plays, downloads or applies, and its errors.
 * The view model keeps the history of these steps and the bottom sheet follows them.
 */
sealed class AudioContentAction : Parcelable {

    object OpenMain : AudioContentAction()

    object OpenSearch : AudioContentAction()

    object OpenAllPlaylists : AudioContentAction()

    object OpenAllArtists : AudioContentAction()

    object OpenAllPopular : AudioContentAction()

    object PlayTrack : AudioContentAction()

    object DownloadTrack : AudioContentAction()

    data class OpenTracks(val category: AudioContentCategory) : AudioContentAction()

    data class OpenCategory(val category: AudioContentCategory) : AudioContentAction()

    data class OpenTracksByCategory(
        val category: AudioContentCategory,
        val soundstripeTag: AudioContentCategory
    ) : AudioContentAction()

    data class BrokenOrUnsupported(val result: TrackDataValidationResult) : AudioContentAction()

    data class ApplyTrack(val track: AudioSource, val soundRawData: SoundRawData?) : AudioContentAction()

    data class Error(val text: String = "") : AudioContentAction()

    /** The actions on a track (play, download), which the history drops when the connection returns. */
    fun isTrackAction(): Boolean = this is PlayTrack || this is DownloadTrack

    // Written by hand: the build has no Parcelize compiler plugin. Only the error screen's action
    // travels in a Bundle, so the parcel holds the error text.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString((this as? Error)?.text.orEmpty())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioContentAction> {
            override fun createFromParcel(source: Parcel): AudioContentAction = Error(source.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<AudioContentAction>(size)
        }
    }
}
