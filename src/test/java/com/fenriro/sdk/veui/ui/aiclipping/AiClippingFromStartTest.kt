package com.fenriro.sdk.veui.ui.aiclipping

import aiclipping.AiClippingServer
import aiclipping.AutoCutThemeEngine
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.MediaStoreRows
import com.fenriro.sdk.audiobrowser.feedfm.AiClippingFenriroMusicTrackLoader
import com.fenriro.sdk.core.data.autocut.AutoCutTrackLoader
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.effects.ThemeProvider
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import com.fenriro.sdk.ve.data.aiclipping.AiClippingConfig
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.flow.R
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.databinding.FragmentAiClippingBinding
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.zendedex.spotlight.TestSession
import feedfm.FeedFmServer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The SDK's AI clipping start (behind a licence with auto cut and Fenriro music, set by the test): the gallery's two
 * videos open in the auto cut screen, whose themes come from the data server's and Feed.fm's stand-ins, cut by the
 * auto-cut engine's stand-in. The test's Koin setup puts them in place as a host would (the SDK's own config is
 * empty, its theme provider gives nothing and its track loader allows nothing).
 */
@RunWith(RobolectricTestRunner::class)
class AiClippingFromStartTest {

    private val aiClipping = AiClippingServer.start()
    private val feedFm = FeedFmServer.start()

    @After
    fun tearDown() {
        FenriroVideoEditor.release()
        System.clearProperty("fenriro.feedfm.url")
        aiClipping.stop()
        feedFm.stop()
    }

    @Test
    fun themesLoadAndThePickedOneIsCutAndExported() {
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [101], "supportAutoCut": true, "supportsFeedFM": true}}""")
        FenriroLicenseManager.token = "test-token" // as a granted initialize leaves it (Feed.fm's calls carry it)
        val connectivity = EditorHost.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        System.setProperty("fenriro.feedfm.url", feedFm.baseUrl())
        feedFm.addTrack("t1", "Blue Night", "Trio", 20_000, 0, 0, 0, false, ByteArray(64))
        feedFm.addTrack("t2", "Road", "Band", 30_000, 0, 0, 0, false, ByteArray(64))
        aiClipping.addTrack("t1", 1.0, 2.0, 3.0, 4.5)
        aiClipping.addTrack("t2", 0.0, 2.0, 4.0, 6.0, 8.0)
        aiClipping.addTemplate("pulse", "visual:acid_whip", "transition:fade")
        loadKoinModules(module {
            single { AiClippingConfig(aiClipping.dataUrl(), "") }
            single<ThemeProvider> { AutoCutThemeEngine() }
            single<AutoCutTrackLoader> { AiClippingFenriroMusicTrackLoader(get()) }
        })
        val videos = listOf(4_000L, 5_000L).mapIndexed { i, ms -> EditorHost.galleryVideo(i + 1L, ms) }
        // Each item's row holds its file's path, as the device's media store gives it (the engine reads the files).
        videos.forEachIndexed { i, uri -> val file = File(EditorHost.app.cacheDir, "${i + 1}.mp4")
            MediaStoreRows.add(i + 1L, file, "video/mp4", uri, columns = mapOf(MediaStore.MediaColumns.DATA to file.path)) }
        val activity = Robolectric.buildActivity(VideoCreationActivity::class.java,
            VideoCreationActivity.startFromAiClipping(EditorHost.app)).setup().get()
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.videoCreationFragmentContainer) }
        assertEquals(GalleryPagerFragment::class.java, screen()!!.javaClass)

        // The gallery's Next hands the picks on (GalleryPickTest takes the gallery's own steps).
        activity.handleGalleryResult(OpenGalleryMode.AI_CLIPPING, videos, Bundle.EMPTY)
        EditorHost.idle()
        val autoCut = screen() as AiClippingFragment
        val clips = autoCut.requireArguments().getParcelable<VideoRangeList>("videoList")!!.data
        assertEquals(videos.zip(listOf(4_000L, 5_000L)), clips.map { it.sourceUri to it.durationMs })

        // Both tracks' themes are listed; the first is applied with its track.
        val view = FragmentAiClippingBinding.bind(autoCut.requireView())
        val titles = { (0 until view.themesRecyclerView.childCount).map { view.themesRecyclerView.getChildAt(it).findViewById<TextView>(com.fenriro.sdk.veui.R.id.themeTitle).text.toString() } }
        TestSession.waitUntil("themes", Duration.ofMillis(100)) { titles() == listOf("Blue Night", "Road") && view.recommendedSoundTitleView.description.isNotEmpty() }
        assertEquals("Blue Night - Trio", view.recommendedSoundTitleView.description.toString())

        // Picking the second theme downloads its track and plays its cut: four 2 s cuts spread evenly over the 9 s of
        // the two videos (the second cut runs into the second video, so it comes in two pieces); Next exports it.
        TestSession.tapTarget(view.themesRecyclerView.getChildAt(1)).performClick()
        TestSession.waitUntil("second theme", Duration.ofMillis(100)) { view.recommendedSoundTitleView.description.toString() == "Road - Band" }
        view.topContainer.nextButton.performClick()
        EditorHost.idle()
        val cut = activity.viewModel.exportParamsHolder.exportTaskParams!!.videoRanges.data
        assertEquals(listOf(videos[0] to 0L..2_000L, videos[0] to 2_250L..4_000L, videos[1] to 0L..250L,
            videos[1] to 500L..2_500L, videos[1] to 2_750L..4_750L), cut.map { it.sourceUri to it.playFromMs..it.playToMs })
    }
}
