/*
 * Checks that CameraOverlayView shows and hides its controls by the CameraViewState assigned to
 * it. The test builds the overlay directly from the application context, sets a Normal state with
 * every control turned on, then a RecordingVideo state with only the record button and timeline,
 * and reads visibilities from the overlay's binding. Each assert follows its assignment directly,
 * with no looper idling, so the overlay applies the visibilities inside the setter.
 */
package com.fenriro.sdk.cameraui

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.cameraui.ui.CameraViewState
import com.fenriro.sdk.cameraui.ui.OverlayViewsStates
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The camera screen's controls follow the states its view model hands the overlay. */
@RunWith(RobolectricTestRunner::class)
class CameraOverlayTest {

    @Test
    fun recordingHidesAllButTheRecordButtonAndTheTimeline() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Set before the view is built, so its layout inflates against the app's theme and not the
        // application context's default one.
        context.setTheme(com.zendedex.spotlight.R.style.Theme_Spotlight)
        val overlay = CameraOverlayView(context)
        val controls = overlay.cameraOverlayBinding

        // Normal state with every flag on, the baseline the recording state is compared against.
        overlay.cameraViewState = CameraViewState.Normal(
            OverlayViewsStates(
                recordBtnState = true, cameraSwitchState = true, flashlightState = true, galleryState = true,
                timelineRecorderState = View.VISIBLE, closeState = View.VISIBLE
            )
        )
        assertEquals(View.VISIBLE, controls.cameraOverlaySwitchBtn.visibility)
        assertEquals(View.VISIBLE, controls.cameraOverlayGalleryBtn.visibility)
        // No next-button flag is passed here, and the Next button stays gone even in a fully
        // enabled Normal state.
        assertEquals(View.GONE, controls.cameraOverlayNextBtn.visibility)

        // As CameraViewModel.handleState builds the recording state: record button and timeline only.
        overlay.cameraViewState = CameraViewState.RecordingVideo(
            OverlayViewsStates(recordBtnState = true, timelineRecorderState = View.VISIBLE)
        )
        // In RecordingVideo only the two flags given keep their views visible.
        assertEquals(View.VISIBLE, controls.cameraOverlayRecordButtonContainer.visibility)
        assertEquals(View.VISIBLE, controls.cameraOverlayTimeLineRecorderView.visibility)
        // Switch, gallery and back were visible or enabled before; the recording state hides them
        // though no flag asked for it.
        assertEquals(View.GONE, controls.cameraOverlaySwitchBtn.visibility)
        assertEquals(View.GONE, controls.cameraOverlayGalleryBtn.visibility)
        assertEquals(View.GONE, controls.cameraOverlayBackView.visibility)
    }
}
