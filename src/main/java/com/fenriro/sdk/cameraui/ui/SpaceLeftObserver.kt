/*
 * Shows a no-space-left snackbar on the camera parent view each time an event with unhandled
 * content arrives.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.lifecycle.Observer
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.ext.showSnackbar

internal class SpaceLeftObserver<T>(
    private val binding: FragmentCameraBinding
) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        // A null result stops here and shows nothing; the content itself is never used.
        value?.getContentIfNotHandled()
            ?: return
        binding.cameraParentView.showSnackbar(R.string.err_no_space_left_recording)
    }
}
