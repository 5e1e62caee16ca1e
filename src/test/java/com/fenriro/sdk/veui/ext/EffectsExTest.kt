/*
 * Checks two list extensions on editor music effects. The first renumbers lanes: a list with a gap
 * in its lanes is closed up, and a list with no gap comes back as the same instance. The second
 * converts effects to their saved draft form, which must carry the play URI, the equalizer filter
 * text and the uuid.
 */
package com.fenriro.sdk.veui.ext

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** Timeline lanes and the draft form of the editor's music effects. */
@RunWith(RobolectricTestRunner::class)
class EffectsExTest {

    /**
     * Builds a three-second track on the given lane; its timeline start, both URIs and its title
     * all vary with the lane, so effects built for different lanes stay distinct.
     */
    private fun music(lane: Int) = EditorMusicEffect(
        uuid = ParcelUuid(UUID.randomUUID()),
        sourceUri = Uri.parse("file:///music/$lane.m4a"),
        effectDurationMs = 3000,
        startOnSourceMs = 0,
        startOnTimelineMs = 1000L * lane,
        volume = 0.5f,
        timelineIndex = lane,
        playUri = Uri.parse("file:///play/$lane.m4a"),
        normalSpeedEffectDurationMs = 3000,
        equalizerEffect = { "bass=g=5" },
        fadeEffect = FadeEffect(100, 200),
        sourceTitle = "track $lane",
        sourceDurationMs = 6000,
        waveData = null,
        type = MusicEffectType.TRACK
    )

    @Test
    fun removingAnEffectClosesItsLaneAndKeepsTheOrder() {
        val effects = listOf(music(3), music(0), music(1))

        val lanes = effects.invalidateTimelineIndexes()

        // Lanes 3, 0 and 1 leave a gap at 2, so the highest moves down to 2 while the others keep
        // their index and the list keeps its order.
        assertEquals(listOf(2, 0, 1), lanes.map { it.timelineIndex })
        // The expected 3 is one past the highest lane left, 2.
        assertEquals(3, lanes.maxTimelineIndex())
        val full = listOf(music(0), music(1))
        // Lanes 0 and 1 have no gap, so the very same list object must come back, not a copy.
        assertSame(full, full.invalidateTimelineIndexes())
    }

    @Test
    fun musicInADraftKeepsItsPlayUriAndEqualizerFilter() {
        val effect = music(1)

        val saved = listOf(effect).asSerializableList().single()

        assertEquals(effect.playUri, saved.playUri)
        // The equalizer is a lambda on the effect; the draft must hold the text it returns.
        assertEquals("bass=g=5", saved.equalizerEffectFilter)
        assertEquals(effect.uuid, saved.uuid)
    }
}
