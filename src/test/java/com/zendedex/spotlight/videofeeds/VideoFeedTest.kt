package com.zendedex.spotlight.videofeeds

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.usecase.FollowUserUseCase
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
    private val viewModel = VideoFeedFragmentViewModel_Factory.newInstance(repository, FollowUserUseCase(repository))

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
}
