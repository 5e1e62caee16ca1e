/*
 * Reads the Soundstripe catalogue through SoundstripeManager against a local Soundstripe server.
 * The manager is built over SoundstripeRepository and SoundstripeApiService, with the connectivity
 * manager set to Wi-Fi and a licence token set. Each test adds artists, songs and playlists, then
 * reads trending tracks, playlists, tag lists, searches and pages. Results come back as
 * AudioContentResult.Success, whose items asTracks and asCategories split into tracks and
 * categories. The paging test shows a page holds eight tracks, and that existsNextPage depends on
 * whether the last page came back full.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
        // Points the service at this server; it is set before any manager is built, since
        // manager() runs inside each test.
        System.setProperty("fenriro.soundstripe.url", soundstripe.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("fenriro.soundstripe.url")
        soundstripe.stop()
    }

    /**
     * As AudioBrowserKoinModule joins them for the Soundstripe provider (the licence check is behind us; the token only
     * rides along as a header).
     */
    private fun manager(): SoundstripeManager {
        // Only the token is set here, with no licence grant, as the KDoc above notes.
        FenriroLicenseManager.token = "token"
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val service = SoundstripeApiService(ARCloudInternetAvailabilityInterceptor(connectivity))
        // The same service feeds every call, so songs added later in a test, like Rain, show up in
        // searches.
        return SoundstripeManager(SoundstripeRepository(service, LocalAudioDownloadManager()))
    }

    @Test
    fun theCatalogueIsBrowsedByTrendingPlaylistTagAndSearch() = runBlocking {
        soundstripe.addArtist("ar1", "Trio")
        // Durations are in seconds: 120.0 becomes the 120_000 ms checked below.
        soundstripe.addSong("s1", "Blue Night", "ar1", 120.0, mapOf("mood" to "Calm"), byteArrayOf(1, 2))
        soundstripe.addSong("s2", "Road", "ar1", 90.0, mapOf("mood" to "Happy"), byteArrayOf(3))
        soundstripe.addPlaylist("p1", "Evening", listOf("s2"))
        val manager = manager()

        val main = manager.loadMainContent()
        // Trending lists both songs in the order they were added, each with its artist as
        // subtitle.
        assertEquals(listOf("Blue Night", "Road"), main.trendingTracks.map { it.source.title })
        assertEquals(listOf("Trio", "Trio"), main.trendingTracks.map { it.source.subtitle })
        // A song's Uri is the server's base URL plus /audio/ and its id with .mp3.
        assertEquals(soundstripe.baseUrl() + "/audio/s1.mp3", main.trendingTracks[0].source.uri.toString())
        assertEquals(120_000L, main.trendingTracks[0].source.durationMs)

        val playlist = main.playlists.single().data
        // Page 1 of the playlist holds only s2, Road, the one song it lists.
        val inPlaylist = manager.loadTracksByCategory(playlist, null, 1) as AudioContentResult.Success
        assertEquals(listOf("Road"), inPlaylist.items.asTracks().map { it.source.title })

        // The mood tag values become categories, sorted here as Calm, then Happy.
        val moods = (manager.loadTags("mood") as AudioContentResult.Success).items.asCategories()
        assertEquals(listOf("Calm", "Happy"), moods.map { it.data.title })
        // moods[0] is Calm, so with the tag name "mood" only Blue Night matches.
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
        // Title and subtitle are compared as one pair, so a missing artist must come back as a
        // null subtitle.
        assertEquals("Rain" to null, rain.title to rain.subtitle)
    }

    @Test
    fun aLongPlaylistIsListedPageAfterPage() = runBlocking {
        soundstripe.addArtist("ar1", "Trio")
        val titles = (1..10).map { "Song $it" }
        // Ids run s0 to s9 while titles run Song 1 to Song 10, since the id takes the index and
        // the title takes the value.
        titles.forEachIndexed { index, title -> soundstripe.addSong("s$index", title, "ar1", 60.0, emptyMap(), byteArrayOf(1)) }
        soundstripe.addPlaylist("p1", "Evening", titles.indices.map { "s$it" })
        val manager = manager()
        val playlist = manager.loadMainContent().playlists.single().data

        // The browser asks for the first page as the playlist opens, then for the next one as "load more" is tapped.
        val first = manager.loadTracksByCategory(playlist, null, manager.getPageNumber(true)) as AudioContentResult.Success
        assertEquals(titles.take(8), first.items.asTracks().map { it.source.title })
        // A full page of eight means there may be more.
        assertTrue(manager.existsNextPage())
        // getPageNumber(false) moves to the next page, which holds the two remaining songs, Song 9
        // and Song 10.
        val second = manager.loadTracksByCategory(playlist, null, manager.getPageNumber(false)) as AudioContentResult.Success
        assertEquals(titles.drop(8), second.items.asTracks().map { it.source.title })
        // Two is fewer than eight, so no further page is offered.
        assertFalse(manager.existsNextPage())

        // A playlist of just one full page offers one more, which holds nothing and ends the list.
        soundstripe.addPlaylist("p2", "Morning", titles.indices.take(8).map { "s$it" })
        // With two playlists now listed, Morning is picked by title rather than by single().
        val morning = manager.loadMainContent().playlists.map { it.data }.single { it.title == "Morning" }
        val full = manager.loadTracksByCategory(morning, null, manager.getPageNumber(true)) as AudioContentResult.Success
        assertEquals(titles.take(8), full.items.asTracks().map { it.source.title })
        // Because the first page was full, the next one is still requested; it comes back empty.
        val past = manager.loadTracksByCategory(morning, null, manager.getPageNumber(false)) as AudioContentResult.Success
        assertEquals(emptyList<String>(), past.items.asTracks().map { it.source.title })
        // The empty page ends the list.
        assertFalse(manager.existsNextPage())
    }
}
