package com.zendedex.spotlight.presentation.songs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.zendedex.spotlight.BaseFragment
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.presentation.songs.category.CategoriesFragment
import com.zendedex.spotlight.presentation.songs.category.CategoryFragment
import com.zendedex.spotlight.presentation.songs.search.TrackListFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Record, picking a song by category: the backend's categories fill the record tab's row of categories, whose cells
 * are bound through data binding (the app's DataBinderMapperImpl), and a tap on a category opens its songs (a song's
 * page from there; a category without songs says so).
 */
@RunWith(RobolectricTestRunner::class)
class CategoryGridTest {
    /** Each test has its own application, which the app's user and API singletons must not keep from the previous one. */
    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons()

    @Test
    fun showsTheCategoriesAndOpensTheTappedOne() {
        val backend = BackendServer.start()
        backend.addCategory("Hip Hop", null, backend.addTrack("Beat", "Band", null))
        backend.addCategory("Pop", null, backend.addTrack("Oldie", "Crooner", null))
        backend.addCategory("Quiet", null)
        TestSession.signInThroughApp("picker" + System.nanoTime() % 100000)
        val main = TestSession.launch().get()
        main.findViewById<View>(R.id.record_video_button).performClick()

        val grid = TestSession.shown(main, CategoryFragment::class.java).requireView().findViewById<RecyclerView>(R.id.category_grid_view)
        TestSession.waitUntil("the categories") { grid.adapter?.itemCount == 3 }
        assertEquals(listOf("Hip Hop", "Pop", "Quiet"), (0..2).map { TestSession.texts(TestSession.row(grid, it)).single() })

        TestSession.row(grid, 1).performClick()
        val songs = TestSession.shown(main, TrackListFragment::class.java)
        TestSession.waitFor("Pop's songs") { TestSession.textView(songs.requireView(), "Oldie") }
        assertEquals(null, TestSession.textView(songs.requireView(), "Beat"))

        // The song's page opens from its row's info button, and its back button leads back.
        songs.requireView().findViewById<View>(R.id.track_info).performClick()
        val page = TestSession.shown(main, TrackDetailFragment::class.java).requireView()
        TestSession.waitFor("the song's page") { TestSession.textView(page, "Track: Oldie") }
        page.findViewById<View>(R.id.back_button).takeIf { TestSession.onScreen(it) }!!.performClick()
        TestSession.waitUntil("the song's page left open") { TestSession.onScreen(songs.requireView()) }

        // A category without songs says so.
        main.onBackPressed()
        val again = TestSession.shown(main, CategoryFragment::class.java).requireView().findViewById<RecyclerView>(R.id.category_grid_view)
        TestSession.row(again, 2).performClick()
        val quiet = TestSession.shown(main, TrackListFragment::class.java)
        TestSession.waitFor("no words for no songs") { TestSession.textView(quiet.requireView(), main.getString(R.string.no_songs_found)) }
    }

    /**
     * The categories' screen pushed on the record tab: with the backend out of reach it offers a retry, and a tap on it,
     * once the backend is back, lists the categories.
     */
    @Test
    fun theCategoriesScreenRetriesAFailedLoad() {
        BackendServer.start()
        TestSession.signInThroughApp("retrier" + System.nanoTime() % 100000)
        val main = TestSession.launch().get()
        TestSession.skipTutorial(main)
        TestSession.touch(main.findViewById(R.id.record_video_button))
        TestSession.shown(main, CategoryFragment::class.java)
        BackendServer.stop()
        (main as BaseFragment.FragmentNavigation).pushFragment(CategoriesFragment())
        val screen = TestSession.shown(main, CategoriesFragment::class.java).requireView()
        val retry = TestSession.waitFor("no retry offered") { TestSession.textView(screen, main.getString(R.string.network_call_failed_message)) }

        BackendServer.start().addCategory("Hip Hop", null)
        TestSession.touch(retry)
        val grid = screen.findViewById<RecyclerView>(R.id.category_grid_view)
        TestSession.waitUntil("the categories") { grid.adapter?.itemCount == 1 && TestSession.onScreen(grid) }
        assertEquals("Hip Hop", TestSession.texts(TestSession.row(grid, 0)).single())
    }
}
