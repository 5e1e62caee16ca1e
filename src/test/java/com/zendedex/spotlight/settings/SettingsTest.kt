/*
 * Each test starts BackendServer and forgets the app's singletons before it runs. tapSetting signs
 * a user in through the app, launches MainActivity, goes from the profile to the settings and
 * clicks a settings row by its position. It idles the main looper after each click so that the
 * next view exists. currentUser asks Amplify Auth for the signed-in username and waits for either
 * callback. One test opens the support page from row 3 and logs out from row 5. The other test
 * makes a user join a group, deletes that account from row 2 and checks the backend and the guest
 * session.
 */
package com.zendedex.spotlight.settings

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.AppConstant
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.group.JoinGroupUseCase
import com.zendedex.spotlight.presentation.manage_account.DeleteAccountFragment
import com.zendedex.spotlight.presentation.manage_account.ManageAccountFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings, reached from one's own profile tab: a web page, log out, and deleting the account. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    @Before
    fun start() {
        BackendServer.start()
        TestSession.forgetSingletons()
    }

    /** Signs [name] in, starts the program and taps the settings row [position] from the profile tab. */
    private fun tapSetting(name: String, position: Int): MainActivity {
        TestSession.signInThroughApp(name)
        val main = TestSession.launch(app).get()
        main.findViewById<View>(R.id.profile_button).performClick()
        // Robolectric's paused main looper runs posted work, such as fragment transactions, only
        // when idled. Without this, the next findViewById may find nothing.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.settings_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click goes by adapter position, so the positions used here (2, 3 and 5) depend on
        // the order of the settings list.
        shadowOf(main.findViewById<ListView>(R.id.settings_list)).performItemClick(position)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun currentUser(): String? {
        var name: String? = null
        var answered = false
        // Both callbacks set answered, so an error ends the wait with name still null instead of
        // throwing.
        Amplify.Auth.getCurrentUser({ name = it.username; answered = true }, { answered = true })
        waitUntil("the current user") { answered }
        return name
    }

    @Test
    fun theSupportPageOpensAndLogOutLeavesTheGuest() {
        val main = tapSetting("dancer_ten", 3)
        val page = main.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        // The cast expects the WebView to be the second child of the fragment's root.
        val web = (page.requireView() as ViewGroup).getChildAt(1) as WebView
        // The shadow WebView records the URL it was asked to load, so the check needs no page to
        // load.
        assertEquals("https://app.example/support/index.html", shadowOf(web).lastLoadedUrl)

        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main.findViewById<ListView>(R.id.settings_list)).performItemClick(5)
        // Logging out leaves a session whose username is AppConstant.unregisterUsername.
        waitUntil("the guest session") { currentUser() == AppConstant.unregisterUsername }
    }

    /** Only a group's admins are sent to support; a plain member's account is deleted. */
    @Test
    fun aGroupMemberDeletesTheAccount() = runBlocking {
        // The repository is wired from the ApiModule providers, so the group use cases call the
        // backend without going through the UI.
        val repository = RepositoryImpl(ApiModule.provideRetrofit(ApiModule.provideGson(),
            ApiModule.providesOkHttpClient(app, ApiModule.providesHttpLoggingInterceptor())))
        TestSession.signIn(app, "admin" + System.nanoTime())
        val group = PostCreateGroupUseCase(repository).build(PostCreateGroupUseCase.Params("crew" + System.nanoTime() % 100000, "", false, true, false))
        // The group is joined as leaver_ten, the account later deleted, so that user is a member
        // and not its creator.
        TestSession.signIn(app, "leaver_ten")
        JoinGroupUseCase(repository).build(JoinGroupUseCase.Params(group.id.toString()))

        val main = tapSetting("leaver_ten", 2)
        // Its back arrow leads back to the settings, whose own back arrow leads to the profile; from there the
        // settings' row opens it again. The delete screen's back arrow leads back to it too.
        TestSession.skipTutorial(main)
        TestSession.touch(TestSession.shown(main, ManageAccountFragment::class.java).requireView().findViewById(R.id.backButton))
        TestSession.touch(TestSession.shown(main, SettingsFragment::class.java).requireView().findViewById(R.id.back_button))
        // settings_button belongs to the profile, so the test waits for the settings fragment to
        // leave before clicking it.
        waitUntil("the settings left") { main.supportFragmentManager.fragments.none { it is SettingsFragment } }
        main.findViewById<View>(R.id.settings_button).performClick()
        TestSession.shown(main, SettingsFragment::class.java)
        shadowOf(main.findViewById<ListView>(R.id.settings_list)).performItemClick(2)
        TestSession.shown(main, ManageAccountFragment::class.java).requireView().findViewById<View>(R.id.deleteAccountButton).performClick()
        TestSession.touch(TestSession.shown(main, DeleteAccountFragment::class.java).requireView().findViewById(R.id.backButton))
        waitUntil("the delete screen left") { main.supportFragmentManager.fragments.none { it is DeleteAccountFragment } }
        TestSession.shown(main, ManageAccountFragment::class.java).requireView().findViewById<View>(R.id.deleteAccountButton).performClick()
        TestSession.shown(main, DeleteAccountFragment::class.java).requireView().findViewById<View>(R.id.deleteAccountButton).performClick()
        // Idling shows the confirmation dialog, so that getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals("profile", TestSession.next(main).getStringExtra("screen"))
        // runCatching turns the backend's error for an unknown user into a failure, while a
        // success would mean the account still exists.
        assertTrue(runCatching { SpotlightApiManager.getInstance(app).getUserId("leaver_ten").blockingGet() }.isFailure)
        // After the deletion, the guest account is the signed-in user.
        assertEquals(AppConstant.unregisterUsername, currentUser())
    }
}
