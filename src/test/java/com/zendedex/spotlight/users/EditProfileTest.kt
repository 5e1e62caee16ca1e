package com.zendedex.spotlight.users

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.comment.ProfanityFilter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Editing one's profile (profile tab, settings, Edit profile): Done sends the name and bio to the backend; a name with a
 * word of the profanity list (served by the word lists' stand-in) raises the warning and is not sent.
 */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    companion object {
        private lateinit var wordFilter: () -> Unit

        /** The app loads the word lists as it starts, so their stand-in is there before the application. */
        @BeforeClass @JvmStatic
        fun startWordFilter() {
            wordFilter = TestSession.serveProfanityWords("darn")
        }

        @AfterClass @JvmStatic
        fun stopWordFilter() = wordFilter()
    }

    private val manager get() = SpotlightApiManager.getInstance(context)

    /** Signs [name] up (with a preferred name) and opens Edit profile from the profile tab's settings; gives the user's id and the screen. */
    private fun editProfile(name: String): Pair<Int, EditProfileFragment> {
        BackendServer.start()
        TestSession.forgetSingletons()
        TestSession.signInThroughApp(name)
        val id = manager.getUserId(name).blockingGet().id
        manager.updateUser(id, UserBody(name, null, null, null, null, null, null, null, false, false, null)).blockingGet()

        val main = TestSession.launch(context).get()
        TestSession.skipTutorial(main)
        main.findViewById<View>(R.id.profile_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.settings_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main.findViewById<ListView>(R.id.settings_list)).performItemClick(0)
        return id to TestSession.shown(main, EditProfileFragment::class.java)
    }

    @Test
    fun doneSavesTheNameAndBioButNotAListedWord() {
        val (id, screen) = editProfile("editor" + System.nanoTime() % 100000)
        val view = screen.requireView()
        waitUntil("the profanity list loaded") { ProfanityFilter.isContainDirtyWords("darn") }

        view.findViewById<EditText>(R.id.profile_full_name).setText("Darn Dancer")
        view.findViewById<EditText>(R.id.profile_description).setText("I dance")
        view.findViewById<View>(R.id.done).performClick()
        // The warning names no comment: the same dialog warns of a name, a bio, a caption or a comment.
        val warning = TestSession.waitFor("no warning") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { TestSession.textView(it, context.getString(R.string.explicit_word_warning)) != null }
        }
        TestSession.textView(warning, "Ok")!!.performClick()
        assertNotEquals("Darn Dancer", manager.getUserProfile(id, id).blockingGet().userFullName)

        view.findViewById<EditText>(R.id.profile_full_name).setText("Kim Dancer")
        view.findViewById<View>(R.id.done).performClick()
        waitUntil {
            manager.getUserProfile(id, id).blockingGet().let { it.userFullName == "Kim Dancer" && it.userDescription == "I dance" }
        }
    }

    /** Change profile picture, Choose from library: the picture the device's picker hands back is uploaded and saved as the user's. */
    @Test
    fun aPictureFromTheLibraryBecomesTheProfilePicture() {
        val (id, screen) = editProfile("picker" + System.nanoTime() % 100000)
        val main = screen.requireActivity()
        TestSession.touch(screen.requireView().findViewById(R.id.change_profile_picture))
        TestSession.touch(TestSession.waitFor("no sheet with Choose from library") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<View>(R.id.choose_from_library)?.takeIf { TestSession.onScreen(it) }
        })
        val pick = TestSession.waitFor("no picker") { shadowOf(main).nextStartedActivityForResult }
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val picture = Uri.parse("content://media/external/images/media/9")
        shadowOf(context.contentResolver).registerInputStreamSupplier(picture) { ByteArrayInputStream(png) }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))

        TestSession.touch(screen.requireView().findViewById(R.id.done))
        waitUntil("the picture not saved") {
            val url = manager.getUserProfile(id, id).blockingGet().userImageUrl
            url != null && url.contains("/s3/profile-images/") && URL(url).readBytes().contentEquals(png)
        }
    }
}
