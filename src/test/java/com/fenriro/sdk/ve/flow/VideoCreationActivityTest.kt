package com.fenriro.sdk.ve.flow

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SplashActivity
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoCreationActivityTest {
    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** From the launcher, a signed-in user's record button opens the SDK's screen, which the refused licence closes. */
    @Test
    fun recordFromTheMainScreenEndsInTheLicenceBranch() {
        BackendServer.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        var next: Intent? = null
        waitFor("the launcher's next screen") { next = shadowOf(splash as Activity).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // A guest is sent to sign in; a signed-in user records.
        SharedPreferenceUtils.saveUserProfile(app, User().apply { userName = "dancer" })

        main.findViewById<View>(R.id.record_video_button).performClick()
        var editor: Intent? = null
        waitFor("the video editor's start") {
            editor = shadowOf(main).nextStartedActivityForResult?.intent
            editor?.component?.className == VideoCreationActivity::class.java.name
        }

        val creation = Robolectric.buildActivity(VideoCreationActivity::class.java, editor).setup().get()
        assertTrue(creation.isFinishing)
    }
}
