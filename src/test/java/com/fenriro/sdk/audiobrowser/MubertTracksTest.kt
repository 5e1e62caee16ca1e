/*
 * Reads Mubert's catalogue through MubertTrackLoader against a local Mubert server. The loader is
 * built by hand from its service, mappers and parser, with the connectivity manager set to Wi-Fi.
 * Before each test a fresh server gets one channel and the URL property; after each test both are
 * removed. One test walks from group to channel to generated tracks. The other shows that a
 * licence the server does not know comes back as a typed failure.
 */
package com.fenriro.sdk.audiobrowser

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.audiobrowser.data.MubertApiConfig
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.GetPlayMusicMapper
import com.fenriro.sdk.audiobrowser.mubert.MubertApiExceptionParser
import com.fenriro.sdk.audiobrowser.mubert.MubertApiService
import com.fenriro.sdk.audiobrowser.mubert.MubertTrackLoader
import com.fenriro.sdk.audiobrowser.mubert.RequestTracksMapper
import com.fenriro.sdk.audiobrowser.mubert.TrackStatusResultMapper
import com.fenriro.sdk.core.data.SortOrder
import com.fenriro.sdk.core.data.TrackType
import kotlinx.coroutines.runBlocking
import mubert.MubertServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Mubert's channels and generated tracks as the music browser's remote track loader reads them. */
@RunWith(RobolectricTestRunner::class)
class MubertTracksTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var mubert: MubertServer

    @Before
    fun setUp() {
        mubert = MubertServer.start("licence", "token")
        System.setProperty("fenriro.mubert.url", mubert.baseUrl())
        // The group is Calm and the channel Sunrise; the first test lists these names.
        mubert.addChannel(1, "Moods", 2, "Calm", 3, "Sunrise", listOf(byteArrayOf(1), byteArrayOf(2)))
    }

    @After
    fun tearDown() {
        // Cleared after each test, so the next test's server URL replaces it.
        System.clearProperty("fenriro.mubert.url")
        mubert.stop()
    }

    // As AudioBrowserKoinModule joins it as the "remoteTrackLoader".
    private fun loader(config: MubertApiConfig): MubertTrackLoader {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The interceptor reads this connectivity manager, so a Wi-Fi network must be set up
        // before requests are made.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        // One parser instance is shared by the mappers and the loader, so all of them turn API
        // errors into exceptions the same way.
        val parser = MubertApiExceptionParser()
        return MubertTrackLoader(
            context, MubertApiService(ARCloudInternetAvailabilityInterceptor(connectivity)), config,
            GetPlayMusicMapper(parser, context), RequestTracksMapper(parser), TrackStatusResultMapper(parser), parser,
        )
    }

    @Test
    fun aChannelsTracksAreGeneratedAndListed() = runBlocking {
        // Asks for three generated tracks, hence the titles Track 1 to Track 3 below.
        val loader = loader(MubertApiConfig(mubertLicence = "licence", mubertToken = "token", generatedTracksAmount = 3))
        // A null parent asks for the top level, which lists the group Calm.
        val groups = (loader.loadCategories(null, SortOrder.NONE, "") as Result.Data).data
        assertEquals(listOf("Calm"), groups.map { it.title })
        // Passing the group as the parent lists its channels, here only Sunrise.
        val channel = (loader.loadCategories(groups.single(), SortOrder.NONE, "") as Result.Data).data.single()
        assertEquals("Sunrise", channel.title)

        val tracks = (loader.loadTracks(channel, TrackType.TRACK, SortOrder.NONE, "", 0, 10) as Result.Data).data
        assertEquals(listOf("Track 1", "Track 2", "Track 3"), tracks.map { it.title })
        // Each track's Uri is on the local server, and each track lasts 30_000 ms.
        assertTrue(tracks.all { it.uri.toString().startsWith("http://127.0.0.1:") && it.durationMs == 30_000L })
    }

    @Test
    fun aWrongLicenceIsRefused() = runBlocking {
        // The server was started with "licence", so "other" is rejected before any category loads.
        val result = loader(MubertApiConfig(mubertLicence = "other", mubertToken = "token"))
            .loadCategories(null, SortOrder.NONE, "")
        // The cast fails the test unless the result is a Failure, and the exception must be the
        // wrong-key case.
        assertTrue((result as Result.Failure).exception is TrackLoadingException.ApiLicenseWrongKey)
    }
}
