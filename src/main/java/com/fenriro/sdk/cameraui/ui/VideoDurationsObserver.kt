/*
 * Passes recorded video durations from unhandled events to the camera overlay and logs them at
 * debug level.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.lifecycle.Observer
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event

internal class VideoDurationsObserver<T>(private val binding: FragmentCameraBinding) : Observer<Event<T?>> {

    override fun onChanged(event: Event<T?>) {
        event?.getContentIfNotHandled()?.let {
            SdkLogger.debug("CameraFragment", "cameraRecordingFinished VIDEO_DURATIONS:$it")
            // The content must be a List<Long>, and the same list first sets the overlay durations
            // and then finishes the recording display.
            binding.cameraOverlayView.setVideoDurations(it as List<Long>)
            binding.cameraOverlayView.onVideoRecordingFinished(durationList = it as List<Long>)
        }
    }
}
