package com.fenriro.sdk.cameraui

import com.fenriro.sdk.cameraui.ui.CameraSpeed
import com.fenriro.sdk.cameraui.ui.CameraViewState
import com.fenriro.sdk.cameraui.ui.HandsFreeDialog
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Recording at a chosen speed after the hands-free countdown, within the fan's limit. Each test class runs in its own process (one signed-in user a process). */
@RunWith(RobolectricTestRunner::class)
class CameraRecordTest : CameraScreen() {
    @Test
    fun aFanRecordsAtTheChosenSpeedAfterTheHandsFreeCountdownWithinSixtySeconds() {
        val camera = openCameraFromTheRecordButton("camrecorder")
        val viewModel = camera.cameraViewModel
        val overlay = camera.binding.cameraOverlayView.cameraOverlayBinding
        // A fan (neither creator nor subscriber) records at most 60 s.
        assertEquals(60_000L, viewModel.maxRecordedTotalVideoDurationsMs)

        // The speed picker's choice, as its overlay callback hands it on.
        viewModel.setSpeed(CameraSpeed.X2.speed)
        tap(overlay.cameraOverlayTimerBtn)
        val handsFree = camera.childFragmentManager.fragments.filterIsInstance<HandsFreeDialog>().single()
        tap(handsFree.requireView().findViewById(com.fenriro.sdk.cameraui.R.id.handsFreeRecordButton))
        assertTrue(viewModel.cameraViewState.value is CameraViewState.RecordingWithTimerVideo)
        // The countdown runs on its own timer; then the camera records.
        waitFor("the countdown did not end") { viewModel.cameraViewState.value as? CameraViewState.RecordingVideo }
        waitFor("the encoder did not start") {
            cameraLog("RenderThread").firstOrNull { it.startsWith("startEncoder") && it.contains("speed = 2.0") }
        }
        // A stop before the shortest clip is kept waits until that length is reached.
        press(recordButton(camera))
        repeat(4) { settle() }
        assertTrue(viewModel.cameraViewState.value is CameraViewState.Normal)
    }
}
