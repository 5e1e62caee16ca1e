package com.fenriro.sdk.cameraui

import android.view.View
import com.fenriro.sdk.cameraui.ui.CameraViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 4: colour filters and masks. Each test class runs in its own process (one signed-in user a process). */
@RunWith(RobolectricTestRunner::class)
class CameraEffectsTest : CameraScreen() {
    @Test
    fun theColourFiltersListOpensWhileMasksWaitForAnArEffectPlayer() {
        val camera = openCameraFromTheRecordButton("camcolours")
        val overlay = camera.binding.cameraOverlayView.cameraOverlayBinding
        // Masks need an AR effect player that can apply effects; the SDK's SimpleEffectPlayer only passes frames on.
        assertEquals(View.GONE, overlay.cameraOverlayMasksBtn.visibility)
        tap(overlay.cameraOverlayColorEffectsBtn)
        assertTrue(camera.cameraViewModel.cameraViewState.value is CameraViewState.ToggleColorEffects)
        assertEquals(View.VISIBLE, overlay.cameraEffectsParentView.visibility)
        // The list starts with the "no filter" entry, checked.
        assertTrue(camera.cameraViewModel.checkableLutsData.value!!.first().checked)
    }
}
