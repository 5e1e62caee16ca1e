/*
 * Drives a Koin-built AudioBrowserV2ViewModel against a local SoundstripeServer, whose base URL
 * reaches the code through the "fenriro.soundstripe.url" system property. The test sets up Wi-Fi
 * with internet capability and registers SoundstripeProvider as the "musicTrackProvider". It then
 * fires the network callbacks so the browser checks its connection at a probe URL on the same
 * server. It searches, waits for results, plays and selects the single track, and expects that
 * track applied as a local file in the draft's audio folder holding the served bytes.
 */
package com.fenriro.sdk.audiobrowser

import android.content.Context
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.MediaStoreRows
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeProvider
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2ViewModel
import com.fenriro.sdk.audiobrowser.ui.AudioContentAction
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.zendedex.spotlight.TestSession
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.util.DataSource
import soundstripe.SoundstripeServer

/** The music browser (V2) searches the Soundstripe catalogue, lists what it finds and downloads the pick. */
@RunWith(RobolectricTestRunner::class)
class AudioBrowserSearchTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var soundstripe: SoundstripeServer

    @Before
    fun setUp() {
        soundstripe = SoundstripeServer.start()
        System.setProperty("fenriro.soundstripe.url", soundstripe.baseUrl())
    }

    @After
    fun tearDown() {
        // Both properties are cleared after every test, since system properties persist across
        // tests in the same JVM.
        System.clearProperty("fenriro.soundstripe.url")
        System.clearProperty("fenriro.internet.probe.url")
        soundstripe.stop()
    }

    @Test
    fun aSearchListsTheMatchingTracks() {
        soundstripe.addArtist("ar1", "Trio")
        // This song's body is toneWav(1). The final assertion compares the downloaded file with a
        // fresh toneWav(1), which matches because the function builds the same bytes on every
        // call.
        soundstripe.addSong("s1", "Blue Night", "ar1", 1.0, mapOf("mood" to "Calm"), MediaStoreRows.toneWav(1))
        soundstripe.addSong("s2", "Road", "ar1", 90.0, mapOf("mood" to "Happy"), byteArrayOf(3))
        FenriroLicenseManager.token = "token"
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        // An integrator's setting: Soundstripe's catalogue; the V2 browser is then built by AudioBrowserKoinModule.
        loadKoinModules(module {
            // Registered before the view model is resolved on the next line, so the browser the
            // module builds picks up the Soundstripe provider.
            single<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")) { SoundstripeProvider() }
        })
        val viewModel = GlobalContext.get().get<AudioBrowserV2ViewModel>()
        // The device's network comes up; the browser's connection check reaches the stand-in.
        System.setProperty("fenriro.internet.probe.url", soundstripe.baseUrl() + "/v1/tags")
        // The probe URL is set just before this, so the connection check these callbacks start
        // uses the server's tags endpoint. onAvailable is called on every callback registered with
        // the shadow connectivity manager.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }

        viewModel.searchTracks("blue night", loadFirstPage = true)
        // The search runs asynchronously, so the test waits until tracksData is non-empty before
        // asserting that only the title match is listed.
        TestSession.waitUntil("search results") { !viewModel.tracksData.value.isNullOrEmpty() }
        assertEquals(listOf("Blue Night"), viewModel.tracksData.value.orEmpty().map { it.source.title })

        TestSession.waitUntil("connection") { viewModel.isConnected }
        // The device reads the downloaded file's length.
        val download = File(GlobalContext.get().get<DraftManager>().getStorageProvider().audioDir, "Blue Night.mp3")
        // KEY_DURATION is in microseconds, so 1,000,000 is one second, the length of toneWav(1).
        // The track is registered under the exact file URI the download will write, before the
        // download happens.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.fromFile(download), null),
            MediaFormat.createAudioFormat("audio/raw", 8_000, 1).apply { setLong(MediaFormat.KEY_DURATION, 1_000_000L) }, ByteArray(64))
        // Picking it (play, then accept) downloads it into the project's audio folder and applies the local copy.
        viewModel.trackAdapterCallback.onTogglePlayback(viewModel.tracksData.value!!.single())
        viewModel.trackAdapterCallback.onTrackSelected(viewModel.tracksData.value!!.single())
        TestSession.waitUntil("the picked track applied") { viewModel.audioContentActionData.value?.peekContent() is AudioContentAction.ApplyTrack }
        val applied = (viewModel.audioContentActionData.value!!.peekContent() as AudioContentAction.ApplyTrack).track
        assertEquals(TrackSource.LOCAL, applied.trackSource)
        assertEquals(download.path, applied.uri.path)
        assertArrayEquals(MediaStoreRows.toneWav(1), download.readBytes())
    }
}
