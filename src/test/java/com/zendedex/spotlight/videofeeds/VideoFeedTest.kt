package com.zendedex.spotlight.videofeeds

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.usecase.FollowUserUseCase
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The video feed from the launcher, and its view model, built as its Hilt factory builds it, over ApiModule's client. */
@RunWith(RobolectricTestRunner::class)
class VideoFeedTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val repository = RepositoryImpl(
        ApiModule.provideRetrofit(
            ApiModule.provideGson(),
            ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor())
        )
    )
    private val viewModel = VideoFeedFragmentViewModel(repository, FollowUserUseCase(repository))

    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons(CacheManager::class.java)

    /** A guest scrolls past as many posts as the remote setting allows (5); one more asks them to sign in (event 108). */
    @Test
    fun guestsScrollingLimitOpensTheSignIn() {
        FirebaseRemoteConfigService.getInstance().setup(Robolectric.buildActivity(Activity::class.java).setup().get()) {}
        shadowOf(Looper.getMainLooper()).idle()
        val signIn = RxBus.getInstance().events.filter { it.eventId == EventIds.ACTIVITY_SOCIAL_LOGIN }.test()
        repeat(5) { viewModel.onFeedItemScroll(context, it) }
        assertFalse(viewModel.showLoginPageViewControllerIfNeeded(context))
        viewModel.onFeedItemScroll(context, 5)
        assertTrue(viewModel.showLoginPageViewControllerIfNeeded(context))
        signIn.assertValueCount(1)
    }

    /** With the remote settings out of reach (offline), setup still hands on, and the guest's limit is the default (5). */
    @Test
    fun aFailedSettingsFetchStillFinishesTheSetup() {
        val field = FirebaseRemoteConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val previous = field.get(null)
        field.set(null, object : FirebaseRemoteConfig() {
            override fun fetchAndActivate(): Task<Boolean> = Tasks.forException(IOException("offline"))
        })
        try {
            var finished = false
            FirebaseRemoteConfigService.getInstance().setup(Robolectric.buildActivity(Activity::class.java).setup().get()) { finished = true }
            TestSession.waitUntil("the setup not finished") { finished }
            repeat(5) { viewModel.onFeedItemScroll(context, it) }
            assertFalse(viewModel.showLoginPageViewControllerIfNeeded(context))
            viewModel.onFeedItemScroll(context, 5)
            assertTrue(viewModel.showLoginPageViewControllerIfNeeded(context))
        } finally {
            field.set(null, previous)
        }
    }

    /**
     * From the launcher, the feed shows the posts of two authors, each as a row of the list's height inside the window
     * under its author's name; a row's star marks its post, asks for the like (event 14) and the backend counts it. Its
     * follow follows the author, whose post the Following tab loads from the backend as followed (no follow) and liked:
     * its star takes the like back.
     */
    @Test
    fun theFeedShowsTwoAuthorsPostsAndARowsStarLikesItsPost() {
        TestSession.signInThroughApp("fan_feed")
        val manager = SpotlightApiManager.getInstance(context)
        val names = listOf("maya", "leo").map { it + System.nanoTime() }
        val posts = names.map { name ->
            TestSession.signIn(context, name)
            manager.createUserPost("http://localhost:8089/s3/clips/feed.mp4", null, "moves", null, null, false).blockingGet()
        }
        TestSession.signIn(context, "fan_feed")

        val main = TestSession.launch(context).get()
        val feed = TestSession.shown(main, VideoFeedFragment::class.java)
        val list = feed.requireView().findViewById<RecyclerView>(R.id.video_feed_recycler_view)
        TestSession.waitUntil("the feed's two posts") { list.adapter?.itemCount == 2 }
        val authors = (0..1).map { position ->
            val row = TestSession.row(list, position)
            assertEquals(list.height, row.height)
            row.findViewById<TextView>(R.id.poster_user_name_link).text.toString()
        }
        assertEquals(names.map { "@$it" }.toSet(), authors.toSet())

        val likes = RxBus.getInstance().events.filter { it.eventId == EventIds.EVENT_STAR_CLICK }.test()
        val row = TestSession.row(list, 1)
        row.findViewById<View>(R.id.star).performClick()
        assertEquals("1", row.findViewById<TextView>(R.id.star_count).text.toString())
        likes.assertValueCount(1)
        val starred = posts[names.indexOf(authors[1].removePrefix("@"))]
        TestSession.waitUntil("the like at the backend") { manager.getSinglePost(starred.id).blockingGet().likeCount == "1" }

        row.findViewById<View>(R.id.follow).performClick()
        TestSession.waitUntil("the follow at the backend") { manager.getFollowingPostFeed(0, 20).blockingGet().size == 1 }
        feed.requireView().findViewById<TabLayout>(R.id.video_feed_tab_layout).getTabAt(1)!!.view.performClick()
        TestSession.waitUntil("the Following tab's post") { list.adapter?.itemCount == 1 }
        val followed = TestSession.row(list, 0)
        assertFalse(followed.findViewById<View>(R.id.follow).isShown)
        followed.findViewById<View>(R.id.star).performClick()
        assertEquals("0", followed.findViewById<TextView>(R.id.star_count).text.toString())
        TestSession.waitUntil("the like taken back at the backend") { manager.getSinglePost(starred.id).blockingGet().likeCount == "0" }
    }
}
