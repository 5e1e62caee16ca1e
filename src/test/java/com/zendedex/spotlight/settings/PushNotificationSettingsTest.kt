package com.zendedex.spotlight.settings

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.Switch
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.util.Base64
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push settings (settings tab): the switches show the user's stored settings, and back saves them to the backend. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationSettingsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun switchesShowTheStoredSettingsAndBackSavesThem() {
        BackendServer.start()
        for (singleton in listOf(UserManager::class.java, SpotlightApiManager::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        val name = "quiet" + System.nanoTime()
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val token = encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString("""{"sub":"$name-sub","cognito:username":"$name","token_use":"id"}""".toByteArray()) + "."
        SharedPreferenceUtils.saveToken(context, token, token, "")
        val manager = SpotlightApiManager.getInstance(context)
        val id = manager.getUserId(name).blockingGet().id
        SharedPreferenceUtils.saveUserProfile(context, manager.getUserProfile(id, id).blockingGet())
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
