package com.zendedex.spotlight.service

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.device.DeviceManager
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.videofeeds.Post
import com.zendedex.spotlight.videofeeds.SinglePostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push: a signed-in device registers its token with the backend, and a message's notification opens the post it names. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()
    private val author = "author" + System.nanoTime()

    @Test
    fun theDeviceIsRegisteredAndAMessageOpensItsPost() {
        val post = authorsPostSeenBy("fan_seven")

        // The backend answered the device's token with an endpoint of this user's.
        val prefs = app.getSharedPreferences("device_manager_prefs", 0)
        waitUntil("the device's endpoint") { prefs.getString("deviceArn", null) != null }
        assertTrue(prefs.getString("deviceArn", null)!!.startsWith("arn:local:endpoint/${UserManager.getInstance(app).user.userId}/"))
        assertEquals(FirebaseMessaging.getInstance().token.result, DeviceManager.getInstance(app).deviceToken)

        val main = TestSession.launch(app)
        val notification = messageOf(post)
        // Android 8 and later show a notification only in a channel of the app's.
        assertNotNull("no channel '${notification.channelId}'",
            notification.channelId?.let { app.getSystemService(NotificationManager::class.java).getNotificationChannel(it) })
        main.newIntent(shadowOf(notification.contentIntent).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("@$author", posterShownBy(main.get()))
    }

    /** The app goes to the background as soon as the message's post opens, before it has loaded: back in front, it shows the post. */
    @Test
    fun aPostLeftBeforeItLoadedShowsWhenTheAppComesBack() {
        val post = authorsPostSeenBy("fan_eight")

        val main = TestSession.launch(app)
        val notification = messageOf(post)
        // No looper run between: the post's answer is still on its way when the app leaves the screen.
        main.newIntent(shadowOf(notification.contentIntent).savedIntent).pause().stop()
        main.restart().resume()

        assertEquals("@$author", posterShownBy(main.get()))
    }

    /** A post of the author's, made through the app's client; then [fan] signs in through the app. */
    private fun authorsPostSeenBy(fan: String): Post {
        BackendServer.start()
        TestSession.forgetSingletons(DeviceManager::class.java)
        TestSession.signIn(app, author)
        val post = SpotlightApiManager.getInstance(app)
            .createUserPost("http://localhost:8089/s3/clips/push.mp4", null, "moves", null, null, false).blockingGet()
        TestSession.signInThroughApp(fan)
        return post
    }

    /** The notification of the push message that the author posted [post]. */
    private fun messageOf(post: Post): Notification {
        val service = Robolectric.buildService(SpotlightFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("spotlight@fcm").addData("message", "$author posted")
            .addData("screen", "featured").addData("postId", post.id.toString()).build())
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    }

    /** The poster's name on the row of the single post that [main] shows. */
    private fun posterShownBy(main: MainActivity): String {
        val single = main.supportFragmentManager.fragments.filterIsInstance<SinglePostFragment>().single()
        val row = TestSession.row(single.requireView().findViewById<RecyclerView>(R.id.video_feed_recycler_view), 0)
        return row.findViewById<TextView>(R.id.poster_user_name_link).text.toString()
    }
}
