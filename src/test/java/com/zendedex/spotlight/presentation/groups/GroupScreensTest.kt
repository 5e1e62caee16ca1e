package com.zendedex.spotlight.presentation.groups

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the start, the Discover tab's top groups open the group list, and a group held by the backend opens its detail. */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    /** The row's view that takes the tap (the adapter's item container). */
    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    @Test
    fun topGroupsOpenTheListAndAGroupsDetail() {
        signInThroughApp("leader" + System.nanoTime() % 100000)
        val name = "crew" + (System.nanoTime() % 100000)
        runBlocking { api().postCreateGroup(CreateGroupBody(name, "", 1)) }

        val main = launch().get()
        assertEquals(MainActivity::class.java.name, main.intent.component?.className)

        main.findViewById<View>(R.id.discover_button).performClick()
        val discover = shown(main, DiscoverFragment::class.java)
        discover.requireView().findViewById<View>(R.id.topGroupsContainerView).performClick()
        val list = shown(main, GroupListFragment::class.java)

        val recycler = list.requireView().findViewById<RecyclerView>(R.id.group_list)
        val row = waitFor("the group list shows no '$name'") {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 1080, 10000)
            (0 until recycler.childCount).map { recycler.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.item_group_name)?.text?.toString() == name }
        }
        clickable(row)!!.performClick()

        val detail = shown(main, GroupDetailFragment::class.java)
        val toolbar = detail.requireView().findViewById<MaterialToolbar>(R.id.toolbar)
        waitFor("the detail shows no group name") { toolbar.title?.toString()?.takeIf { it == name } }
    }
}
