/*
 * Builds SplashActivity from the manifest's launch intent while BackendServer runs, then loops
 * until the splash screen has started another activity. It checks that activity's class, the user
 * name held by UserManager, and that Koin hands out a HardwareClassProvider. The loop idles the
 * main looper and sleeps between passes, because the next screen can be started from another
 * thread's callback; after 15 seconds check throws.
 */
package com.zendedex.spotlight

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.fenriro.sdk.core.HardwareClassProvider
import com.zendedex.spotlight.users.UserManager
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The program's start: the launcher restores a session (a new install goes on as the guest) and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun launcherOpensTheMainScreenAsGuest() {
        BackendServer.start()
        val app = ApplicationProvider.getApplicationContext<SpotlightApp>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher must be SplashActivity; otherwise the test stops here rather
        // than building the wrong screen.
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (next == null) {
            check(System.currentTimeMillis() < deadline) { "the launcher opened no screen" }
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash as Activity).nextStartedActivity
            Thread.sleep(10)
        }

        assertEquals("com.zendedex.spotlight.MainActivity", next!!.component!!.className)
        // In a fresh test application there is no session to restore, so the held user carries
        // unregisterUsername.
        assertEquals(AppConstant.unregisterUsername, UserManager.getInstance(app).user.userName)
        // The start also joined the video SDK's parts through Koin.
        assertNotNull(GlobalContext.get().get<HardwareClassProvider>().provideHardwareClass())
    }
}
