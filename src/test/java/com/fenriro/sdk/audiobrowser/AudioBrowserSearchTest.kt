package com.fenriro.sdk.audiobrowser

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.audiobrowser.local.LocalAudioDownloadManager
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeApiService
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeManager
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeProvider
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeRepository
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2ViewModel
import com.fenriro.sdk.core.data.TrackDataValidatorImpl
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.ve.data.InternetConnectionManager
import com.fenriro.sdk.ve.flow.music.MusicDataExtractorImpl
import com.fenriro.sdk.veui.data.ExoAudioPlayer
import com.fenriro.sdk.veui.domain.utils.AudioDurationFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import soundstripe.SoundstripeServer

/** The music browser (V2) searches the Soundstripe catalogue and lists what it finds. */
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
        System.clearProperty("fenriro.soundstripe.url")
        soundstripe.stop()
    }

    @Test
    fun aSearchListsTheMatchingTracks() {
        soundstripe.addArtist("ar1", "Trio")
        soundstripe.addSong("s1", "Blue Night", "ar1", 120.0, mapOf("mood" to "Calm"), byteArrayOf(1, 2))
        soundstripe.addSong("s2", "Road", "ar1", 90.0, mapOf("mood" to "Happy"), byteArrayOf(3))
        FenriroLicenseManager.token = "token"
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val service = SoundstripeApiService(ARCloudInternetAvailabilityInterceptor(connectivity))
        // As AudioBrowserKoinModule builds the V2 browser when the music provider is Soundstripe's.
        val viewModel = AudioBrowserV2ViewModel(
            audioBrowserManager = SoundstripeManager(SoundstripeRepository(service, LocalAudioDownloadManager())),
            audioPlayer = ExoAudioPlayer(context),
            musicDataExtractor = MusicDataExtractorImpl(context, DurationExtractor(false)),
            connectionManager = InternetConnectionManager(context),
            durationFormatter = AudioDurationFormatter(),
            trackDataValidator = TrackDataValidatorImpl(DurationExtractor(false)),
            musicTrackProvider = SoundstripeProvider()
        )

        viewModel.searchTracks("blue night", loadFirstPage = true)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.tracksData.value.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("Blue Night"), viewModel.tracksData.value.orEmpty().map { it.source.title })
    }
}
