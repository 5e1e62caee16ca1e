/*
 * Checks the Feed.fm music catalogue at two levels against a local FeedFmServer, reached through
 * the "fenriro.feedfm.url" system property. The first test builds a FeedFmManager by hand over the
 * API service, content provider, repository and download manager, then checks trending, category
 * and search results. The second opens the v2 editor with a licence granting Feed.fm and registers
 * FenriroMusicProvider as the "musicTrackProvider". It walks into the browser bottom sheet and
 * checks, through covered, which page is drawn over which. It also checks that the search parts
 * sit apart and that their text contrasts with backdrop. tearDown clears both properties and
 * releases FenriroVideoEditor after each test.
 */
package com.fenriro.sdk.audiobrowser

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentResult
import com.fenriro.sdk.audiobrowser.domain.asTracks
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmApiService
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmContentProvider
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmManager
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmRepository
import com.fenriro.sdk.audiobrowser.feedfm.FenriroMusicProvider
import com.fenriro.sdk.audiobrowser.local.LocalAudioDownloadManager
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2BottomSheet
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2MainFragment
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.databinding.BasePopupWindowLayoutBinding
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.EffectTypeAdapter
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2FromVideoCreationTest
import com.google.android.material.shape.MaterialShapeDrawable
import com.zendedex.spotlight.TestSession
import feedfm.FeedFmServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The Feed.fm catalogue as the music browser's manager reads it (trending tracks, a genre's tracks, search), and the
 * browser's pages as the v2 editor's Audio opens them.
 */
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
        System.clearProperty("fenriro.internet.probe.url")
        feedFm.stop()
        FenriroVideoEditor.release()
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
        // The list comparison is order-sensitive: the genres must come back as Jazz, then Rock.
        assertEquals(listOf("Jazz", "Rock"), main.genres.map { it.data.title })

        val rock = main.genres.single { it.data.title == "Rock" }.data
        // The cast fails the test on anything but a Success result.
        val rockTracks = manager.loadTracksByCategory(rock, null, 1) as AudioContentResult.Success
        assertEquals(listOf("Road"), rockTracks.items.asTracks().map { it.source.title })
        // Track URIs point at the server's /tracks/<id>.mp3 path, built from its base URL.
        assertEquals(feedFm.baseUrl() + "/tracks/t2.mp3", rockTracks.items.asTracks().single().source.uri.toString())

        // The query has leading spaces yet still matches t1, and a query that matches nothing
        // gives an empty Success rather than an error.
        val found = manager.searchTracks("  blue", 1) as AudioContentResult.Success
        assertEquals(listOf("t1"), found.items.map { (it as AudioContent.TrackState).source.id })
        assertTrue((manager.searchTracks("zzz", 1) as AudioContentResult.Success).items.isEmpty())
    }

    /**
     * The browser from the v2 editor's Audio -> Add audio: its first screen shows several sections; a genre's page and
     * the search page each show alone over the main page, with the search's field, Cancel and results apart.
     */
    @Test
    fun theBrowsersSectionsAndPagesShowFromTheEditor() {
        feedFm.addCategory("genres", 1, "Jazz")
        feedFm.addCategory("artists", 4, "Trio")
        feedFm.addTrack("t1", "Blue Night", "Trio", 120_000, 1, 0, 0, true, byteArrayOf(1, 2))
        feedFm.addTrack("t2", "Road", "Trio", 90_000, 2, 0, 0, false, byteArrayOf(3))
        // Licence state is set up before the editor opens: EditorHost.licensed, then a granted
        // licence whose JSON turns on supportsFeedFM, then the token.
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125], "supportsFeedFM": true}}""")
        FenriroLicenseManager.token = "token"
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        System.setProperty("fenriro.internet.probe.url", feedFm.baseUrl() + "/response.json")
        // An integrator's setting: Feed.fm's catalogue picks the music.
        loadKoinModules(module {
            single<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")) { FenriroMusicProvider() }
        })
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(EditorHost.clip("clip.mp4", 3_000)),
            extras = bundleOf("EXTRA_USE_EDITOR_V2" to true)), visible = true)
        val (editor, _, binding) = VideoEditorV2FromVideoCreationTest.openedEditor(activity)
        // Finds the Music row by its EffectType rather than by a fixed position, then clicks that
        // row.
        val music = (binding.effectsRecyclerView.adapter as EffectTypeAdapter).currentList.indexOfFirst { it.data == EffectType.MUSIC }
        TestSession.row(binding.effectsRecyclerView, music).performClick()
        // Waits until the latest popup window is showing, binds its content view and presses its
        // first button.
        BasePopupWindowLayoutBinding.bind(waitFor { shadowOf(EditorHost.app).latestPopupWindow?.takeIf { it.isShowing } }.contentView)
            .firstButton.performClick()
        // The browser is a bottom sheet tagged "ABV2" in the editor's child fragment manager; its
        // dialog's decor view is the root that all later lookups search.
        val browser = waitFor { editor.childFragmentManager.findFragmentByTag("ABV2") as? AudioBrowserV2BottomSheet }
        val screen = waitFor { browser.dialog?.window?.decorView }
        // shown waits until a TextView with that text exists under the screen; tap clicks the view
        // that TestSession picks as that text's tap target.
        fun shown(text: String) = waitFor { TestSession.textView(screen, text) }
        fun tap(text: String) = TestSession.tapTarget(shown(text)).performClick()

        // The first screen: the categories' header and grid, then the artists' header and row, as the list lays them out.
        val main = waitFor { browser.childFragmentManager.fragments.filterIsInstance<AudioBrowserV2MainFragment>().singleOrNull()?.view }
        val sections = main.findViewById<RecyclerView>(R.id.mainRecycler)
        // The first four adapter positions, the two section headers with their grid and row, must
        // all be on screen before their texts are checked.
        waitUntil { (0..3).all { sections.findViewHolderForAdapterPosition(it)?.itemView?.let(TestSession::onScreen) == true } }
        for (text in listOf("Categories", "Genres", "Artists", "View all")) assertNotNull(text, shown(text))
        val mainSearch = main.findViewById<View>(R.id.searchButton)

        tap("Genres")
        tap("Jazz")
        // On the Jazz page the track must be visible, while the main page's search button lies
        // under an opaque view drawn after it.
        assertFalse(covered(shown("Blue Night")))
        assertTrue(covered(mainSearch))
        // Back (the sheet's header) to the genres, then to the main page; a tap takes half a second to count again.
        val back = screen.findViewById<View>(R.id.musicLibraryCloseView)
        back.performClick()
        // The second press comes only once the genre list is back on screen.
        TestSession.waitUntil("the genres again", Duration.ofMillis(500)) { TestSession.textView(screen, "Jazz") != null }
        back.performClick()
        waitUntil { !covered(mainSearch) }

        mainSearch.performClick()
        val field = waitFor { screen.findViewById<TextView>(R.id.editorSearchTextView)?.takeIf(TestSession::onScreen) }
        // Typing is simulated by setting the text directly; Road must then be shown on the page.
        field.text = "road"
        val result = shown("Road")
        val cancel = screen.findViewById<TextView>(R.id.editorSearchCancelButton)
        assertFalse(covered(result))
        assertTrue(covered(mainSearch))
        // The global visible rects of the field, Cancel and the result must not overlap pairwise,
        // so none of them is drawn on top of another.
        val (fieldRect, cancelRect, resultRect) = listOf(field, cancel, result).map { Rect().apply { it.getGlobalVisibleRect(this) } }
        assertFalse(Rect.intersects(fieldRect, cancelRect) || Rect.intersects(fieldRect, resultRect) || Rect.intersects(cancelRect, resultRect))
        // The typed query and Cancel read on the page.
        for (text in listOf(field, cancel)) assertTrue(ColorUtils.calculateContrast(text.currentTextColor, backdrop(cancel)) >= 4.5)
    }

    /** Whether a view drawn after [view] (after it or a view it lies in, in their parents) hides it under a solid background. */
    private fun covered(view: View): Boolean {
        // The view's on-screen rect, which an opaque later sibling must fully contain to count as
        // covering it.
        val bounds = Rect().also { view.getGlobalVisibleRect(it) }
        // Walks up from the view through its ancestors. At each level it looks at the later
        // children of the parent, which draw after it, and counts one that is shown, has a
        // ColorDrawable with alpha 255, and has a global visible rect containing the bounds.
        // Example: a genre page added after the main page in the same container, with an opaque
        // colour and full size, covers the main search button. Translucent, shaped or non-colour
        // backgrounds never count.
        return generateSequence(view) { it.parent as? View }.any { inner ->
            val parent = inner.parent as? ViewGroup ?: return@any false
            (parent.indexOfChild(inner) + 1 until parent.childCount).map(parent::getChildAt).any { above ->
                above.isShown && (above.background as? ColorDrawable)?.color?.let(Color::alpha) == 255 &&
                    Rect().also { above.getGlobalVisibleRect(it) }.contains(bounds)
            }
        }
    }

    /** The colour that [view] is drawn on: the first solid background of the views it lies in. */
    private fun backdrop(view: View): Int = generateSequence(view) { it.parent as? View }.firstNotNullOf { inner ->
        when (val background = inner.background) {
            is ColorDrawable -> background.color
            is MaterialShapeDrawable -> background.fillColor?.defaultColor
            else -> null
        }?.takeIf { Color.alpha(it) == 255 }
    }

    /**
     * Both helpers pass TestSession a fixed failure message and a 100 ms Duration, so every UI
     * wait in this test reports the same way.
     */
    private fun <T : Any> waitFor(find: () -> T?): T = TestSession.waitFor("not shown in time", Duration.ofMillis(100), find)

    private fun waitUntil(done: () -> Boolean) = TestSession.waitUntil("not shown in time", Duration.ofMillis(100), done)
}
