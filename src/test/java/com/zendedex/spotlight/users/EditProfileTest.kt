package com.zendedex.spotlight.users

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Editing one's profile (profile tab): Done sends the name and bio to the backend. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun doneSavesTheNameAndBio() {
        BackendServer.start()
        TestSession.forgetSingletons()
        val name = "editor" + System.nanoTime()
        val id = TestSession.signIn(context, name).userId
        val manager = SpotlightApiManager.getInstance(context)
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
