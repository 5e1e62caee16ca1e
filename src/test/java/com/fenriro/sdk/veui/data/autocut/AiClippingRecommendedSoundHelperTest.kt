/*
 * Tests AiClippingRecommendedSoundHelper with its collaborators built as reflection proxies. One
 * proxy is an effects repository that returns a single music effect. Another is a session helper
 * that returns an auto-cut session of two themes. A real AiClippingRepository is built over
 * further proxies. For each case the test calls prepareTracks and takes the first value of
 * tracksFlow. It checks that the themes become tracks with the playing one first, and that a track
 * matching no theme is built from the effect and put at the head.
 */
package com.fenriro.sdk.veui.data.autocut

import android.net.Uri
import android.os.ParcelUuid
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.ThemeProvider
import com.fenriro.sdk.core.data.autocut.AutoCutTrackLoader
import com.fenriro.sdk.ve.data.aiclipping.AiClippingApi
import com.fenriro.sdk.ve.data.aiclipping.AiClippingConfig
import com.fenriro.sdk.ve.data.aiclipping.AiClippingDataSource
import com.fenriro.sdk.ve.data.aiclipping.AiClippingJsonParser
import com.fenriro.sdk.ve.data.aiclipping.AiClippingRepository
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import com.fenriro.sdk.veui.data.session.AiClippingSession
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableAiClippingTheme
import com.fenriro.sdk.veui.data.session.SerializableAiClippingThemes
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.UUID

/** Auto cut's recommended sounds are the session's theme tracks, with the track that plays now first. */
@RunWith(RobolectricTestRunner::class)
class AiClippingRecommendedSoundHelperTest {

    /**
     * Every method of the proxy returns the answer registered under its name, or null for any
     * other name; overloads share one answer, T must be an interface, and an unanswered method
     * with a primitive return type, such as hashCode, throws NullPointerException.
     */
    private inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T {
        val byName = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            byName[method.name]
        } as T
    }

    /**
     * All themes share the 1000 to 21000 ms cut and 30000 ms duration; only the id-derived name,
     * artist and URLs differ.
     */
    private fun theme(id: String) = SerializableAiClippingTheme(
        trackId = id, trackName = "Song $id", trackArtist = "Artist $id", trackUrl = "https://tracks/$id.mp3",
        trackCoverUrl = "https://tracks/$id.png", subtitle = "Pop", trackStart = 1000, trackEnd = 21000,
        trackDuration = 30000, effects = emptyList(), videos = emptyList()
    )

    /**
     * Only the title and track URL vary between calls; the 45000 ms source duration is what a
     * track built from this effect reports.
     */
    private fun playing(title: String, url: String) = EditorMusicEffect(
        uuid = ParcelUuid(UUID.randomUUID()), sourceUri = Uri.parse("file:///music.mp3"), effectDurationMs = 5000,
        startOnSourceMs = 0, startOnTimelineMs = 0, volume = 1f, timelineIndex = 0,
        playUri = Uri.parse("file:///music.mp3"), normalSpeedEffectDurationMs = 5000, equalizerEffect = null,
        fadeEffect = FadeEffect.EMPTY, sourceTitle = title, sourceDurationMs = 45000, waveData = null,
        type = MusicEffectType.TRACK, sourceArtist = "Me", sourceTrackUrl = url
    )

    private fun tracksWhilePlaying(effect: EditorMusicEffect): List<AiClippingTrack> {
        // Themes are listed a then b, so b leading the result shows the playing track was moved
        // forward.
        val session = AiClippingSession(SerializableAiClippingThemes(0, listOf(theme("a"), theme("b")), null), 0f)
        // The repository's theme provider, API and track loader are proxies with no answers, and
        // the config holds empty strings.
        val repository = AiClippingRepository(
            answering<ThemeProvider>(), AiClippingJsonParser(),
            AiClippingDataSource(
                ApplicationProvider.getApplicationContext(), answering<AiClippingApi>(),
                AiClippingConfig("", ""), answering<AutoCutTrackLoader>()
            )
        )
        val helper = AiClippingRecommendedSoundHelper(
            answering<EffectsRepository>("getMusicEffects" to listOf(effect)),
            answering<EditorSessionHelper>("getAiClippingSession" to session),
            repository
        )
        // prepareTracks completes inside runBlocking before the flow's first value is taken.
        return runBlocking {
            helper.prepareTracks(null)
            helper.tracksFlow.first()
        }
    }

    @Test
    fun themesBecomeTracksAndTheTrackPlayingGoesFirst() {
        val themed = tracksWhilePlaying(playing("Song b", "https://tracks/b.mp3"))
        // The effect's title and URL equal theme b's, so b comes first and a follows.
        assertEquals(listOf("b", "a"), themed.map { it.id })
        // The matched track carries 0, 30000 and 30000 rather than the theme's 1000 to 21000 cut,
        // and false for the music-library flag.
        assertEquals(
            AiClippingTrack("b", "Song b", "Pop", "Artist b", "https://tracks/b.mp3", "https://tracks/b.png", 0, 30000, 30000, false),
            themed.first()
        )

        // A title and URL matching no theme still give a first track, taken from the effect: its
        // name, URL, 45000 ms source duration and a true library flag.
        val custom = tracksWhilePlaying(playing("My own", "https://elsewhere/own.mp3")).first()
        assertEquals(listOf("My own", "https://elsewhere/own.mp3", 45000L, true),
            listOf(custom.trackName, custom.trackUrl, custom.trackDuration, custom.isFromMusicLibrary))
    }
}
