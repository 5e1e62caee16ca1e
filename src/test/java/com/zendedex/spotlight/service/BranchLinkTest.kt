package com.zendedex.spotlight.service

import android.content.Intent
import android.net.Uri
import android.os.Looper
import backend.BackendServer
import branch.BranchServer
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.presentation.groups.group_detail.DeepLinkingSchoolDetailFragment
import com.zendedex.spotlight.service.deeplink.DeepLinkingService
import com.zendedex.spotlight.utils.SharedPreferenceHelper
import io.branch.referral.Branch
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Deep links through Branch (its service's stand-in, stubs/branch): the app opened from a friend's link starts
 * Branch's session on the main screen, and the link's data credits the friend; a link reaching the running app restarts
 * the session to the same end; a school invite then opens the school's page.
 */
@RunWith(RobolectricTestRunner::class)
class BranchLinkTest {
    private val branch = BranchServer.start()
    private val sockets = HttpsURLConnection.getDefaultSSLSocketFactory()
    private val challenge = BackendServer.start().addCommunityChallenge("Bring friends", "Invite them", "A badge", 3)

    /**
     * Each test ends once the app has queued its link as handled and let go of its queue's lock: the lock belongs to a
     * process-wide service, and one still held when the test ends (its work lost with the test's main looper) would
     * keep the next test's link waiting for good.
     */
    @After
    fun stop() {
        val lock = DeepLinkingService::class.java.getDeclaredField("queueMutex").apply { isAccessible = true }
        TestSession.waitUntil("the link not queued as handled") {
            SharedPreferenceHelper.getString("deep_link_handler_queue").contains("\"isHandled\":true") &&
                !(lock.get(DeepLinkingService.instance) as Mutex).isLocked
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sockets)
        branch.stop()
    }

    /** Signs [name] in, then opens the link with [data] from outside the app, as a tapped link does. */
    private fun openLink(name: String, data: (friend: Int) -> String): Pair<MainActivity, Int> {
        val friend = signIn(name)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(branch.link(data(friend))))
        return TestSession.launch(intent = link).get() to friend
    }

    /** Signs [name] in, with Branch pointed at its stand-in; the friend who sends the links. */
    private fun signIn(name: String): Int {
        TestSession.forgetSingletons()
        // Branch keeps one instance a process: this test's application gets its own, pointed at the stand-in.
        Branch::class.java.getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
        Branch.setAPIUrl(branch.apiUrl())
        HttpsURLConnection.setDefaultSSLSocketFactory(branch.trust().socketFactory)
        Branch.getAutoInstance(context)
        Branch.expectDelayedSessionInitialization(true)
        TestSession.signInThroughApp(name)
        return SpotlightApiManager.getInstance(context).getUserId("apitestuser").blockingGet().id
    }

    private fun creditedUser(): Int = TestSession.waitFor("nobody credited") {
        runBlocking { api().getCommunityRanking(challenge, 0, 10) }.data?.singleOrNull()?.userid
    }


    @Test
    fun aChallengeInviteLinkCreditsTheFriend() {
        val (_, friend) = openLink("joiner" + System.nanoTime() % 100000) {
            """{"feature": "communityChallenge", "invitedBy": "$it", "challengeId": "$challenge"}"""
        }
        assertEquals(friend, creditedUser())
    }

    @Test
    fun aLinkOpenedWhileTheAppRunsRestartsTheSessionAndCreditsTheFriend() {
        val friend = signIn("runner" + System.nanoTime() % 100000)
        val main = TestSession.launch()
        // Branch restarts only a session it has: the launch's own is up first.
        TestSession.waitUntil("no Branch session") {
            Branch::class.java.getDeclaredMethod("getInitState").apply { isAccessible = true }.invoke(Branch.getInstance()).toString() == "INITIALISED"
        }
        val link = branch.link("""{"feature": "communityChallenge", "invitedBy": "$friend", "challengeId": "$challenge"}""")
        // Branch restarts a running session for a link whose sender asks for it (a notification's, another screen's).
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("branch_force_new_session", true))
        assertEquals(friend, creditedUser())
    }

    @Test
    fun aSchoolInviteLinkOpensTheSchoolsPage() {
        val school = "school" + System.nanoTime() % 100000
        var schoolId = 0
        val (main, friend) = openLink("pupil" + System.nanoTime() % 100000) {
            schoolId = runBlocking { api().postCreateGroup(CreateGroupBody(school, "", 3)) }.data!!.id!!
            """{"feature": "schoolChallenge", "invitedBy": "$it", "communityChallengeId": "$challenge",
                "groupId": "$schoolId", "groupName": "$school", "groupLogoUrl": ""}"""
        }
        assertEquals(friend, creditedUser())
        // The page comes after the service's countdown (10 s) and the main screen's countdown dialog (5 s), which
        // start once the app has the credit's answer: time passes while waiting.
        val page = TestSession.waitFor("no school page") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            main.supportFragmentManager.fragments.filterIsInstance<DeepLinkingSchoolDetailFragment>().lastOrNull { it.isResumed }
        }
        TestSession.waitUntil("the page shows no school name") { page.baseBinding.toolbar.title?.toString() == school }
    }
}
