package com.zendedex.spotlight.settings

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.Switch
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Push settings (settings tab): the switches show the user's stored settings, and back saves them to the backend. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationSettingsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun switchesShowTheStoredSettingsAndBackSavesThem() {
        BackendServer.start()
        TestSession.forgetSingletons()
        TestSession.signIn(context, "quiet" + System.nanoTime())
        val manager = SpotlightApiManager.getInstance(context)
        manager.notificationSettings.blockingGet().let { it.likes = 0; manager.setNotificationSettings(it).blockingGet() }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PushNotificationSettingsFragment.newInstance(1)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<ListView>(R.id.push_settings_list)
        waitUntil { (list.adapter?.count ?: 0) > 0 }
        val likes = (0 until list.adapter.count)
            .map { list.adapter.getView(it, null, list).findViewById<Switch>(R.id.switch_push_notifications) }
            .single { it.text == "Starpower" }
        assertFalse(likes.isChecked)

        likes.isChecked = true
        fragment.requireView().findViewById<View>(R.id.back_button).performClick()
        waitUntil { manager.notificationSettings.blockingGet().likes == 1 }
    }
}
