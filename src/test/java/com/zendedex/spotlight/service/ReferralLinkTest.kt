package com.zendedex.spotlight.service

import android.app.Activity
import android.content.Intent
import android.net.Uri
import backend.BackendServer
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.SplashActivity
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.presentation.ScreenSteps.api
import com.zendedex.spotlight.presentation.ScreenSteps.context
import com.zendedex.spotlight.presentation.ScreenSteps.signIn
import com.zendedex.spotlight.presentation.ScreenSteps.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        signIn("newbie" + System.nanoTime() % 100000)
        val friend = SpotlightApiManager.getInstance(context).getUserId("apitestuser").blockingGet().id
        val invite = "https://join.example/referral?invitedby=$friend&challengeId=$challenge"
        val link = Uri.parse("https://join.example/").buildUpon().appendQueryParameter("link", invite).build()

        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val next: Intent = waitFor("the launcher opened no screen") { shadowOf(splash as Activity).nextStartedActivity }
        Robolectric.buildActivity(MainActivity::class.java, next).setup()

        val ranking = waitFor("the friend is not credited") {
            runBlocking { api().getCommunityRanking(challenge, 0, 10) }.data?.singleOrNull()
        }
        assertEquals(friend, ranking.userid)
    }
}
