package com.zendedex.spotlight.presentation.discover

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.zendedex.spotlight.R
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.onScreen
import com.zendedex.spotlight.TestSession.row
import com.zendedex.spotlight.TestSession.tapTarget
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.presentation.community.CommunityDetail
import com.zendedex.spotlight.presentation.discover.search.SearchFragment
import com.zendedex.spotlight.presentation.discover.trending.HashTagPostsFragment
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeFragment
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Discover: the search finds a user by name, a hashtag (whose row opens its posts) and a song; a group challenge opens its detail with the groups' ranking; the community
 * challenge opens its detail with the users' ranking.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverSearchTest {
    @Test
    fun searchFindsAUserAndAChallengeShowsItsRanking() {
        val backend = BackendServer.start()
        val name = "dancer" + System.nanoTime() % 100000
        signInThroughApp(name)
        val group = "crew" + System.nanoTime() % 100000
        runBlocking { api().postCreateGroup(CreateGroupBody(group, "", 1)) }
        backend.addChallenge("#spin", null, 1)
        backend.addTrack("Spin Cycle", "The Turns", null)
        SpotlightApiManager.getInstance(context).createUserPost("http://localhost:8089/s3/clips/a.mp4", null, "#spin moves", null, null, false).blockingGet()
        val community = backend.addCommunityChallenge("Bring friends", "Invite them", "A badge", 3)
        val userId = SharedPreferenceUtils.getUserProfile(context).userId!!
        runBlocking { api().raiseUserCommunityPoint(userId, community, hashMapOf()) }
        val main = launch().get()

        main.findViewById<View>(R.id.discover_button).performClick()
        val discover = shown(main, DiscoverFragment::class.java)
        discover.baseBinding.searchBarLayout.performClick()
        val search = shown(main, SearchFragment::class.java)
        val results = search.requireView().findViewById<RecyclerView>(R.id.search_result_recycler_view)
        search.requireView().findViewById<EditText>(R.id.search_bar_text).setText(name)
        waitFor("the search shows no '$name'") { textView(row(results, 0), name) }

        // The hashtag tab finds the post's hashtag; its row opens the hashtag's posts.
        search.requireView().findViewById<TabLayout>(R.id.search_tab_title).getTabAt(1)!!.select()
        search.requireView().findViewById<EditText>(R.id.search_bar_text).setText("spin")
        tapTarget(waitFor("the search shows no '#spin'") { textView(row(results, 0), "#spin") }).performClick()
        val hashtag = shown(main, HashTagPostsFragment::class.java)
        row(hashtag.requireView().findViewById(R.id.popular_track_post_recycler_view), 0)

        // Back on the search, the song tab finds the track by name.
        main.onBackPressed()
        val songs = shown(main, SearchFragment::class.java)
        songs.requireView().findViewById<TabLayout>(R.id.search_tab_title).getTabAt(2)!!.select()
        songs.requireView().findViewById<EditText>(R.id.search_bar_text).setText("Spin Cycle")
        val tracks = songs.requireView().findViewById<RecyclerView>(R.id.search_result_recycler_view)
        waitFor("the search shows no 'Spin Cycle'") { textView(row(tracks, 0), "Spin Cycle") }

        main.onBackPressed()
        val back = shown(main, DiscoverFragment::class.java)
        val row = waitFor("Discover shows no challenge") { textView(back.requireView(), "#spin") }
        tapTarget(row).performClick()
        val detail = shown(main, DanceChallengeFragment::class.java)
        // The ranking lies in the list's header, below the challenge's picture: a user scrolls the list down to it.
        val posts = detail.baseBinding.postRecyclerView
        val ranked = waitFor("the challenge's ranking shows no '$group'") {
            textView(detail.requireView(), group) ?: null.also { posts.scrollBy(0, posts.height / 2) }
        }
        val join = detail.baseBinding.btnJoinChallenge
        assertTrue("Join challenge not shown", onScreen(join))
        assertTrue("Join challenge over the title or the ranking", apart(join, detail.baseBinding.textView3) && apart(join, ranked))

        main.onBackPressed()
        val again = shown(main, DiscoverFragment::class.java)
        waitUntil("Discover shows no community challenge") { again.baseBinding.community.root.isShown }
        again.baseBinding.community.growthLayout.performClick()
        val ranking = shown(main, CommunityDetail::class.java)
        val first = waitFor("the community ranking shows no '$name'") { textView(ranking.requireView(), name) }
        val joinCommunity = ranking.baseBinding.btnJoinChallenge
        assertTrue("Join challenge not shown", onScreen(joinCommunity))
        assertTrue("Join challenge over the title or the ranking", apart(joinCommunity, ranking.baseBinding.textView3) && apart(joinCommunity, first))
    }

    /** Whether the two views' shown parts lie apart on the screen. */
    private fun apart(a: View, b: View): Boolean {
        val one = Rect().also { a.getGlobalVisibleRect(it) }
        val other = Rect().also { b.getGlobalVisibleRect(it) }
        return !Rect.intersects(one, other)
    }
}
