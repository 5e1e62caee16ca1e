package com.zendedex.spotlight.presentation.songs

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.presentation.songs.category.CategoryFragment
import com.zendedex.spotlight.presentation.songs.itunes.ITunesManager
import com.zendedex.spotlight.presentation.songs.search.TrackListFragment
import itunes.ITunesServer
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Record, picking a song: the iTunes search (its stand-in) pages through the matches, and a picked song's preview is
 * fetched to the cache; the record tab's search field lists the matches under it, and its clear button empties it.
 */
@RunWith(RobolectricTestRunner::class)
class ITunesSearchTest {
    /** Each test has its own search stand-in, which the app's iTunes client must not keep from the previous one. */
    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons(ITunesManager::class.java)

    @Test
    fun searchesPagesAndDownloadsThePickedSong() {
        val iTunes = ITunesServer.start()
        try {
            System.setProperty("spotlight.itunes.url", iTunes.baseUrl())
            val preview = byteArrayOf(1, 2, 3, 4)
            iTunes.addSong(11, "Dancing Queen", "ABBA", preview)
            iTunes.addSong(12, "Waterloo", "ABBA", byteArrayOf(5))
            iTunes.addSong(13, "Dance Monkey", "Tones and I", byteArrayOf(6))
            val manager = ITunesManager.getInstance()

            val first = manager.getTrackList("danc", 0, 1).blockingGet()
            assertEquals(listOf("Dancing Queen"), first.map { it.trackName })
            assertEquals(listOf("Dance Monkey"), manager.getTrackList("danc", 1, 1).blockingGet().map { it.trackName })
            assertTrue(manager.getTrackList("danc", 2, 1).blockingGet().isEmpty())
            assertEquals("Waterloo - ABBA", manager.getTrack("12").blockingGet().displayName)

            val context: Context = ApplicationProvider.getApplicationContext()
            val song = first.single()
            song.download(context).blockingAwait()
            assertTrue(song.isDownloaded)
            assertArrayEquals(preview, File(song.getSongFilePath(context)).readBytes())
        } finally {
            iTunes.stop()
        }
    }

    @Test
    fun theRecordTabsSearchListsTheMatchesUnderItsField() {
        val iTunes = ITunesServer.start()
        try {
            System.setProperty("spotlight.itunes.url", iTunes.baseUrl())
            iTunes.addSong(13, "Dance Monkey", "Tones and I", byteArrayOf(6))
            TestSession.signInThroughApp("seeker" + System.nanoTime() % 100000)
            val main = TestSession.launch().get()
            main.findViewById<View>(R.id.record_video_button).performClick()
            TestSession.shown(main, CategoryFragment::class.java).requireView().findViewById<View>(R.id.search_bar_layout).performClick()

            val search = TestSession.shown(main, TrackListFragment::class.java).requireView()
            val field = search.findViewById<EditText>(R.id.search_bar_text)
            assertTrue(TestSession.onScreen(field) && field.hint == main.getString(R.string.search_for_songs_hint))
            field.setText("danc")
            val match = TestSession.waitFor("no match listed") { TestSession.textView(search, "Dance Monkey") }
            val (above, below) = listOf(field, match).map { Rect().also { r -> it.getGlobalVisibleRect(r) } }
            assertTrue("the matches not under the field", above.bottom <= below.top)
            // The button beside the query clears it.
            val clear = search.findViewById<View>(R.id.clear_btn)
            assertTrue("no clear button shown", TestSession.onScreen(clear))
            clear.performClick()
            assertEquals("", field.text.toString())
        } finally {
            iTunes.stop()
        }
    }

    /** A match's play button, on the record tab's search, plays its preview and turns to a pause button. */
    @Test
    fun aSearchedSongsPlayButtonPlaysItsPreview() {
        val iTunes = ITunesServer.start()
        try {
            val search = searchDanceMonkey(iTunes, "sampler").second
            val play = TestSession.row(search.findViewById(R.id.search_result_recycler_view), 0).findViewById<ImageView>(R.id.play_image_button)
            TestSession.touch(play)
            TestSession.waitUntil("the preview not playing") { shadowOf(play.drawable).createdFromResId == R.drawable.ic_pause }
        } finally {
            iTunes.stop()
        }
    }

    /** A song's page, left while its preview plays (the app sent away) and come back to, plays the preview again on a tap. */
    @Test
    fun aSongsPagePlaysItsPreviewAgainWhenComeBackTo() {
        val iTunes = ITunesServer.start()
        val started = mutableListOf<Any?>()
        val listening = RxBus.getInstance().events.filter { it.eventId == EventIds.EVENT_AUDIO_PLAYER_STARTING }.subscribe { started.add(it.data) }
        try {
            val (app, search) = searchDanceMonkey(iTunes, "listener")
            val main = app.get()
            TestSession.touch(TestSession.row(search.findViewById(R.id.search_result_recycler_view), 0).findViewById(R.id.track_info))
            val play = TestSession.shown(main, TrackDetailFragment::class.java).requireView().findViewById<View>(R.id.play_image_button)
            TestSession.touch(play)
            TestSession.waitUntil("the preview not started") { started.size == 1 }
            app.pause().stop().restart().resume()
            TestSession.touch(play)
            TestSession.waitUntil("the preview not started again when the page was come back to") { started.size == 2 }
        } finally {
            listening.dispose()
            iTunes.stop()
        }
    }

    /**
     * Signs in a new user, searches "danc" in the record tab's song search as a finger does, and returns the app and
     * the search screen once Dance Monkey is listed. Robolectric's player stands in for the device's: the preview it
     * is given lasts 30 s.
     */
    private fun searchDanceMonkey(iTunes: ITunesServer, user: String): Pair<ActivityController<MainActivity>, View> {
        System.setProperty("spotlight.itunes.url", iTunes.baseUrl())
        iTunes.addSong(13, "Dance Monkey", "Tones and I", byteArrayOf(6))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(iTunes.baseUrl() + "/previews/13.m4a"), ShadowMediaPlayer.MediaInfo(30_000, 0))
        TestSession.signInThroughApp(user + System.nanoTime() % 100000)
        val app = TestSession.launch()
        val main = app.get()
        TestSession.skipTutorial(main)
        TestSession.touch(main.findViewById(R.id.record_video_button))
        TestSession.touch(TestSession.shown(main, CategoryFragment::class.java).requireView().findViewById(R.id.search_bar_layout))
        val search = TestSession.shown(main, TrackListFragment::class.java).requireView()
        search.findViewById<EditText>(R.id.search_bar_text).setText("danc")
        TestSession.waitFor("no match listed") { TestSession.textView(search, "Dance Monkey") }
        return app to search
    }
}
