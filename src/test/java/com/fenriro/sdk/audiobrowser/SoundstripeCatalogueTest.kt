package com.fenriro.sdk.audiobrowser

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.audiobrowser.domain.AudioContentResult
import com.fenriro.sdk.audiobrowser.domain.asCategories
import com.fenriro.sdk.audiobrowser.domain.asTracks
import com.fenriro.sdk.audiobrowser.local.LocalAudioDownloadManager
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeApiService
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeManager
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeRepository
import com.fenriro.sdk.core.license.FenriroLicenseManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import soundstripe.SoundstripeServer

/** The Soundstripe catalogue as the music browser's manager reads it: trending, playlists, tags, search. */
@RunWith(RobolectricTestRunner::class)
class SoundstripeCatalogueTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var soundstripe: SoundstripeServer

    @Before
    fun setUp() {
        soundstripe = SoundstripeServer.start()
        System.setProperty("fenriro.soundstripe.url", soundstripe.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("fenriro.soundstripe.url")
        soundstripe.stop()
    }

    @Test
    fun theCatalogueIsBrowsedByTrendingPlaylistTagAndSearch() = runBlocking {
        soundstripe.addArtist("ar1", "Trio")
        soundstripe.addSong("s1", "Blue Night", "ar1", 120.0, mapOf("mood" to "Calm"), byteArrayOf(1, 2))
        soundstripe.addSong("s2", "Road", "ar1", 90.0, mapOf("mood" to "Happy"), byteArrayOf(3))
        soundstripe.addPlaylist("p1", "Evening", listOf("s2"))
        // As AudioBrowserKoinModule joins them for the Soundstripe provider (the licence check is behind us; the
        // token only rides along as a header).
        FenriroLicenseManager.token = "token"
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val service = SoundstripeApiService(ARCloudInternetAvailabilityInterceptor(connectivity))
        val manager = SoundstripeManager(SoundstripeRepository(service, LocalAudioDownloadManager()))

        val main = manager.loadMainContent()
        assertEquals(listOf("Blue Night", "Road"), main.trendingTracks.map { it.source.title })
        assertEquals(listOf("Trio", "Trio"), main.trendingTracks.map { it.source.subtitle })
        assertEquals(soundstripe.baseUrl() + "/audio/s1.mp3", main.trendingTracks[0].source.uri.toString())
        assertEquals(120_000L, main.trendingTracks[0].source.durationMs)

        val playlist = main.playlists.single().data
        val inPlaylist = manager.loadTracksByCategory(playlist, null, 1) as AudioContentResult.Success
        assertEquals(listOf("Road"), inPlaylist.items.asTracks().map { it.source.title })

        val moods = (manager.loadTags("mood") as AudioContentResult.Success).items.asCategories()
        assertEquals(listOf("Calm", "Happy"), moods.map { it.data.title })
        val calm = manager.loadTracksByCategory(moods[0].data, "mood", 1) as AudioContentResult.Success
        assertEquals(listOf("Blue Night"), calm.items.asTracks().map { it.source.title })

        val found = manager.searchTracks("road", 1) as AudioContentResult.Success
        assertEquals(listOf("Road"), found.items.asTracks().map { it.source.title })
        // Retrofit encodes the query once: a title with a space is found as typed.
        val spaced = manager.searchTracks("blue night", 1) as AudioContentResult.Success
        assertEquals(listOf("Blue Night"), spaced.items.asTracks().map { it.source.title })
        // A song with no artist is listed without one.
        soundstripe.addSong("s3", "Rain", null, 60.0, emptyMap(), byteArrayOf(4))
        val rain = (manager.searchTracks("rain", 1) as AudioContentResult.Success).items.asTracks().single().source
        assertEquals("Rain" to null, rain.title to rain.subtitle)
    }
}
