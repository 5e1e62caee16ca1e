/*
 * Finishes the current camera session when an unhandled event arrives, either closing the screen
 * after resetting music, LUT and mask, or staying and refreshing the session.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.lifecycle.Observer
import com.fenriro.sdk.core.ui.Event

internal class FinishInternalObserver<T>(
    private val fragment: CameraFragment,
    private val close: Boolean
) : Observer<Event<T?>> {

    override fun onChanged(event: Event<T?>) {
        event?.getContentIfNotHandled()?.let {
            with(fragment) {
                // Detaches the clearSessionData observers for this view lifecycle before the
                // reset, so none of them react afterwards.
                cameraViewModel.clearSessionData.removeObservers(viewLifecycleOwner)

                cameraViewModel.videoRecordingTimeline.clear()

                if (close) {
                    cameraViewModel.clearMusicTrack()
                    cameraViewModel.cancelLut()
                    cameraViewModel.cancelMask()
                    activity?.onBackPressed()
                } else {
                    cameraViewModel.updateCurrentSession()
                }
            }
        }
    }
}
