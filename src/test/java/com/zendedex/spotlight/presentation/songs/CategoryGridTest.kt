package com.zendedex.spotlight.presentation.songs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.presentation.songs.category.Category
import com.zendedex.spotlight.presentation.songs.category.CategoryGridAdapter
import com.zendedex.spotlight.bus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Record, picking a song by category: the backend's categories fill the record tab's grid, whose cells are
 * bound through data binding (the app's DataBinderMapperImpl), and a tap on a cell hands its category on
 * (bus event 11).
 */
@RunWith(RobolectricTestRunner::class)
class CategoryGridTest {
    @Test
    fun showsTheCategoriesAndHandsOnTheTappedOne() {
        val backend = BackendServer.start()
        backend.addCategory("Hip Hop", null)
        backend.addCategory("Pop", null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val categories = SpotlightApiManager.getInstance(activity).categoryList.blockingGet()

        val adapter = CategoryGridAdapter(activity)
        val grid = RecyclerView(activity)
        grid.layoutManager = GridLayoutManager(activity, 3)
        grid.adapter = adapter
        activity.setContentView(grid)
        adapter.updateData(categories)
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 900, 1600)

        val names = (0 until grid.childCount).map { ((grid.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text.toString() }
        assertEquals(listOf("Hip Hop", "Pop"), names)

        val events = RxBus.getInstance().events.test()
        grid.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val event = events.values().last()
        assertEquals(11, event.eventId)
        assertEquals("Pop", (event.data as Category).name)
    }
}
