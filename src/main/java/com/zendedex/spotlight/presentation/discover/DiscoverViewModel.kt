/*
 * Backs the discover tab with LiveData that the fragment observes. refreshData fetches the
 * challenge list, the weekly trending tracks, the community challenge and, unless remote config
 * hides it, the premium section, then posts true to obsReloadData. The willDisplay methods fill in
 * each row's posts, leaderboard or rankings on demand, each guarded by a LoadState per item or per
 * section, and then notify the matching adapter or reassign the LiveData. The lateinit adapters
 * are assigned from outside and must be set before willDisplayChallenge or willDisplayTrack runs.
 * Premium posts reload whenever the label or day range changes, reusing one section object.
 */
package com.zendedex.spotlight.presentation.discover

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetPostLabelsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetPremiumPostsUseCase
import com.zendedex.spotlight.presentation.adapter.ItemFeaturedChallengeAdapter
import com.zendedex.spotlight.presentation.adapter.ItemPastChallengeAdapter
import com.zendedex.spotlight.presentation.adapter.ItemTopUserAdapter
import com.zendedex.spotlight.presentation.adapter.ItemTrendingAdapter
import com.zendedex.spotlight.presentation.adapter.TopGroupsAdapter
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.presentation.discover.featured.DisplayChallenge
import com.zendedex.spotlight.presentation.discover.featured.DisplayCommunityChallenge
import com.zendedex.spotlight.presentation.discover.featured.DisplayPremiumPostsSection
import com.zendedex.spotlight.presentation.discover.featured.DisplayTrendingTrack
import com.zendedex.spotlight.presentation.discover.featured.LoadState
import com.zendedex.spotlight.presentation.discover.featured.isActive
import com.zendedex.spotlight.presentation.discover.featured.isNewChallenge
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedViewModel.DayRangeFilter
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The discover tab's data: the challenges (latest active, new, past), the trending tracks, the
 * community challenge, the premium posts section and the top groups and schools. The rows' posts,
 * leaderboards and rankings are fetched once each, when the row is first displayed.
 */
