package com.fenriro.sdk.cameraui.ui

import androidx.lifecycle.Observer
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding
import com.fenriro.sdk.core.ui.Event

/**
 * Delivers each record-mode event to the overlay once, deferring it until the overlay has a
 * finished layout so the mode is applied to real sizes.
 */
internal class RecordModeObserver<T>(
    private val binding: FragmentCameraBinding
) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        val content = value?.getContentIfNotHandled()
            ?: return
        // The cast throws ClassCastException if T is used with content that is not a RecordMode.
        val changedRecordMode = content as RecordMode
        if (binding.cameraOverlayView.isLaidOut && !binding.cameraOverlayView.isLayoutRequested) {
            // In case if the layout is already done and there is no requested layouts
            binding.cameraOverlayView.recordMode = changedRecordMode
        } else {
            // Otherwise, we'll wait until the layout is done
            binding.cameraOverlayView.addOnLayoutChangeListener(
                RecordModeLayoutListener(binding, changedRecordMode)
            )
        }
    }
}
