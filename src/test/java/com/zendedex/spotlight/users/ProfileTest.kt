package com.zendedex.spotlight.users

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.UserNameUpdateScreen
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.dto.FollowApplicationStatus
import com.zendedex.spotlight.videofeeds.Post
import com.google.android.material.snackbar.Snackbar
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
 * Another user's profile, opened in the signed-in fan's main screen: follow, followers, unfollow, a private account's request, block and
 * report; and one's own, the profile tab: one's posts and counts.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()
    private val manager get() = SpotlightApiManager.getInstance(app)
    private val repository by lazy {
        RepositoryImpl(ApiModule.provideRetrofit(ApiModule.provideGson(),
            ApiModule.providesOkHttpClient(app, ApiModule.providesHttpLoggingInterceptor())))
    }

    @Before
    fun start() {
        BackendServer.start()
        TestSession.forgetSingletons()
    }

    /** Opens [user]'s profile on the main screen, and waits until it is loaded. */
    private fun openProfile(main: MainActivity, user: User) {
        main.pushFragment(ProfileFragment.newInstance(1, user.userId))
        shadowOf(Looper.getMainLooper()).idle()
        waitLoaded(main, user)
    }

    /** Waits until the profile shown has loaded [user] (a profile coming back loads it anew). */
    private fun waitLoaded(main: MainActivity, user: User) =
        waitUntil("${user.userName}'s profile") { shown(main).findViewById<TextView>(R.id.title).text == user.userName }

    /** The view of the profile shown now (a fragment's view is made anew when it comes back). */
    private fun shown(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single { it.isVisible }.requireView()

    /** The view [id] of the dialog that shows it, once it shows as laid out. */
    private fun shownDialogView(id: Int): View {
        var view: View? = null
        waitUntil("a dialog with ${app.resources.getResourceEntryName(id)}") {
            view = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }?.findViewById<View>(id)?.takeIf { TestSession.onScreen(it) }
            view != null
        }
        return view!!
    }

    private fun followButton(main: MainActivity) = shown(main).findViewById<TextView>(R.id.follow_button)

    @Test
    fun followsListsFollowersUnfollowsAndRequestsAPrivateAccount() = runBlocking {
        val star = TestSession.signIn(app, "star" + System.nanoTime())
        val locked = TestSession.signIn(app, "locked" + System.nanoTime())
        manager.updateUser(locked.userId, UserBody(null, null, null, null, null, null, null, null, null, true, null)).blockingGet()
        TestSession.signInThroughApp("fan_eight")
        val fan = UserManager.getInstance(app).user
        val main = TestSession.launch(app).get()

        openProfile(main, star)
        followButton(main).performClick()
        waitUntil("following") { followButton(main).text == app.getString(R.string.following_button_text) }
        assertEquals(star.userId, manager.getFollowingUsers(fan.userId, 0, 10).blockingGet().single().userId)
        TestSession.skipTutorial(main)
        TestSession.touch(shown(main).findViewById(R.id.fans_layout))
        shadowOf(Looper.getMainLooper()).idle()
        val followers = main.supportFragmentManager.fragments.filterIsInstance<FollowerFragment>().single()
        val row = TestSession.row(followers.requireView().findViewById<RecyclerView>(R.id.user_list_recycler_view), 0)
        waitUntil("the follower's name") { fan.userName in TestSession.texts(row) }
        // Its title stands above the rows, beside its back arrow.
        val back = followers.requireView().findViewById<View>(R.id.back_button)
        val title = TestSession.textView(followers.requireView(), "Followers") ?: throw AssertionError("no title Followers")
        val (b, t, r) = listOf(back, title, row).map { IntArray(2).also(it::getLocationOnScreen) }
        assertTrue("title at ${t.toList()} ${title.width}x${title.height}, arrow at ${b.toList()} ${back.width}x${back.height}, first row at ${r.toList()}",
            t[1] + title.height <= r[1] && t[1] < b[1] + back.height && b[1] < t[1] + title.height && t[0] >= b[0] + back.width)
        // The list's back arrow leads back to the profile.
        TestSession.touch(back)
        shadowOf(Looper.getMainLooper()).idle()
        waitLoaded(main, star)
        followButton(main).performClick()
        // A profile's view starts out with "Follow": the backend tells when the unfollow is done.
        waitUntil("unfollowed") {
            manager.getFollowingUsers(fan.userId, 0, 10).blockingGet().isEmpty() && followButton(main).text == app.getString(R.string.follow_button_text)
        }

        openProfile(main, locked)
        // The account's follow request state is known once its posts are hidden.
        waitUntil("the private account") { !shown(main).findViewById<View>(R.id.tab_selector_bar).isShown }
        followButton(main).performClick()
        waitUntil("the request") { runBlocking { repository.getFollowApplication(locked.userId).data?.followStatus == FollowApplicationStatus.PENDING } }
        // The profile loads anew at each start (ProfileFragment.onStart): opened again, it shows the request.
        main.onBackPressed()
        openProfile(main, locked)
        waitUntil("requested") { followButton(main).text == app.getString(R.string.requested) }
    }

    /** One's own profile tab lists one's posts, newest or most liked first, and counts one's fans and stars. */
    @Test
    fun theProfileTabListsAndCountsTheUsersOwnPosts() = runBlocking {
        val name = "poster" + System.nanoTime() % 100000
        TestSession.signInThroughApp(name)
        val (older, newer) = List(2) { manager.createUserPost("http://localhost:8089/s3/clips/own$it.mp4", null, "own $it", null, null, false).blockingGet() }
        val fan = TestSession.signIn(app, "admirer" + System.nanoTime())
        manager.createLike(older.id).blockingGet()
        val me = TestSession.signIn(app, name)
        repository.postFollowUser(me.userId, fan.userId, true)
        val main = TestSession.launch(app).get()
        main.findViewById<View>(R.id.profile_button).performClick()
        val profile = TestSession.shown(main, ProfileFragment::class.java)

        fun listed(order: List<Int>) = waitUntil("the posts $order") {
            profile.postAdapter.snapshot().items.map { (it as Post).id } == order
        }
        listed(listOf(newer.id, older.id))
        profile.requireView().findViewById<View>(R.id.popular_tab_selector).performClick()
        listed(listOf(older.id, newer.id))
        val counts = listOf(R.id.fans_count, R.id.following_count, R.id.star_power_count)
        waitUntil("the counts") { counts.map { profile.requireView().findViewById<TextView>(it).text.toString() } == listOf("1", "0", "1") }
    }

    /** One's own profile tab lists every post down to the last, past its first page, one of them in the premium feed with a title. */
    @Test
    fun theProfileTabListsEveryPostPastTheFirstPage() {
        TestSession.signInThroughApp("prolific" + System.nanoTime() % 100000)
        val posts = List(25) { manager.createUserPost("http://localhost:8089/s3/clips/many$it.mp4", null, "many $it", null, null, false).blockingGet().id }
        BackendServer.start().labelPost(posts.last(), 2, "Best spin")
        val main = TestSession.launch(app).get()
        TestSession.skipTutorial(main)
        TestSession.touch(main.findViewById(R.id.profile_button))
        val profile = TestSession.shown(main, ProfileFragment::class.java)
        TestSession.row(profile.requireView().findViewById(R.id.postRecyclerView), posts.size - 1)
        assertEquals(posts.sorted(), profile.postAdapter.snapshot().items.map { (it as Post).id }.sorted())
    }

    /** A Google account with no preferred name is asked on its profile tab for a user name; a tap on the notice's Update opens the screen for it. */
    @Test
    fun aSocialAccountIsAskedForAUserName() {
        val name = "google_" + System.nanoTime() % 100000
        TestSession.signInThroughApp(name)
        val main = TestSession.launch(app).get()
        val profileButton = main.findViewById<View>(R.id.profile_button)
        // The first tap takes away the first-run tutorial that lies over the screen.
        TestSession.touch(profileButton)
        profileButton.performClick()
        val update = TestSession.waitFor("no notice") { main.window.decorView.findViewById<View>(R.id.updateButton)?.takeIf { TestSession.onScreen(it) } }
        TestSession.touch(update)
        val next = TestSession.next(main)
        assertEquals(UserNameUpdateScreen::class.java.name, next.component!!.className)
        assertEquals(name, next.getStringExtra("socialUsername"))
    }

    /** Taps [view] of the main screen as a finger does, once no notice (a toast at the screen's top) lies over it. */
    private fun tap(main: MainActivity, view: View) {
        waitUntil("a notice stays over the screen", Duration.ofMillis(500)) { TestSession.find(main.window.decorView) { it is Snackbar.SnackbarLayout } == null }
        TestSession.touch(view)
    }

    @Test
    fun blocksAndReportsAnotherUserForEachReason() = runBlocking {
        val other = TestSession.signIn(app, "other" + System.nanoTime())
        TestSession.signInThroughApp("fan_eleven")
        val fan = UserManager.getInstance(app).user
        val main = TestSession.launch(app).get()
        TestSession.skipTutorial(main)
        openProfile(main, other)
        val moreOptions = { tap(main, shown(main).findViewById(R.id.more_options_profile)) }
        val reported = { runBlocking { repository.getUserReportStatus(other.userId, fan.userId) } }

        moreOptions()
        val cancel = shownDialogView(R.id.cancel)
        TestSession.touch(cancel)
        waitUntil("the options still shown") { !cancel.isShown }
        moreOptions()
        TestSession.touch(shownDialogView(R.id.block_user_title))
        waitUntil("the block") { runBlocking { repository.getUserBlockStatus(other.userId, fan.userId) } }

        for (reason in listOf(R.id.bullyingOptionView, R.id.sexualOrDangerousOptionView, R.id.dontLikeOptionView)) {
            moreOptions()
            TestSession.touch(shownDialogView(R.id.report_user_title))
            TestSession.touch(shownDialogView(reason))
            waitUntil("no report") { reported() }
            moreOptions()
            val withdraw = shownDialogView(R.id.report_user_title) as TextView
            assertEquals(app.getString(R.string.un_report_user), withdraw.text.toString())
            TestSession.touch(withdraw)
            waitUntil("the report not withdrawn") { !reported() }
        }
    }
}
