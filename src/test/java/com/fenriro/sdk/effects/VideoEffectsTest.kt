package com.fenriro.sdk.effects

import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoEffectsTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** The licence's post-processing list decides which effects the providers hand out; each builds its own drawable. */
    @Test
    fun licensedEffectsAreBuiltThroughTheirProviders() {
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125, 201, 303]}}""", sessionValid = false)

        val visual = VideoEffectsHelper.provideVisualEffects(context)
        assertEquals(listOf("acid_whip", "zoom"), visual.map { it.id })
        assertEquals(listOf("AcidDrawable", "ZoomDrawable"), visual.map { it.provide().javaClass.simpleName })
        assertEquals(listOf("zoom"), VideoEffectsHelper.provideVisualEffects(context, listOf("zoom", "vhs")).map { it.id })
        assertEquals(listOf("RapidEffect"),
            VideoEffectsHelper.takeAvailableSpeedEffects(context).map { it.provide().javaClass.simpleName })
        assertEquals(listOf("asetrate=44100*2^(6/12),atempo=1/2^(6/12)"),
            VideoEffectsHelper.takeAvailableEqualizerEffects(context).map { it.provide().getFilterGraph() })
        val transitions = VideoEffectsHelper.provideTransitionEffects(context)
        assertEquals(27, transitions.size)
        assertEquals("WhipUpTransitionDrawable", transitions.first().provide().javaClass.simpleName)
    }

    /** With the licence server refusing the token, no licensed effect is handed out. */
    @Test
    fun refusedLicenceHandsOutNoEffects() {
        FenriroVideoEditor.initialize("any-token")
        assertThrows(IllegalArgumentException::class.java) { VideoEffectsHelper.provideVisualEffects(context) }
        assertThrows(IllegalArgumentException::class.java) { VideoEffectsHelper.takeAvailableEqualizerEffects(context) }
    }
}
