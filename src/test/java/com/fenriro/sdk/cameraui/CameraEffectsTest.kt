package com.fenriro.sdk.cameraui

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.core.view.children
import arcloud.ArEffectsCloudServer
import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.zendedex.spotlight.TestSession.waitFor
import facear.FaceArEffectPlayer
import facear.FaceArEffectPlayerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Colour filters and AR masks. Each test class runs in its own process (one signed-in user a process). */
@RunWith(RobolectricTestRunner::class)
class CameraEffectsTest : CameraScreen() {
    @Test
    fun aColourFilterAndAMaskAreAppliedAndRemovedThenTheCameraRecords() {
        val cloud = ArEffectsCloudServer.start()
        cloud.addEffect("Bunny", mapOf("config.json" to "{}"))
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        // The face-AR module joins the SDK's graph in place of the no-effects player; the cloud setting points here.
        loadKoinModules(module {
            single(named("arEffectsCloudUrl")) { cloud.catalogueUrl() }
            single<AREffectPlayerProvider> { FaceArEffectPlayerProvider(get(), get(), get()) }
        })
        val camera = openCameraFromTheRecordButton("camcolours")
        val viewModel = camera.cameraViewModel
        val overlay = camera.binding.cameraOverlayView.cameraOverlayBinding
        fun effect(name: String) = waitFor("no effect $name") {
            settle()
            overlay.cameraEffectsRv.children.firstOrNull { (it.tag as? CheckableArEffect)?.arEffect?.name == name }
        }

        // The filter bundled with the app ("mono"), uploaded as a 3D lookup table by the render thread.
        tap(overlay.cameraOverlayColorEffectsBtn)
        tap(effect("Mono"))
        assertEquals(true, viewModel.lutEffectAppliedData.value)
        assertTrue((effect("Mono").tag as CheckableArEffect).checked)
        tap(effect("Mono"))
        assertEquals(false, viewModel.lutEffectAppliedData.value)
        assertFalse((effect("Mono").tag as CheckableArEffect).checked)
        // A tap outside the list closes it, as the back button does.
        tap(overlay.cameraOverlayBackView)

        // A mask from the AR cloud: a tap downloads it and the player loads it.
        assertEquals(View.VISIBLE, overlay.cameraOverlayMasksBtn.visibility)
        tap(overlay.cameraOverlayMasksBtn)
        tap(effect("Bunny"))
        val player = GlobalContext.get().get<AREffectPlayerProvider>().provideCameraEffectPlayer() as FaceArEffectPlayer
        waitFor("the mask was not loaded") { player.loadedEffect?.takeIf { it.endsWith("/Bunny") } }
        assertEquals(true, viewModel.maskEffectAppliedData.value)
        // Later, the list opened again: the applied mask's second tap removes it.
        tap(overlay.cameraOverlayBackView)
        tap(overlay.cameraOverlayMasksBtn)
        tap(effect("Bunny"))
        assertNull(player.loadedEffect)
        assertEquals(false, viewModel.maskEffectAppliedData.value)
        tap(overlay.cameraOverlayBackView)

        // The render thread, which loaded the lookup table, still records.
        press(recordButton(camera))
        waitFor("the encoder did not start") { cameraLog("RenderThread").firstOrNull { it.startsWith("startEncoder") } }
        cloud.stop()
    }
}
