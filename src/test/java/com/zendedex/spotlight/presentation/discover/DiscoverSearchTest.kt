package com.zendedex.spotlight.presentation.discover

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.zendedex.spotlight.R
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.branchStandIn
import com.zendedex.spotlight.TestSession.find
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.skipTutorial
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.onScreen
import com.zendedex.spotlight.TestSession.row
import com.zendedex.spotlight.TestSession.tapTarget
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.touch
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.contacts.InviteFriendsFragment
import com.zendedex.spotlight.presentation.community.CommunityDetail
import com.zendedex.spotlight.presentation.discover.search.SearchFragment
import com.zendedex.spotlight.presentation.discover.trending.HashTagPostsFragment
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeFragment
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Discover: each section shows its title and its items (premium posts, whose label chips reload them, schools, groups,
 * the community challenge's inviters); a tap on the search bar opens the search, which finds a user by name, a hashtag
 * (whose row opens its posts) and a song; a group challenge opens its detail with the groups' ranking; the community
 * challenge opens its detail with the users' ranking, whose Join makes the invite link of the user's group; a search
 * that finds nothing says so, and one that then finds something shows its row without those words.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverSearchTest {
    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons()

    @Test
    fun sectionsSearchAndChallengesOfTheDiscoverTab() {
        // A device grants INTERNET at install (Branch asks for it before it makes a link); the invite screen READ_CONTACTS.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.INTERNET)
        val branch = branchStandIn()
        val backend = BackendServer.start()
        val name = "dancer" + System.nanoTime() % 100000
        signInThroughApp(name)
        val group = "crew" + System.nanoTime() % 100000
        runBlocking { api().postCreateGroup(CreateGroupBody(group, "", 1)) }
        val school = "academy" + System.nanoTime() % 100000
        runBlocking { api().postCreateGroup(CreateGroupBody(school, "", 3)) }
        backend.addChallenge("#spin", null, 1)
        backend.addTrack("Spin Cycle", "The Turns", null)
        val poster = SpotlightApiManager.getInstance(context)
        val spin = poster.createUserPost("http://localhost:8089/s3/clips/a.mp4", null, "#spin moves", null, null, false).blockingGet()
        val song = poster.createUserPost("http://localhost:8089/s3/clips/b.mp4", null, "a song", null, null, false).blockingGet()
        // The stand-in's labels: 2 Dance, 3 Music.
        backend.labelPost(spin.id, 2, "Best spin")
        backend.labelPost(song.id, 3, "Best song")
        val community = backend.addCommunityChallenge("Bring friends", "Invite them", "A badge", 3)
        val userId = SharedPreferenceUtils.getUserProfile(context).userId!!
        runBlocking { api().raiseUserCommunityPoint(userId, community, hashMapOf()) }
        val main = launch().get()
        skipTutorial(main)

        main.findViewById<View>(R.id.discover_button).performClick()
        val discover = shown(main, DiscoverFragment::class.java)
        val tab = discover.baseBinding
        // The premium posts of every label, then of the label whose chip is tapped; a user scrolls down to each section.
        val premium = tab.premiumSectionContainerView
        waitUntil("the premium section shows no posts") { premium.recyclerView.adapter?.itemCount == 2 }
        seen(premium.recyclerView)
        assertTrue("no premium title", textView(premium.root, "Trending Today") != null)
        row(premium.recyclerView, 1)
        tapTarget(waitFor("no Music chip") { textView(premium.labelListingView, "Music") }).performClick()
        waitUntil("the Music chip's posts not loaded") { premium.recyclerView.adapter?.itemCount == 1 }
        row(premium.recyclerView, 0)
        // The day range's sheet reads its options; This week retitles the premium posts.
        premium.dayRangeFilterButton.performClick()
        tapTarget(waitFor("no This week in the day range's sheet") { textView(sheet(), "This week") }).performClick()
        waitFor("the premium posts not of this week") { textView(premium.root, "Trending This Week") }
        for ((section, title, item) in listOf(Triple(tab.topSchoolsContainerView.root, "Schools", school),
                Triple(tab.topGroupsContainerView.root, "Groups", group), Triple(tab.community.root, "Invite your friends", name))) {
            seen(section)
            val heading = waitFor("no '$title' section") { textView(section, title) }
            val entry = waitFor("the '$title' section shows no '$item'") { seen(section).let { textView(section, item) } }
            assertTrue("'$title' over its '$item'", apart(heading, entry))
        }
        // The trending songs' rows read the artist; their filter sheet's All time reloads them over the year.
        waitFor("the trending songs show no 'The Turns'") { seen(tab.trendingTracksRecyclerView).let { textView(it, "The Turns") } }
        tab.btnFilterTrending.performClick()
        tapTarget(waitFor("no All time in the trending songs' sheet") { textView(sheet(), "All time") }).performClick()
        waitFor("the trending songs not of all time") { textView(tab.root, "Trending All Time") }

        // The search bar lies on top of the tab with its hint; back at the top, a tap on it opens the search.
        tab.mainScrollView.scrollTo(0, 0)
        tapTarget(waitFor("no search bar") { textView(tab.root, "Search users") }).performClick()
        val search = shown(main, SearchFragment::class.java)
        val results = search.requireView().findViewById<RecyclerView>(R.id.search_result_recycler_view)
        search.requireView().findViewById<EditText>(R.id.search_bar_text).setText(name)
        waitFor("the search shows no '$name'") { textView(row(results, 0), name) }
        val tabs = Rect().also { search.requireView().findViewById<View>(R.id.search_tab_title).getGlobalVisibleRect(it) }
        assertTrue("the search's tabs not above its results", tabs.bottom <= Rect().also { row(results, 0).getGlobalVisibleRect(it) }.top)

        // The hashtag tab finds the post's hashtag; its row opens the hashtag's posts.
        search.requireView().findViewById<TabLayout>(R.id.search_tab_title).getTabAt(1)!!.select()
        search.requireView().findViewById<EditText>(R.id.search_bar_text).setText("spin")
        tapTarget(waitFor("the search shows no '#spin'") { textView(row(results, 0), "#spin") }).performClick()
        val hashtag = shown(main, HashTagPostsFragment::class.java)
        row(hashtag.requireView().findViewById(R.id.popular_track_post_recycler_view), 0)

        // Its back arrow leads back to the search, whose song tab finds the track by name.
        touch(hashtag.requireView().findViewById(R.id.back_button))
        val songs = shown(main, SearchFragment::class.java)
        songs.requireView().findViewById<TabLayout>(R.id.search_tab_title).getTabAt(2)!!.select()
        songs.requireView().findViewById<EditText>(R.id.search_bar_text).setText("Spin Cycle")
        val tracks = songs.requireView().findViewById<RecyclerView>(R.id.search_result_recycler_view)
        waitFor("the search shows no 'Spin Cycle'") { textView(row(tracks, 0), "Spin Cycle") }
        // A search that finds nothing says so (its words fit a failed search too, as both show the same layout).
        songs.requireView().findViewById<EditText>(R.id.search_bar_text).setText("Nothing like it")
        waitFor("no words for an empty result") { textView(songs.requireView(), context.getString(R.string.search_no_result)) }
        assertTrue("the spinner runs on over the words for an empty result", !onScreen(songs.requireView().findViewById(R.id.search_progress_view)))
        // One that then finds the song shows its row without those words.
        songs.requireView().findViewById<EditText>(R.id.search_bar_text).setText("Spin Cycle")
        waitFor("the search shows no 'Spin Cycle' after finding nothing") { textView(row(tracks, 0), "Spin Cycle") }
        assertTrue("the words for an empty result stay over the found song", textView(songs.requireView(), context.getString(R.string.search_no_result)) == null)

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

        // Join opens the invite screen of the user's group, with its link made: Share your link shares it.
        joinCommunity.performClick()
        val invite = shown(main, InviteFriendsFragment::class.java)
        val link = waitFor("no invite link made") { invite.baseBinding.deepLinkTextView.text.toString().takeIf { it.startsWith("https://join.example/") } }
        assertEquals("the link credits another challenge", "$community", branch.data(link).get("communityChallengeId").asString)
        invite.baseBinding.shareYourLinkButton.performClick()
        val share = waitFor("the link not shared") { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        assertEquals(link, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** A user in no group is sent by a group challenge's Join challenge to the groups, through a sheet that says why. */
    @Test
    fun joinChallengeSendsAUserInNoGroupToTheGroups() {
        BackendServer.start().addChallenge("#solo", null, 1)
        signInThroughApp("loner" + System.nanoTime() % 100000)
        val main = launch().get()
        // The first tap takes away the first-run tutorial that lies over the screen.
        repeat(2) { touch(main.findViewById(R.id.discover_button)) }
        // The list may bind its rows again while it loads: each pass looks the challenge up anew.
        val solo = { find(shown(main, DiscoverFragment::class.java).requireView()) { it is TextView && it.text.toString() == "#solo" } }
        waitFor("Discover shows no challenge", probe = solo)
        touch(waitFor("the challenge not scrolled to") { solo()?.let(::seen)?.takeIf { onScreen(it) } })
        touch(shown(main, DanceChallengeFragment::class.java).baseBinding.btnJoinChallenge)
        val sheet = sheet()
        for (words in listOf(R.string.join_a_group, R.string.you_need_to_be_in_a_group, R.string.cancel)) {
            waitFor("the sheet shows no '${context.getString(words)}'") { textView(sheet, context.getString(words)) }
        }
        touch(waitFor("the sheet shows no Join") { textView(sheet, context.getString(R.string.join)) })
        shown(main, GroupListFragment::class.java)
    }

    /** A challenge's posts past the first page (24) load when a finger swipes its list to the end, none of them left out. */
    @Test
    fun aChallengesNextPostsLoadAtTheEndOfItsList() {
        val hashtag = "#hop" + System.nanoTime() % 100000
        BackendServer.start().addChallenge(hashtag, null, 0)
        signInThroughApp("hopper" + System.nanoTime() % 100000)
        val poster = SpotlightApiManager.getInstance(context)
        repeat(26) { poster.createUserPost("http://localhost:8089/s3/clips/hop$it.mp4", null, "$hashtag $it", null, null, false).blockingGet() }
        val main = launch().get()
        // The first tap takes away the first-run tutorial that lies over the screen.
        repeat(2) { touch(main.findViewById(R.id.discover_button)) }
        val discover = shown(main, DiscoverFragment::class.java).requireView()
        val challenge = waitFor("Discover shows no challenge") { find(discover) { it is TextView && it.text.toString() == hashtag } }
        touch(waitFor("the challenge not scrolled to") { seen(challenge).takeIf { onScreen(it) } })
        val posts = shown(main, DanceChallengeFragment::class.java).baseBinding.postRecyclerView
        // The rows: the header, Top 9's title and its 9 posts, Popular's title and the other 17 posts.
        val last = 28
        waitFor("the challenge's list ends before its 26th post", Duration.ofMillis(20)) {
            posts.findViewHolderForAdapterPosition(last)?.itemView?.takeIf { onScreen(it) } ?: null.also { if (posts.scrollState == RecyclerView.SCROLL_STATE_IDLE) swipeUp(posts) }
        }
        assertEquals("posts shown twice", last + 1, posts.adapter!!.itemCount)
    }

    /** A finger's swipe up [list], from near its bottom to near its top. */
    private fun swipeUp(list: View) {
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (step in 0..10) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val y = at[1] + list.height * (0.9f - 0.08f * step)
            list.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10L * step, action, at[0] + list.width / 2f, y, 0))
        }
    }

    /** [view] scrolled into the Discover tab's window, as a user scrolls down to it. */
    private fun seen(view: View): View = view.also { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true) }

    /** The bottom sheet shown last, once it shows. */
    private fun sheet(): View = waitFor("no sheet shown") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView }

    /** Whether the two views' shown parts lie apart on the screen. */
    private fun apart(a: View, b: View): Boolean {
        val one = Rect().also { a.getGlobalVisibleRect(it) }
        val other = Rect().also { b.getGlobalVisibleRect(it) }
        return !Rect.intersects(one, other)
    }
}
