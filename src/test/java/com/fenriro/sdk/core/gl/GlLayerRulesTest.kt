package com.fenriro.sdk.core.gl

import com.fenriro.sdk.core.encoding.sync.EncoderVideoAudioSync
import com.fenriro.sdk.core.media.RecordingParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlLayerRulesTest {

    /** How the player and the camera fit a video into the screen surface. */
    @Test
    fun viewportFitting() {
        val viewport = GlViewport(720, 1280)
        GlViewport.setViewportHeightAlign(viewport, 1200, 1920, 1080, 1920)
        assertEquals(listOf(60, 0, 1080, 1920), listOf(viewport.x, viewport.y, viewport.width, viewport.height))
        GlViewport.setViewportZoomInside(viewport, 1080, 1920, 1920, 1080)
        assertEquals(listOf(0, 656, 1080, 608), listOf(viewport.x, viewport.y, viewport.width, viewport.height))
    }

    /** Audio timestamps follow from PCM byte counts, and a frame waits for both its video and audio. */
    @Test
    fun encodingTimingRules() {
        assertEquals(1_000_000_000L, RecordingParams.audioBufferPosition2TimeNanoSec(176_400))
        val sync = EncoderVideoAudioSync()
        sync.setEncodingStarted()
        sync.setVideoEncoded()
        Thread { Thread.sleep(100); sync.setAudioEncoded() }.start()
        val start = System.nanoTime()
        sync.waitForEncodingReady()
        assertTrue(System.nanoTime() - start >= 90_000_000L)
    }
}
