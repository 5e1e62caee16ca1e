/*
 * Round-trips the music browser's Parcelable state through a Bundle written to a Parcel and read
 * back, then checks equality. The cases are a Content holding one fully filled AudioSource plus
 * pagination, and an error action with its message.
 */
package com.fenriro.sdk.audiobrowser

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.audiobrowser.data.Content
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.ui.AudioContentAction
import com.fenriro.sdk.core.data.TrackDataValidationResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the music browser keeps in Bundles: its loaded content and the action its error screen shows. */
@RunWith(RobolectricTestRunner::class)
class AudioBrowserParcelsTest {

    private inline fun <reified T : Parcelable> throughBundle(value: T): T {
        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("value", value) }.writeToParcel(parcel, 0)
        // Rewinds to the start so the read sees what was just written.
        parcel.setDataPosition(0)
        // Reading needs T's class loader so the Bundle can find the Parcelable class; the reified
        // T supplies it, and the parcel is recycled only after the value has been read.
        return parcel.readBundle(T::class.java.classLoader)!!.getParcelable<T>("value")!!.also { parcel.recycle() }
    }

    @Test
    fun loadedTracksSurviveTheBundle() {
        val track = AudioSource(
            id = "42", title = "Song", uri = Uri.parse("file:///music/song.mp3"), durationMs = 61_000,
            subtitle = "Artist", isFavorite = true, trackSource = TrackSource.LOCAL, toMs = 30_000,
            artistId = 7, moods = listOf(1, 2), validationResult = TrackDataValidationResult.ACCEPTABLE
        )
        val content = Content(listOf(track), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            Content.PaginationParams(2, 20))

        assertEquals(content, throughBundle(content))
    }

    @Test
    fun theErrorScreenKeepsItsMessage() {
        assertEquals(AudioContentAction.Error("No connection"), throughBundle<AudioContentAction>(AudioContentAction.Error("No connection")))
    }
}
