/*
 * Carries the audio browser's launch settings through a Parcel, with BUNDLE_KEY as the key to
 * store them under. writeToParcel and Creator.createFromParcel must stay in lockstep: both handle
 * the flag, the last track, the type name and the minimum duration in that order. Adding or
 * reordering a field means changing both, or reads will pick up the wrong values.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackType

/**
 * Incoming parameters for audio browser
 */
data class AudioBrowserArgs(
    /**
     * Observe active audio track or not
     */
    val observeActiveAudioTrack: Boolean = false,

    /**
     * Last track of the audio browser
     */
    val lastTrack: TrackData? = null,

    /**
     * Track type filter
     */
    val trackType: TrackType = TrackType.ALL,

    /**
     * Minimal audio track duration in milliseconds
     */
    val minTrackDurationMs: Long,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag is written as 1 or 0, and reading treats any nonzero int as true.
        dest.writeInt(if (observeActiveAudioTrack) 1 else 0)
        dest.writeParcelable(lastTrack, flags)
        // The enum is stored by its name, so valueOf on read throws if the stored name matches no
        // TrackType constant.
        dest.writeString(trackType.name)
        dest.writeLong(minTrackDurationMs)
    }

    class Creator : Parcelable.Creator<AudioBrowserArgs> {

        override fun createFromParcel(parcel: Parcel): AudioBrowserArgs {
            return AudioBrowserArgs(
                observeActiveAudioTrack = parcel.readInt() != 0,
                lastTrack = parcel.readParcelable(AudioBrowserArgs::class.java.classLoader),
                trackType = parcel.readString()!!.let(TrackType::valueOf),
                minTrackDurationMs = parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<AudioBrowserArgs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val BUNDLE_KEY = "EXTRA_AUDIO_BROWSER_ARGS"

        @JvmField
        val CREATOR: Parcelable.Creator<AudioBrowserArgs> = Creator()
    }
}
