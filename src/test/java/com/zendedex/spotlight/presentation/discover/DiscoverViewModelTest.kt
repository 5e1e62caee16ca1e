/*
 * Runs DiscoverViewModel against a freshly started BackendServer. The test seeds a running
 * challenge, an ended challenge, a track and a community challenge, then builds the repository on
 * ApiModule's real Retrofit and OkHttp stack. It calls refreshData and waits for its callback,
 * then checks which section each seeded challenge lands in. Last, it asks for a track's posts
 * through willDisplayTrack and for the community ranking through willDisplayCommunity, polling
 * each item's loadState until it reads LOADED.
 */
package com.zendedex.spotlight.presentation.discover

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetPostLabelsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetPremiumPostsUseCase
import com.zendedex.spotlight.presentation.adapter.ItemTrendingAdapter
import com.zendedex.spotlight.presentation.discover.featured.LoadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Discover: the tab's data from the backend stand-in: challenges sorted into their sections, trending tracks with their posts, the community challenge with its ranking. */
@RunWith(RobolectricTestRunner::class)
class DiscoverViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun loadsTheSectionsAndTheRowsWhenShown() {
        val backend = BackendServer.start()
        // The nanoTime suffix keeps each hashtag unique among everything the shared backend holds,
        // so the lookups by id below can only match this test's rows.
        val running = backend.addChallenge("#spin" + System.nanoTime(), null, 0)
        val ended = backend.addChallenge("#over" + System.nanoTime(), null, 0)
        backend.endChallenge(ended)
        backend.addTrack("Song " + System.nanoTime(), "Band", "")
        val community = backend.addCommunityChallenge("Invite " + System.nanoTime(), "Bring friends", "A badge", 3)

        val repo = RepositoryImpl(
            ApiModule.provideRetrofit(ApiModule.provideGson(), ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor()))
        )
        val viewModel = DiscoverViewModel(repo, GetGroupsUseCase(repo), GetPostLabelsUseCase(repo), GetPremiumPostsUseCase(repo))
        viewModel.adapterTrending = ItemTrendingAdapter({}, { _, _ -> })
        var refreshed = false
        viewModel.refreshData { refreshed = true }
        waitUntil("refresh") { refreshed }

        assertTrue(viewModel.latestActiveChallengesData.value!!.any { it.challenge!!.id == running })
        // single fails if the ended challenge appears zero times or more than once. An ended
        // challenge is expected among the new challenges, flagged by isChallengeEnded, rather than
        // in pastChallengesData.
        val endedRow = viewModel.newChallengesData.value!!.single { it.challenge!!.id == ended }
        assertTrue(endedRow.challenge!!.isChallengeEnded)
        assertTrue(viewModel.pastChallengesData.value!!.none { it.challenge!!.id == running || it.challenge!!.id == ended })
        assertEquals("Trending This Week", viewModel.txtTitleTrending.value)

        val trending = viewModel.trendingTrackData.value!!
        // Index 0 needs at least one trending track, and the track added above provides one. The
        // track at index 0 need not be that track.
        val index = 0
        viewModel.willDisplayTrack(index)
        // The wait polls the element captured before the call, so it passes only if
        // willDisplayTrack updates that same object's loadState rather than replacing it.
        waitUntil("track posts") { trending[index].loadState == LoadState.LOADED }
        assertNotNull(trending[index].track.listPost)

        val shown = viewModel.communityChallengeData.value!!
        // Other tests' community challenges can be on the backend too, so the one shown may be an
        // earlier one; only an id no greater than the one just added is required.
        assertTrue(shown.challenge.id <= community)
        viewModel.willDisplayCommunity()
        waitUntil("rankings") { shown.loadState == LoadState.LOADED }
        assertNotNull(viewModel.communityChallengeData.value!!.challenge.rankings)
    }
}
