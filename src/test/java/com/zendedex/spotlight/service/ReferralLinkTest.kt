/*
 * Opens the app with a view intent carrying a wrapped invite and checks that the backend credits
 * the inviting friend in the challenge's ranking. The user signs in first, and the friend's id is
 * looked up as "apitestuser". The ranking is then polled until it holds exactly one entry.
 */
package com.zendedex.spotlight.service

import android.content.Intent
import android.net.Uri
import backend.BackendServer
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Referrals: the app opened from a friend's community-challenge invite (a dynamic link, through its stand-in) credits
 * the friend with the invite on the backend, as the challenge's ranking shows.
 */
@RunWith(RobolectricTestRunner::class)
class ReferralLinkTest {
    @Test
    fun openingAnInviteLinkCreditsTheFriend() {
        val backend = BackendServer.start()
        val challenge = backend.addCommunityChallenge("Bring friends", "Invite them", "A badge", 3)
        signInThroughApp("newbie" + System.nanoTime() % 100000)
        val friend = SpotlightApiManager.getInstance(context).getUserId("apitestuser").blockingGet().id
        val invite = "https://join.example/referral?invitedby=$friend&challengeId=$challenge"
        // The invite is nested as the outer link's "link" parameter; appendQueryParameter encodes
        // its ? and &, so the app has to decode it to read invitedby and challengeId.
        val link = Uri.parse("https://join.example/").buildUpon().appendQueryParameter("link", invite).build()

        launch(context, Intent(Intent.ACTION_VIEW, link))

        // singleOrNull keeps the wait going while the ranking is empty or has more than one entry.
        val ranking = waitFor("the friend is not credited") {
            runBlocking { api().getCommunityRanking(challenge, 0, 10) }.data?.singleOrNull()
        }
        assertEquals(friend, ranking.userid)
    }
}
