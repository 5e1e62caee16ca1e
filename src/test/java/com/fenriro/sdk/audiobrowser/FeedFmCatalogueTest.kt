package com.fenriro.sdk.audiobrowser

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentResult
import com.fenriro.sdk.audiobrowser.domain.asTracks
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmApiService
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmContentProvider
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmManager
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmRepository
import com.fenriro.sdk.audiobrowser.local.LocalAudioDownloadManager
import feedfm.FeedFmServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The Feed.fm catalogue as the music browser's manager reads it: trending tracks, a genre's tracks, search. */
@RunWith(RobolectricTestRunner::class)
class FeedFmCatalogueTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var feedFm: FeedFmServer

    @Before
    fun setUp() {
        feedFm = FeedFmServer.start()
        System.setProperty("fenriro.feedfm.url", feedFm.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("fenriro.feedfm.url")
        feedFm.stop()
    }

    @Test
    fun theCatalogueIsBrowsedByTrendingGenreAndSearch() = runBlocking {
        feedFm.addCategory("genres", 1, "Jazz")
        feedFm.addCategory("genres", 2, "Rock")
        feedFm.addTrack("t1", "Blue Night", "Trio", 120_000, 1, 0, 0, true, byteArrayOf(1, 2))
        feedFm.addTrack("t2", "Road", "Band", 90_000, 2, 0, 0, false, byteArrayOf(3))
        // As AudioBrowserKoinModule joins them for the Fenriro music provider (the licence check is behind us).
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val service = FeedFmApiService(context, ARCloudInternetAvailabilityInterceptor(connectivity))
        val manager = FeedFmManager(
            FeedFmRepository(FeedFmContentProvider(service, mapOf("API_KEY" to "")), LocalAudioDownloadManager()),
            context.resources,
        )

        val main = manager.loadMainContent()
        assertEquals(listOf("Blue Night"), main.trendingTracks.map { it.source.title })
        assertEquals(listOf("Jazz", "Rock"), main.genres.map { it.data.title })

        val rock = main.genres.single { it.data.title == "Rock" }.data
        val rockTracks = manager.loadTracksByCategory(rock, null, 1) as AudioContentResult.Success
        assertEquals(listOf("Road"), rockTracks.items.asTracks().map { it.source.title })
        assertEquals(feedFm.baseUrl() + "/tracks/t2.mp3", rockTracks.items.asTracks().single().source.uri.toString())

        val found = manager.searchTracks("  blue", 1) as AudioContentResult.Success
        assertEquals(listOf("t1"), found.items.map { (it as AudioContent.TrackState).source.id })
        assertTrue((manager.searchTracks("zzz", 1) as AudioContentResult.Success).items.isEmpty())
    }
}
