package com.zendedex.spotlight.presentation.parent_consent

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.io.File
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Parent consent: the detection polling that follows a recorded consent clip, confirmed or failed by the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConsentDetectionTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Each test has its own application: the app's singletons must not keep the previous one's. */
    @Before
    fun forgetPreviousApplication() {
        for (singleton in listOf(UserManager::class.java, SpotlightApiManager::class.java, ConsentDetectionService::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun signIn(name: String): User {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val claims = """{"sub":"$name-sub","cognito:username":"$name","token_use":"id"}"""
        val token = encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString(claims.toByteArray()) + "."
        SharedPreferenceUtils.saveToken(context, token, token, "")
        val manager = SpotlightApiManager.getInstance(context)
        val id = manager.getUserId(name).blockingGet().id
        return manager.getUserProfile(id, id).blockingGet().also { SharedPreferenceUtils.saveUserProfile(context, it) }
    }

    /** Polls for the consent of a clip (stored or not) and gives the bus event that ends the detection. */
    private fun detect(name: String, storeClip: Boolean): Int = runBlocking {
        BackendServer.start()
        val user = signIn(name)
        val key = "consent-clips/$name.mp4"
        if (storeClip) {
            File(System.getProperty("spotlight.storage.dir", "target/storage"), key).apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1))
        }
        val repo = RepositoryImpl(
            ApiModule.provideRetrofit(ApiModule.provideGson(), ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor()))
        )
        SharedPreferenceUtils.saveConsentDetectionId(context, repo.postParentConsentClip(user.userId, key)!!)
        val events = LinkedBlockingQueue<Int>()
        val subscription = RxBus.getInstance().events.filter { it.eventId == 100 || it.eventId == 101 }.subscribe { events.add(it.eventId) }
        val service = ConsentDetectionService.getInstance(context)
        service.startConsentDetectionIfNeeded(0)
        val deadline = System.currentTimeMillis() + 20_000
        var event: Int? = null
        while (event == null) {
            check(System.currentTimeMillis() < deadline) { "the detection did not end" }
            shadowOf(Looper.getMainLooper()).idle()
            event = events.poll(10, TimeUnit.MILLISECONDS)
        }
        subscription.dispose()
        assertFalse(service.isVerifying())
        event
    }

    @Test
    fun aStoredClipConfirmsTheConsent() {
        assertEquals(100, detect("kid" + System.nanoTime(), storeClip = true))
    }

    @Test
    fun aMissingClipFailsTheConsent() {
        assertEquals(101, detect("kid" + System.nanoTime(), storeClip = false))
    }
}