class DiscoverViewModel @Inject constructor(
    private val repo: Repository,
    private val getGroupsUseCase: GetGroupsUseCase,
    private val getPostLabelsUseCase: GetPostLabelsUseCase,
    private val getPremiumPostsUseCase: GetPremiumPostsUseCase,
) : BaseViewModelWithCoroutineScopeOwner() {

    /**
     * Picks which challenge LiveData and which adapter willDisplayChallenge works on; the three
     * values match the three lists that refreshData fills.
     */
    enum class ChallengeType { latestActive, new, past }

    companion object {
        /**
         * Limits passed to the repository and use cases; ROW_POST_LIMIT of 9 is fetched for each
         * challenge or track row, and RANKING_LIMIT of 10 is used for both group leaderboards and
         * community rankings.
         */
        private const val CHALLENGE_LIMIT = 50
        private const val TRENDING_LIMIT = 20
        private const val ROW_POST_LIMIT = 9
        private const val RANKING_LIMIT = 10
        private const val TOP_GROUPS_LIMIT = 10
        private const val PREMIUM_POST_LIMIT = 12
    }

    /**
     * Assigned from outside before any row is displayed; willDisplayChallenge and willDisplayTrack
     * call notifyItemChanged on them, and reading one that was never set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var latestActiveChallengesAdapter: ItemFeaturedChallengeAdapter
    lateinit var adapterFeatured: ItemFeaturedChallengeAdapter
    lateinit var adapterPastFeatured: ItemPastChallengeAdapter
    lateinit var adapterCommunity: ItemTopUserAdapter
    lateinit var adapterTrending: ItemTrendingAdapter
    lateinit var adapterTopGroups: TopGroupsAdapter
    lateinit var adapterTopSchools: TopGroupsAdapter

    val txtTitleTrending = MutableLiveData<String>()
    /**
     * Set to true at the end of each refreshData, after the sections loaded in its coroutine have
     * been assigned.
     */
    val obsReloadData = MutableLiveData<Boolean>()
    val latestActiveChallengesData = MutableLiveData<List<DisplayChallenge>?>()
    val newChallengesData = MutableLiveData<List<DisplayChallenge>?>()
    val pastChallengesData = MutableLiveData<List<DisplayChallenge>?>()
    val trendingTrackData = MutableLiveData<List<DisplayTrendingTrack>?>()
    val communityChallengeData = MutableLiveData<DisplayCommunityChallenge?>()
    val obsPremiumPostSectionData = MutableLiveData<DisplayPremiumPostsSection?>()
    val hideGroups = MutableLiveData<Boolean>()
    val hideSchools = MutableLiveData<Boolean>()
    val obsTopGroupsData = MutableLiveData<List<DTOGroup>?>()
    val obsTopSchoolsData = MutableLiveData<List<DTOGroup>?>()

    /**
     * Load states for the top groups and schools sections, which hold no per-item state;
     * refreshData puts both back to NONE, the state they start in.
     */
    private var topGroupsState = LoadState.NONE
    private var topSchoolsState = LoadState.NONE

    /** Fetches every section again; [completion] runs once all of them have answered. */
    fun refreshData(completion: () -> Unit) {
        // The suspend repository calls below run in sequence in this one coroutine. A null
        // challenge answer falls back to an empty list, while a null trending or community answer
        // leaves that section null.
        viewModelScope.launch {
            // Within the remote config's window (isNewChallenge): the running ones are the latest active, the others
            // (starting later, or ended a short while ago) the new ones; challenges past the window are past.
            val challenges = repo.getChallenges(CHALLENGE_LIMIT).data ?: emptyList()
            // Example: of 50 challenges, suppose 8 pass isNewChallenge. If 3 of those are active
            // and not ended, they become latestActive and the other 5 become new; the remaining 42
            // are past. Every row starts in NONE.
            val (recent, past) = challenges.partition { it.isNewChallenge }
            val (running, others) = recent.partition { it.isActive && !it.isChallengeEnded }
            latestActiveChallengesData.value = running.map { DisplayChallenge(it, LoadState.NONE) }
            newChallengesData.value = others.map { DisplayChallenge(it, LoadState.NONE) }
            pastChallengesData.value = past.map { DisplayChallenge(it, LoadState.NONE) }

            // Each refresh reloads the week range, 7, which also resets the title to "Trending
            // This Week" even if another period was shown before.
            loadTrendingTracks(7)

            // Only the first visible community challenge is kept. If none is visible or the answer
            // is null, the section is cleared to null.
            communityChallengeData.value = repo.getCommunity().data?.firstOrNull { it.isVisible() }
                ?.let { DisplayCommunityChallenge(it, LoadState.NONE) }

            // When the switch is on, the premium section is neither loaded nor cleared, so any
            // earlier value stays.
            if (!FirebaseRemoteConfigService.instance.getBool(FirebaseRemoteConfigKey.hidePremiumPostSwitch)) {
                loadPremiumPostSection()
            }
            topGroupsState = LoadState.NONE
            topSchoolsState = LoadState.NONE
            obsReloadData.value = true
            completion()
        }
    }

    /** [period] is the trending range in days (1, 7, 30 or 365). */
    fun getTrendingTracks(period: Int) {
        viewModelScope.launch { loadTrendingTracks(period) }
    }

    private suspend fun loadTrendingTracks(period: Int) {
        // Any period other than 1, 7 or 30 is titled "All Time", but the period itself is still
        // sent unchanged to getTrending.
        txtTitleTrending.value = "Trending " + when (period) {
            1 -> "Today"
            7 -> "This Week"
            30 -> "This Month"
            else -> "All Time"
        }
        // A null answer leaves the list null rather than empty; each track starts in NONE.
        trendingTrackData.value = repo.getTrending(period, TRENDING_LIMIT).data
            ?.map { DisplayTrendingTrack(it, LoadState.NONE) }
    }

    /** Loads the posts (and, for group and school challenges, the leaderboard) of the row at [index]. */
    fun willDisplayChallenge(type: ChallengeType, index: Int) {
        // Pairs the chosen LiveData with its adapter, so that the reply refreshes the same row
        // index in the right list.
        val (data, adapter) = when (type) {
            ChallengeType.latestActive -> latestActiveChallengesData to latestActiveChallengesAdapter
            ChallengeType.new -> newChallengesData to adapterFeatured
            ChallengeType.past -> pastChallengesData to adapterPastFeatured
        }
        // If there is no list yet, the index is out of range, or the row has no challenge, the
        // call returns without changing any state.
        val item = data.value?.getOrNull(index) ?: return
        val challenge = item.challenge ?: return
        if (!item.loadState.canProcess()) return
        // The row is marked LOADING before the coroutine starts, so calls made while the request
        // is out see that state in the check above.
        item.loadState = LoadState.LOADING
        viewModelScope.launch {
            val posts = repo.getChallengesPostById(challenge.id, 0, ROW_POST_LIMIT).data
            // The posts are stored on the challenge object held by the row; a null answer stores
            // null.
            challenge.listPost = posts
            // The leaderboard is fetched only for group or school types, as decided by
            // FeaturedTrack's challengeType tests. Its result does not affect the row's state.
            if (challenge.isGroupChallenge || challenge.isSchoolChallenge) {
                challenge.listGroupLeaderBoardItems = repo.getGroupLeaderBoard(challenge.id, 0, RANKING_LIMIT)
            }
            // Only the posts decide the outcome: null marks the row FAILED, while an empty list
            // still counts as LOADED.
            item.loadState = if (posts != null) LoadState.LOADED else LoadState.FAILED
            adapter.notifyItemChanged(index)
        }
    }

    /** Loads the posts made on the trending track at [index]. */
    fun willDisplayTrack(index: Int) {
        val item = trendingTrackData.value?.getOrNull(index) ?: return
        if (!item.loadState.canProcess()) return
        item.loadState = LoadState.LOADING
        viewModelScope.launch {
            // Posts are looked up by the track's trackIdentifier with just a limit, with no offset
            // argument as in the challenge call.
            val posts = repo.getTrackPosts(item.track.trackIdentifier, ROW_POST_LIMIT).data
            item.track.listPost = posts
            item.loadState = if (posts != null) LoadState.LOADED else LoadState.FAILED
            adapterTrending.notifyItemChanged(index)
        }
    }

    /** Loads the community challenge's rankings and hands the challenge on again with them. */
    fun willDisplayCommunity() {
        // The community card has a single item, so its state lives on that item, and there is no
        // index or adapter involved.
        val item = communityChallengeData.value ?: return
        if (!item.loadState.canProcess()) return
        item.loadState = LoadState.LOADING
        viewModelScope.launch {
            val rankings = repo.getCommunityRanking(item.challenge.id, 0, RANKING_LIMIT).data
            item.challenge.rankings = rankings
            item.loadState = if (rankings != null) LoadState.LOADED else LoadState.FAILED
            // Reassigning the same object, now holding rankings or a FAILED state, is what makes
            // observers see the change.
            communityChallengeData.value = item
        }
    }

    fun checkHideGroups() {
        // Reads the remote config flag on every call and publishes it for observers.
        hideGroups.value = FirebaseRemoteConfigService.instance.getBool(FirebaseRemoteConfigKey.hideGroupsLeaderboad)
    }

    fun checkHideSchools() {
        hideSchools.value = FirebaseRemoteConfigService.instance.getBool(FirebaseRemoteConfigKey.hideSchoolsExplore)
    }

    fun willDisplayGroups() {
        if (!topGroupsState.canProcess()) return
        topGroupsState = LoadState.LOADING
        // The flags (true, true, false) here and (false, false, true) in willDisplaySchools are
        // the only difference between the groups and schools requests.
        execute(getGroupsUseCase, GetGroupsUseCase.Params(0, TOP_GROUPS_LIMIT, true, true, false)) {
            onSuccess {
                topGroupsState = LoadState.LOADED
                obsTopGroupsData.value = it
            }
            // A failure only records FAILED; obsTopGroupsData keeps whatever it held before.
            onError { topGroupsState = LoadState.FAILED }
        }
    }

    fun willDisplaySchools() {
        if (!topSchoolsState.canProcess()) return
        topSchoolsState = LoadState.LOADING
        execute(getGroupsUseCase, GetGroupsUseCase.Params(0, TOP_GROUPS_LIMIT, false, false, true)) {
            onSuccess {
                topSchoolsState = LoadState.LOADED
                obsTopSchoolsData.value = it
            }
            onError { topSchoolsState = LoadState.FAILED }
        }
    }

    fun onSelectedLabel(label: DTOPostLabel) {
        val section = obsPremiumPostSectionData.value ?: return
        // The section is changed in place and its posts reloaded for the new label; the LiveData
        // is reassigned only when the posts come back.
        section.selectedLabel = label
        loadPremiumPosts(section)
    }

    fun onSelectedDayRangeFilter(dayRange: DayRangeFilter) {
        // With no section published, for example after the labels failed, a day range choice is
        // ignored.
        val section = obsPremiumPostSectionData.value ?: return
        section.selectedFilterDayRange = dayRange
        loadPremiumPosts(section)
    }

    /** The labels, with "All" first and selected, then the posts of the default day range. */
    private fun loadPremiumPostSection() {
        execute(getPostLabelsUseCase, null) {
            onSuccess { labels ->
                val allLabel = DTOPostLabel(id = null, label = "All", color = "000000")
                // The remote config string is compared with each DayRangeFilter rawValue. If it
                // matches none of them, TODAY is used.
                val dayRange = DayRangeFilter.entries.firstOrNull {
                    it.rawValue == FirebaseRemoteConfigService.instance.getString(FirebaseRemoteConfigKey.defaultPremiumPostFeedDateRangeFilter)
                } ?: DayRangeFilter.TODAY
                // Example: labels [A, B] become [All, A, B] with All selected and no posts. The
                // section is published first, then its posts are loaded.
                val section = DisplayPremiumPostsSection(listOf(allLabel) + labels, allLabel, dayRange, emptyList())
                obsPremiumPostSectionData.value = section
                loadPremiumPosts(section)
            }
            // When the labels fail, the section becomes null; after that, onSelectedLabel and
            // onSelectedDayRangeFilter return early.
            onError { obsPremiumPostSectionData.value = null }
        }
    }

    private fun loadPremiumPosts(section: DisplayPremiumPostsSection) {
        // Passes the limit of 12, 0, the day range's rawValue and the selected label's id, which
        // is null for All.
        val params = GetPremiumPostsUseCase.Params(
            PREMIUM_POST_LIMIT, 0, section.selectedFilterDayRange.rawValue, section.selectedLabel?.id
        )
        execute(getPremiumPostsUseCase, params) {
            // Only success is handled, so a failed load keeps the section's earlier posts.
            onSuccess {
                section.posts = it
                obsPremiumPostSectionData.value = section
            }
        }
    }
}
