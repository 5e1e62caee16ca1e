package com.zendedex.spotlight.presentation.songs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.presentation.songs.category.CategoryFragment
import com.zendedex.spotlight.presentation.songs.search.TrackListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Record, picking a song by category: the backend's categories fill the record tab's row of categories, whose cells
 * are bound through data binding (the app's DataBinderMapperImpl), and a tap on a category opens its songs.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryGridTest {
    @Test
    fun showsTheCategoriesAndOpensTheTappedOne() {
        val backend = BackendServer.start()
        backend.addCategory("Hip Hop", null, backend.addTrack("Beat", "Band", null))
        backend.addCategory("Pop", null, backend.addTrack("Oldie", "Crooner", null))
        TestSession.signInThroughApp("picker" + System.nanoTime() % 100000)
        val main = TestSession.launch().get()
        main.findViewById<View>(R.id.record_video_button).performClick()

        val grid = TestSession.shown(main, CategoryFragment::class.java).requireView().findViewById<RecyclerView>(R.id.category_grid_view)
        TestSession.waitUntil("the categories") { grid.adapter?.itemCount == 2 }
        assertEquals(listOf("Hip Hop", "Pop"), (0..1).map { TestSession.texts(TestSession.row(grid, it)).single() })

        TestSession.row(grid, 1).performClick()
        val songs = TestSession.shown(main, TrackListFragment::class.java)
        TestSession.waitFor("Pop's songs") { TestSession.textView(songs.requireView(), "Oldie") }
        assertEquals(null, TestSession.textView(songs.requireView(), "Beat"))
    }
}
