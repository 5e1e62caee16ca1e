/*
 * Runs the V1 Mubert browser against a local Mubert server, then opens it from the editor's music
 * screen. The server's URL reaches the SDK through a system property. The connectivity manager is
 * given Wi-Fi on the active network. The view model from Koin is stepped from group to channel to
 * track, and the track is downloaded to a file. The test then opens the editor, taps Music and Add
 * track, and checks that the browser lists the group without the connection-error button. The
 * finally block clears the property and stops the server even when an assertion fails.
 */
package com.fenriro.sdk.audiobrowser

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.MubertApiConfig
import com.fenriro.sdk.audiobrowser.domain.AudioBrowserMusicProvider
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV1ViewModel
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.zendedex.spotlight.TestSession
import java.io.File
import mubert.MubertServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The V1 music browser over Mubert's catalogue: a group's channel is opened and its generated track downloaded; the music editor opens it. */
@RunWith(RobolectricTestRunner::class)
class MubertBrowserTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    @Test
    fun aChannelsTrackIsDownloadedIntoTheProject() {
        // The licence and token here match the MubertApiConfig bound below, so requests are not
        // refused.
        val mubert = MubertServer.start("licence", "token")
        try {
            // Set before the view model is resolved from Koin, so it reaches this server.
            System.setProperty("fenriro.mubert.url", mubert.baseUrl())
            // Sets up one channel, Sunrise, under the group Calm, whose track bytes 5, 6, 7 are
            // compared with the downloaded file.
            mubert.addChannel(1, "Moods", 2, "Calm", 3, "Sunrise", listOf(byteArrayOf(5, 6, 7)))
            val context = ApplicationProvider.getApplicationContext<Context>()
            val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
            val wifi = ShadowNetworkCapabilities.newInstance()
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            // Marks the active network as Wi-Fi, so the connectivity manager reports a connection.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
            // An integrator's Mubert licence turns the V1 browser to Mubert; AudioBrowserKoinModule builds the rest.
            loadKoinModules(module {
                // generatedTracksAmount = 1 gives exactly one track, which single() below
                // requires.
                single { MubertApiConfig(mubertLicence = "licence", mubertToken = "token", generatedTracksAmount = 1) }
            })
            val viewModel = GlobalContext.get().get<AudioBrowserV1ViewModel>()

            // The list on screen once it differs from [before].
            fun shown(before: List<BrowserTrackData> = emptyList()) = TestSession.waitFor("tracks shown") {
                (viewModel.currentStateData.value?.loadingStatus as? LoadingStatus.Success)?.trackList
                    ?.takeIf { it.isNotEmpty() && it != before }
            }
            // Each later call passes the previous list, so it waits for the next level rather than
            // returning the list still in state.
            val groups = shown()
            assertEquals(listOf("Calm"), groups.map { (it as BrowserTrackData.Category).trackCategory.title })
            // Opening a group's category lists its channels; opening a channel's category then
            // lists its generated tracks.
            viewModel.openCategory(groups.single() as BrowserTrackData.Category)
            val channels = shown(groups)
            assertEquals(listOf("Sunrise"), channels.map { (it as BrowserTrackData.Category).trackCategory.title })
            viewModel.openCategory(channels.single() as BrowserTrackData.Category)
            val track = shown(channels).single() as BrowserTrackData.Track

            viewModel.downloadTrack(track)
            TestSession.waitUntil("downloaded") { viewModel.currentStateData.value?.downloadedTrack != null }
            // The download's Uri path names a local file; its name joins the channel and track
            // titles, "Sunrise" and "Track 1", with an underscore.
            val file = File(viewModel.currentStateData.value!!.downloadedTrack!!.uri.path!!)
            assertEquals("Sunrise_Track 1", file.nameWithoutExtension)
            assertArrayEquals(byteArrayOf(5, 6, 7), file.readBytes())

            // From the host's start: the music editor's Add track opens the browser, its groups listed, no Try again.
            EditorHost.licensed()
            // Without this binding the music editor's Add track would not open this browser.
            loadKoinModules(module {
                single<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")) { AudioBrowserMusicProvider() }
            })
            // Opens the editor on a single 3_000 ms clip; visible = true is needed for the taps
            // that follow.
            val activity = EditorHost.open(VideoCreationActivity.startFromEditor(context, arrayOf(EditorHost.clip("clip.mp4", 3_000))), visible = true)
            EditorHost.tap { FragmentEditorBinding.bind(activity.supportFragmentManager.findFragmentByTag("EditorFragment")!!.requireView())
                .editorOverlayView.binding.editorActionsView.binding.editorMusicBtn }
            // Waits until the music editor has a view, since Add track is looked up inside it.
            val music = TestSession.waitFor("music editor") { activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment")?.takeIf { it.view != null } }
            val addTrack = TestSession.waitFor("Add track") { TestSession.textView(music.requireView(), "Add track") }
            EditorHost.idle(1) // past the actions' double-tap guard
            TestSession.tapTarget(addTrack).performClick()
            // Waits until the sheet shows the group "Calm", which means the catalogue loaded
            // inside the editor too.
            val browser = TestSession.waitFor("the browser's groups") {
                music.childFragmentManager.findFragmentByTag("AudioBrowserBottomSheet")?.view?.takeIf { TestSession.textView(it, "Calm") != null }
            }
            // The connection-error button must be off screen, which shows the Wi-Fi setup above
            // reached the browser.
            assertFalse(TestSession.onScreen(browser.findViewById(R.id.audioBrowserConnectionErrorBtn)))
        } finally {
            // Runs even if an assertion fails, so the URL does not carry into other tests and the
            // server port is freed.
            System.clearProperty("fenriro.mubert.url")
            mubert.stop()
        }
    }
}
