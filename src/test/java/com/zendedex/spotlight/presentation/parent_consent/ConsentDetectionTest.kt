/*
 * Runs the consent detection against the local backend: detect signs in a new user, may write the
 * clip file, posts the clip's key for a detection id, starts ConsentDetectionService and returns
 * the first success or failure event it hears on the bus. A stored clip must end in success, a
 * missing one in failure.
 */
package com.zendedex.spotlight.presentation.parent_consent

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Parent consent: the detection polling that follows a recorded consent clip, confirmed or failed by the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConsentDetectionTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Dropping the service singleton lets each test get an instance made for its own application.
     */
    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons(ConsentDetectionService::class.java)

    /** Polls for the consent of a clip (stored or not) and gives the bus event that ends the detection. */
    private fun detect(name: String, storeClip: Boolean): Int = runBlocking {
        BackendServer.start()
        val user = TestSession.signIn(context, name)
        val key = "consent-clips/$name.mp4"
        if (storeClip) {
            // The one-byte file lands at the storage directory's consent-clips/<name>.mp4; mkdirs
            // runs first because writeBytes fails when the folder is absent.
            File(System.getProperty("spotlight.storage.dir", "target/storage"), key).apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1))
        }
        val repo = RepositoryImpl(
            ApiModule.provideRetrofit(ApiModule.provideGson(), ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor()))
        )
        // The !! fails the test if the backend returns no id, and the id is saved before the
        // service is started.
        SharedPreferenceUtils.saveConsentDetectionId(context, repo.postParentConsentClip(user.userId, key)!!)
        val events = LinkedBlockingQueue<Int>()
        // The subscription is made before the service starts, so an end event posted right away is
        // not missed.
        val subscription = RxBus.getInstance().events
            .filter { it.eventId == EventIds.EVENT_CONSENT_DETECTION_VERIFY_SUCCESS || it.eventId == EventIds.EVENT_CONSENT_DETECTION_VERIFY_FAILED }
            .subscribe { events.add(it.eventId) }
        val service = ConsentDetectionService.getInstance(context)
        service.startConsentDetectionIfNeeded(0)
        TestSession.waitUntil("the detection's end") { events.isNotEmpty() }
        subscription.dispose()
        // Once an end event has been posted, the service must no longer count as verifying.
        assertFalse(service.isVerifying())
        events.poll()!!
    }

    @Test
    fun aStoredClipConfirmsTheConsent() {
        assertEquals(EventIds.EVENT_CONSENT_DETECTION_VERIFY_SUCCESS, detect("kid" + System.nanoTime(), storeClip = true))
    }

    @Test
    fun aMissingClipFailsTheConsent() {
        assertEquals(EventIds.EVENT_CONSENT_DETECTION_VERIFY_FAILED, detect("kid" + System.nanoTime(), storeClip = false))
    }
}
