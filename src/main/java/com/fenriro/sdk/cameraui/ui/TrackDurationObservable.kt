/*
 * After each track change, this delegate stores the new track's duration in the owner's
 * trackDurationMs. When a track is selected but its duration cannot be read, it raises a
 * damaged-file error toast. A duration of 0 covers both an extraction failure and a zero result.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.Event
import java.io.IOException
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TrackDurationObservable(initialValue: TrackData?, private val owner: CameraViewModel) :
    ObservableProperty<TrackData?>(initialValue) {

    override fun afterChange(
        property: KProperty<*>,
        oldValue: TrackData?,
        newValue: TrackData?
    ) {
        val newDuration = newValue?.let {
            try {
                // Because the path is interpolated, a null path reaches the extractor as the text
                // "null" instead of failing here.
                owner.audioDurationExtractor.extractDurationMilliSec("${newValue.localUri.path}")
            } catch (e: IOException) {
                0L
            } catch (e: IllegalArgumentException) {
                0L
            }
        } ?: 0L

        // A selected track without a readable duration is treated as a damaged file
        if (newValue != null && newDuration == 0L) {
            // Assigning value directly requires this change to run on the main thread.
            owner.errorToastData.value =
                Event(
                    Exception(
                        owner.appContext.getString(
                            R.string.notification_damage_music_file
                        )
                    )
                )
        }
        // Clearing the track (null) resets the stored duration to 0 without any error.
        owner.trackDurationMs = newDuration
    }
}
