/*
 * Drives MainActivity as TestSession.launch builds it: first the splash screen, then the screen it
 * starts. The first test clicks two bottom buttons, runs the main looper after each, and uses
 * shownFragment to check that exactly one fragment of the expected type is attached, resumed and
 * has a view. The second polls for the dialog holding fingerImageView, checks its title and
 * description texts, and taps the allow text's clickable parent. It then checks that the dialog
 * has closed and that the activity's last permission request was POST_NOTIFICATIONS alone.
 */
package com.zendedex.spotlight

import android.Manifest
import android.os.Looper
import androidx.fragment.app.Fragment
import com.zendedex.spotlight.notifications.NotificationFragment
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The main screen's tabs open their Hilt screens, whose view models take constructor arguments from the component; at the
 * start it asks to turn notifications on.
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Test
    fun discoverAndNotificationTabsOpenWithTheirViewModels() {
        val main = TestSession.launch().get()

        main.findViewById<android.view.View>(R.id.discover_button).performClick()
        // Idling runs whatever the click posted to the main looper before the fragment lookup
        // reads the fragment manager.
        shadowOf(Looper.getMainLooper()).idle()
        val discover = shownFragment(main, DiscoverFragment::class.java)
        // A non-null viewModel shows the fragment got its view model once its view was made.
        assertNotNull(discover.viewModel)

        main.findViewById<android.view.View>(R.id.notification_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shownFragment(main, NotificationFragment::class.java)
    }

    @Test
    fun theStartAsksToTurnNotificationsOnAndTheDialogsTapRequestsThePermission() {
        val main = TestSession.launch().get()
        // The dialog may be shown by a later post, so waitFor polls for it; lastOrNull takes the
        // newest showing dialog with the finger image and passes over any other dialogs.
        val dialog = TestSession.waitFor("no notification dialog") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<android.view.View>(R.id.fingerImageView) != null }
        }
        val screen = dialog.window!!.decorView
        TestSession.waitFor("no title") { TestSession.textView(screen, main.getString(R.string.notification_permission_title)) }
        assertNotNull(TestSession.textView(screen, main.getString(R.string.channel_description)))
        // The allow text may have no listener of its own; tapTarget climbs to the nearest parent
        // that has one.
        TestSession.tapTarget(TestSession.textView(screen, main.getString(R.string.notification_permission_allow))!!).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    private fun <T : Fragment> shownFragment(main: MainActivity, type: Class<T>): T {
        // single() fails on none or on a duplicate fragment of the same type.
        val fragment = main.supportFragmentManager.fragments.filterIsInstance(type).single()
        // onViewCreated has made the fragment's view models through Hilt's factory
        assertTrue(fragment.isResumed && fragment.view != null)
        return fragment
    }
}
