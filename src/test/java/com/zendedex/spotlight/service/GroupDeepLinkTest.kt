package com.zendedex.spotlight.service

import android.os.Looper
import backend.BackendServer
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.presentation.groups.group_detail.DeepLinkingGroupDetailFragment
import com.zendedex.spotlight.service.deeplink.impl.GroupChallengeDeepLinkingService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Deep links: a group invite's data as Branch's session hands it on (Branch's service can't be reached here) credits
 * the inviter and, after the countdowns, opens the group's page on the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class GroupDeepLinkTest {
    @Test
    fun aGroupInviteOpensTheGroupsPage() {
        val backend = BackendServer.start()
        val challenge = backend.addCommunityChallenge("Bring friends", "Invite them", "A badge", 3)
        signInThroughApp("joiner" + System.nanoTime() % 100000)
        val group = "crew" + System.nanoTime() % 100000
        val groupId = runBlocking { api().postCreateGroup(CreateGroupBody(group, "", 1)) }.data!!.id
        val friend = SpotlightApiManager.getInstance(context).getUserId("apitestuser").blockingGet().id
        val main = launch().get()

        GroupChallengeDeepLinkingService.getInstance().handleDeepLinkData(mapOf("feature" to "groupChallenge",
            "invitedBy" to "$friend", "communityChallengeId" to "$challenge", "groupId" to "$groupId",
            "groupName" to group, "groupLogoUrl" to ""))
        waitFor("the inviter is not credited") { runBlocking { api().getCommunityRanking(challenge, 0, 10) }.data?.singleOrNull() }
        // The countdowns (the service's 10 s, the dialog's 5 s) start once the app has the credit's answer: time passes
        // while waiting, not before.
        val page = waitFor("no group page") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            main.supportFragmentManager.fragments.filterIsInstance<DeepLinkingGroupDetailFragment>().lastOrNull { it.isResumed }
        }
        waitFor("the page shows no group name") { page.baseBinding.toolbar.title?.toString()?.takeIf { it == group } }
    }
}
