package com.fenriro.sdk.cameraui.ui

import android.view.View
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding

/**
 * Listener for handling changes in record mode during layout changes.
 * This class listens for layout changes and updates the record mode in the camera overlay view accordingly.
 *
 * @param binding The binding for the camera fragment that contains the camera overlay view.
 * @param newRecordMode The new record mode to be set when the layout changes.
 */
internal class RecordModeLayoutListener(
    private val binding: FragmentCameraBinding,
    private val newRecordMode: RecordMode
) : View.OnLayoutChangeListener {
    /**
     * Called when a layout change event occurs on the target view.
     * It removes the listener to avoid multiple calls and updates the record mode in the camera overlay view.
     *
     * @param v The view that triggered the layout change.
     * @param left The left position of the layout change.
     * @param top The top position of the layout change.
     * @param right The right position of the layout change.
     * @param bottom The bottom position of the layout change.
     * @param oldLeft The previous left position of the layout.
     * @param oldTop The previous top position of the layout.
     * @param oldRight The previous right position of the layout.
     * @param oldBottom The previous bottom position of the layout.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first so the mode is applied once, on the first layout pass, and not again on
        // later layouts.
        v.removeOnLayoutChangeListener(this)
        // Each deferred event adds its own listener, so several pending modes are applied in the
        // order they were added, and the last one wins.
        binding.cameraOverlayView.recordMode = newRecordMode
    }
}
