package com.fenriro.sdk.effects

import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.veui.domain.EditorEffects
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoEffectsTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /**
     * The editors' effect lists as the SDK's graph joins them (VideoEffectsHelper behind the licence's post-processing
     * list): the licensed effects, named, visual ones in the SDK's order, each building its own drawable or filter.
     */
    @Test
    fun editorsOfferTheLicensedEffects() {
        TestLicence.grant("""{"veSdk": {"ppEffects": [149, 125, 101, 201, 303]}}""")

        val effects = GlobalContext.get().get<EditorEffects>()
        assertEquals(listOf("Acid-whip", "Mirror", "Zoom"), effects.visual.map { context.getString(it.nameRes) })
        assertEquals(listOf("zoom"), VideoEffectsHelper.provideVisualEffects(context, listOf("zoom", "vhs")).map { it.id })
        assertEquals(listOf("AcidDrawable", "MirrorDrawable", "ZoomDrawable"),
            effects.visual.map { it.provide().javaClass.simpleName })
        assertEquals(listOf("Rapid"), effects.time.map { context.getString(it.nameRes) })
        assertEquals("RapidEffect", effects.time.single().provide().javaClass.simpleName)
        assertEquals(listOf("Elf"), effects.equalizer.map { context.getString(it.nameRes) })
        assertEquals("asetrate=44100*2^(6/12),atempo=1/2^(6/12)", effects.equalizer.single().provide().getFilterGraph())
        assertEquals(27, effects.transitions.size)
        assertEquals("Whip up", context.getString(effects.transitions.first().titleRes))
        assertEquals("WhipUpTransitionDrawable", effects.transitions.first().provide().javaClass.simpleName)
    }

    /** With the licence server refusing the token, no licensed effect is handed out. */
    @Test
    fun refusedLicenceHandsOutNoEffects() {
        FenriroVideoEditor.initialize("any-token")
        assertThrows(IllegalArgumentException::class.java) { VideoEffectsHelper.provideVisualEffects(context) }
        assertThrows(IllegalArgumentException::class.java) { VideoEffectsHelper.takeAvailableEqualizerEffects(context) }
    }
}
