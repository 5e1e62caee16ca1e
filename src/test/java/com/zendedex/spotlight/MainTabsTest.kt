package com.zendedex.spotlight

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.notifications.NotificationFragment
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's tabs open their Hilt screens, whose view models take constructor arguments from the component. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Test
    fun discoverAndNotificationTabsOpenWithTheirViewModels() {
        BackendServer.start()
        val app = ApplicationProvider.getApplicationContext<SpotlightApp>()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (next == null) {
            check(System.currentTimeMillis() < deadline) { "the launcher opened no screen" }
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash as Activity).nextStartedActivity
            Thread.sleep(10)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        main.findViewById<android.view.View>(R.id.discover_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val discover = shownFragment(main, DiscoverFragment::class.java)
        assertNotNull(discover.viewModel)

        main.findViewById<android.view.View>(R.id.notification_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shownFragment(main, NotificationFragment::class.java)
    }

    private fun <T : Fragment> shownFragment(main: MainActivity, type: Class<T>): T {
        val fragment = main.supportFragmentManager.fragments.filterIsInstance(type).single()
        // onViewCreated has made the fragment's view models through Hilt's factory
        assertTrue(fragment.isResumed && fragment.view != null)
        return fragment
    }
}
