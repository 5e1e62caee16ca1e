package com.zendedex.spotlight.videofeeds

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.usecase.FollowUserUseCase
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The video feed's view model, built as its Hilt factory builds it, over ApiModule's client. */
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
        val signIn = RxBus.getInstance().events.filter { it.eventId == 108 }.test()
        repeat(5) { viewModel.onFeedItemScroll(context, it) }
        assertFalse(viewModel.showLoginPageViewControllerIfNeeded(context))
        viewModel.onFeedItemScroll(context, 5)
        assertTrue(viewModel.showLoginPageViewControllerIfNeeded(context))
        signIn.assertValueCount(1)
    }

    /** The new feed's row shows a post from the backend under its author's name; the star marks it and asks for the like (event 14). */
    @Test
    fun feedRowShowsTheBackendsPostAndStarsIt() {
        BackendServer.start()
        val manager = SpotlightApiManager.getInstance(context)
        val author = "author" + System.nanoTime()
        TestSession.signIn(context, author)
        manager.createUserPost("http://localhost:8089/s3/clips/feed.mp4", null, "moves", null, null, false).blockingGet()
        TestSession.signIn(context, "fan" + System.nanoTime())
        val feed = manager.getNewPostFeed(0, 1).toFuture()
        TestSession.waitUntil("the feed") { feed.isDone }

        val adapter = VideoFeedAdapter(context)
        adapter.setData(feed.get())
        val row = adapter.createViewHolder(RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }, 0)
        adapter.bindViewHolder(row, 0)
        assertEquals("@$author", row.itemView.findViewById<TextView>(R.id.poster_user_name_link).text.toString())
        val likes = RxBus.getInstance().events.filter { it.eventId == 14 }.test()
        row.itemView.findViewById<View>(R.id.star).performClick()
        assertEquals("1", row.itemView.findViewById<TextView>(R.id.star_count).text.toString())
        likes.assertValueCount(1)
    }
}
