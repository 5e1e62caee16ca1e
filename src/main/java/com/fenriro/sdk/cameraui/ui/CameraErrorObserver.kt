/*
 * Shows a fixed recording-error snackbar on the camera parent view for each unhandled camera error
 * event, and logs the event content as a warning.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.lifecycle.Observer
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.ext.showSnackbar

internal class CameraErrorObserver<T>(private val binding: FragmentCameraBinding) : Observer<Event<T?>> {

    override fun onChanged(event: Event<T?>) {
        event?.getContentIfNotHandled()?.let {
            // Users see the same message for every error, and the details go only to the log.
            binding.cameraParentView.showSnackbar(R.string.err_camera_recording)
            SdkLogger.warning("CameraFragment", "Camera error: $it")
        }
    }
}
