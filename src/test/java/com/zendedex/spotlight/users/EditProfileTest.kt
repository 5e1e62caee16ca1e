package com.zendedex.spotlight.users

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.util.Base64
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Editing one's profile (profile tab): Done sends the name and bio to the backend. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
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
    fun doneSavesTheNameAndBio() {
        BackendServer.start()
        for (singleton in listOf(UserManager::class.java, SpotlightApiManager::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        val name = "editor" + System.nanoTime()
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val token = encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString("""{"sub":"$name-sub","cognito:username":"$name","token_use":"id"}""".toByteArray()) + "."
        SharedPreferenceUtils.saveToken(context, token, token, "")
        val manager = SpotlightApiManager.getInstance(context)
        val id = manager.getUserId(name).blockingGet().id
        manager.updateUser(id, UserBody(name, null, null, null, null, null, null, null, false, false, null)).blockingGet()
        SharedPreferenceUtils.saveUserProfile(context, manager.getUserProfile(id, id).blockingGet())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = EditProfileFragment.newInstance(1, id)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.profile_full_name).setText("Kim Dancer")
        view.findViewById<EditText>(R.id.profile_description).setText("I dance")
        view.findViewById<View>(R.id.done).performClick()
        waitUntil {
            manager.getUserProfile(id, id).blockingGet().let { it.userFullName == "Kim Dancer" && it.userDescription == "I dance" }
        }
    }
}
