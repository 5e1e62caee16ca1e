/*
 * A signed-in user opens the push settings from the profile tab's settings, turns the Starpower
 * switch off, leaves with the back arrow and opens the screen again. The test then checks that the
 * switch is still off and that the backend reports likes as 0. The local open() runs twice, and
 * each time it takes the resumed push settings fragment, so the second call reads the newly built
 * view.
 */
package com.zendedex.spotlight.settings

import android.view.View
import android.widget.ListView
import android.widget.Switch
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.touch
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Push settings (profile tab, settings): the switches show the user's stored settings, and the back button saves them. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationSettingsTest {
    @Test
    fun starpowerTurnedOffStaysOffOnReopening() {
        TestSession.forgetSingletons()
        // The name varies with the clock, for example "quiet" plus up to five digits, so stored
        // settings from an earlier run are unlikely to apply.
        TestSession.signInThroughApp("quiet" + System.nanoTime() % 100000)
        val main = TestSession.launch().get()
        TestSession.skipTutorial(main)
        touch(main.findViewById(R.id.profile_button))
        touch(waitFor("no settings button") { main.findViewById<View>(R.id.settings_button)?.takeIf { TestSession.onScreen(it) } })
        /** Push settings opened from the settings' row: the screen and its Starpower switch, once its title and list show. */
        fun open(): Pair<View, Switch> {
            touch(waitFor("no Push notifications row") { main.findViewById<ListView?>(R.id.settings_list)?.let { textView(it, "Push notifications") } })
            val screen = waitFor("no push settings", Duration.ofMillis(100)) {
                // Only a resumed instance counts, so a push settings fragment still being removed
                // is not picked.
                main.supportFragmentManager.fragments.filterIsInstance<PushNotificationSettingsFragment>().lastOrNull { it.isResumed }?.view
            }
            waitFor("no title") { textView(screen, context.getString(R.string.push_notifications_title)) }
            return screen to waitFor("no Starpower switch") { textView(screen.findViewById(R.id.push_settings_list), "Starpower") as Switch? }
        }

        val (screen, starpower) = open()
        touch(starpower)
        // The switch's state is polled rather than read at once.
        waitUntil("Starpower still on") { !starpower.isChecked }
        touch(screen.findViewById(R.id.back_button))
        // open() must not find the old screen again, so the test waits until no push settings
        // fragment remains.
        waitUntil("push settings still shown", Duration.ofMillis(100)) {
            main.supportFragmentManager.fragments.none { it is PushNotificationSettingsFragment }
        }
        assertFalse(open().second.isChecked)
        // Reading likes as 0 ties the Starpower switch to that field of the stored settings.
        assertEquals(0, SpotlightApiManager.getInstance(context).notificationSettings.blockingGet().likes)
    }
}
