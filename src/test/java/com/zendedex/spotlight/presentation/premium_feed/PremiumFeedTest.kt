package com.zendedex.spotlight.presentation.premium_feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.row
import com.zendedex.spotlight.TestSession.tapTarget
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedFragment
import com.zendedex.spotlight.videofeeds.MultiplePostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Premium feed: from Discover's premium section a signed-in non-subscriber opens the feed of curated posts, picks labels
 * (one without posts says so) and plays one; the feed's "get premium" offer shows only where Play Billing can sell, which
 * its stand-in here can't (unpaid).
 */
@RunWith(RobolectricTestRunner::class)
class PremiumFeedTest {
    @Test
    fun nonSubscriberOpensThePremiumFeedWithoutThePremiumOffer() {
        val backend = BackendServer.start()
        signInThroughApp("fan" + System.nanoTime() % 100000)
        val main = launch().get()
        val post = SpotlightApiManager.getInstance(main)
            .createUserPost("http://localhost:8089/s3/clips/spin.mp4", null, "moves", null, null, false).blockingGet()
        backend.labelPost(post.id, 2, "Best spin")

        main.findViewById<View>(R.id.discover_button).performClick()
        // "View all" once the section shows its posts; here a first tap now and then opens nothing, so it is tapped again
        val feed = waitFor("the premium section's 'View all' opens no feed") {
            main.supportFragmentManager.fragments.filterIsInstance<PremiumPostFeedFragment>().lastOrNull { it.isResumed && it.view != null }
                ?: null.also { shown(main, DiscoverFragment::class.java).baseBinding.premiumSectionContainerView
                    .takeIf { it.recyclerView.isShown }?.viewAllButton?.performClick() }
        }
        // Once the feed lists its post, a label without posts says so; All lists the post again.
        waitFor("the premium feed shows no 'Best spin'") { textView(feed.requireView(), "Best spin") }
        tapTarget(waitFor("no label 'Comedy'") { textView(feed.requireView(), "Comedy") }).performClick()
        waitFor("no words for an empty label") { textView(feed.requireView(), main.getString(R.string.empty_video_feed_message)) }
        tapTarget(textView(feed.requireView(), "All")!!).performClick()
        tapTarget(waitFor("the premium feed shows no 'Best spin'") { textView(feed.requireView(), "Best spin") }).performClick()

        val player = shown(main, MultiplePostFragment::class.java)
        val list = player.requireView().findViewById<RecyclerView>(R.id.video_feed_recycler_view)
        val offer = row(list, 0).findViewById<View>(R.id.getPremiumButton)
        assertEquals(View.GONE, offer.visibility)
    }
}
