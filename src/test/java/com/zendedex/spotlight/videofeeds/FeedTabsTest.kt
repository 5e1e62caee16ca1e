/*
 * Signs a fan in through the app, then uses the API to create one post by an author the fan
 * follows and one by a stranger, and opens the launcher's video feed. The test waits for the first
 * tab to list both posts, clicks the second tab and expects only the followed author's row, then
 * clicks the third tab and expects the premium feed fragment. Each post is created right after its
 * author signs in, and the fan signs in again before following and launching.
 */
package com.zendedex.spotlight.videofeeds

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.data.datasource.api.body.FollowUserRequestBody
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the launcher, the feed's tabs lead a signed-in fan to the Following list (only the followed author's post) and to the premium feed. */
@RunWith(RobolectricTestRunner::class)
class FeedTabsTest {
    private val context: Context = ApplicationProvider.getApplicationContext<SpotlightApp>()

    @Test
    fun theFeedsTabsOpenTheFollowingListAndThePremiumFeed() {
        TestSession.signInThroughApp("fan_tabs")
        val manager = SpotlightApiManager.getInstance(context)
        // The nanoTime suffix makes the author names unique on each run, while the fan keeps the
        // fixed name "fan_tabs".
        val followed = TestSession.signIn(context, "followed" + System.nanoTime())
        manager.createUserPost("http://localhost:8089/s3/clips/feed.mp4", null, "moves", null, null, false).blockingGet()
        TestSession.signIn(context, "stranger" + System.nanoTime())
        manager.createUserPost("http://localhost:8089/s3/clips/feed.mp4", null, "other moves", null, null, false).blockingGet()
        val fan = TestSession.signIn(context, "fan_tabs")
        // postFollowUser is a suspend call, so runBlocking makes the follow finish before the feed
        // is launched.
        runBlocking { TestSession.api().postFollowUser(fan.userId, FollowUserRequestBody(followed.userId)) }

        val main = TestSession.launch(context).get()
        val feed = TestSession.shown(main, VideoFeedFragment::class.java)
        val tabs = feed.requireView().findViewById<TabLayout>(R.id.video_feed_tab_layout)
        val list = feed.requireView().findViewById<RecyclerView>(R.id.video_feed_recycler_view)
        // Two rows means both the followed author's post and the stranger's post are listed.
        TestSession.waitUntil("the featured feed's two posts") { list.adapter?.itemCount == 2 }

        tabs.getTabAt(1)!!.view.performClick()
        TestSession.waitUntil("the following feed") { list.adapter?.itemCount == 1 }
        // Rows show the author's name with an "@" prefix.
        assertEquals("@${followed.userName}", TestSession.row(list, 0).findViewById<TextView>(R.id.poster_user_name_link).text.toString())

        tabs.getTabAt(2)!!.view.performClick()
        TestSession.shown(main, PremiumPostFeedFragment::class.java)
    }
}
