/*
 * Backs a challenge detail screen: it loads the challenge's posts, rankings, creator, tutorial
 * post and track, and decides whether to show a school safety popup. After the caller sets
 * challenge, onViewCreated starts all loads, which run side by side and write into the shared
 * sectionData list. That list always holds four sections in the order Header, Top9, Rising,
 * Popular, and the sectionIndex constants must match those positions. dialogPrefs must be set by
 * fetchSchoolSafetyDialogPrefs before incrementSchoolSafetyPopupOpenCount or
 * handleSchoolSafetyPopupLogic runs, or the lateinit read throws.
 */
package com.zendedex.spotlight.presentation.featureddetail

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.google.android.gms.ads.AdView
import com.zendedex.spotlight.api.response.SpotlightApiResponse
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOSchoolChallengeSafetyDialogPrefs
import com.zendedex.spotlight.cleansource.domain.dto.GroupType
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupRankingsPaginationDataUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetSchoolChallengeSafetyDialogPrefsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserGroupsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.PutSchoolChallengeDetailOpenCountUseCase
import com.zendedex.spotlight.presentation.adapter.ItemGroupDetailRankingsAdapter
import com.zendedex.spotlight.presentation.adapter.ItemTopPostAdapter
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.videofeeds.Post

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DanceChallengeViewModel @Inject constructor(
    private val repo: Repository,
    private var getSchoolChallengeSafetyDialogPrefsUseCase: GetSchoolChallengeSafetyDialogPrefsUseCase,
    private val getGroupRankingsPaginationDataUseCase: GetGroupRankingsPaginationDataUseCase,
    private var putSchoolChallengeDetailOpenCountUseCase: PutSchoolChallengeDetailOpenCountUseCase,
    private val getUserGroupsUseCase: GetUserGroupsUseCase): BaseViewModelWithCoroutineScopeOwner(){


    private val _obsRankingGroupData = MutableLiveData<PagingData<Any>>()
    /**
     * Ranking pages are cached in the base class's coroutineScope, so observers that attach again
     * get the already loaded pages instead of a new load.
     */
    val obsData: LiveData<PagingData<Any>> = _obsRankingGroupData.cachedIn(coroutineScope)
    private val _shouldShowPopup = MutableLiveData<Boolean>()
    private val _hasGroup = MutableLiveData<Boolean>()
    val shouldShowPopup: LiveData<Boolean> get() = _shouldShowPopup
    val hasGroup: LiveData<Boolean> get() = _hasGroup

    /**
     * Both start null and are filled in by getTutorialPost and getCreatorUser; reloadHeader and
     * getPosts copy whatever value they hold at that moment into the header item.
     */
    private var tutorialPost: Post? = null
    private var creatorUser: User? = null
    var challenge: FeaturedTrack? = null
    lateinit var dialogPrefs: DTOSchoolChallengeSafetyDialogPrefs
    lateinit var adapterRankings: ItemGroupDetailRankingsAdapter
    lateinit var adapterPosts: ItemTopPostAdapter
    /**
     * Stays null until getPosts finds a track id on the challenge and posts the fetched song.
     */
    val trackData = MutableLiveData<Song?>(null)

    /**
     * Rows of the post list: the screen header, ad rows, single posts and section titles.
     */
    sealed class DisplayPostItem {
        data class Header(
            val challenge: FeaturedTrack?,
            val creatorUser: User?,
            val tutorialPost: Post?,
            val isLoadingPosts: Boolean,
            val isPostsEmpty: Boolean
        ) : DisplayPostItem()
        data class AdItem(val adView: AdView) : DisplayPostItem()
        data class PostItem(val post: Post) : DisplayPostItem()
        data class SectionHeader(val section: Int, val title: String): DisplayPostItem()

        // Gives each row a stable key built from its content, with 0 standing in for missing
        // parts; a challenge with id 5, no creator and no tutorial, still loading, gives
        // "5-0-0-true-false", so the header key changes whenever any of those fields or flags
        // change.
        val id: String
            get() = when (this) {
                is Header -> "${challenge?.id ?: 0}-${creatorUser?.userId ?: 0}-${tutorialPost?.id ?: 0}-${isLoadingPosts}-${isPostsEmpty}"
                is PostItem -> post.id.toString()
                is AdItem -> adView.id.toString()
                is SectionHeader -> section.toString()
            }
    }

    /**
     * A section's sectionIndex must equal its position in the sectionData list, because
     * getMoreDataPost, reloadHeader and isEmptyPosts read and replace sections by these indices.
     */
    sealed class SectionData {
        data class Header(val header: DisplayPostItem) : SectionData() {
            companion object {
                val sectionIndex = 0 // Index of Header section
            }
        }

        data class Top9(val displayPostItems: List<DisplayPostItem>?) : SectionData() {
            companion object {
                val sectionIndex = 1 // Index of Top 9 section
            }
        }

        data class Rising(val displayPostItems: List<DisplayPostItem>?) : SectionData() {
            companion object {
                val sectionIndex = 2 // Index of Rising section
            }
        }

        data class Popular(val displayPostItems: List<DisplayPostItem>?) : SectionData() {
            companion object {
                val sectionIndex = 3 // Index of Popular section
            }
        }

        /**
         * Header wraps its single row in a one-element list; the other sections return their list
         * as is, which is null until posts are loaded.
         */
        val postItems: List<DisplayPostItem>?
            get() = when (this) {
                is Header -> listOf(header)
                is Top9 -> displayPostItems
                is Rising -> displayPostItems
                is Popular -> displayPostItems
            }
    }

    /**
     * Built during construction while challenge, creatorUser and tutorialPost are still null, so
     * the first header shows a loading state with no challenge data.
     */
    val sectionData = MutableLiveData<MutableList<SectionData>>(
        mutableListOf(
            SectionData.Header(
                DisplayPostItem.Header(
                    challenge = challenge,
                    creatorUser = creatorUser,
                    tutorialPost = tutorialPost,
                    isLoadingPosts = true,
                    isPostsEmpty = false
                )
            ),
            SectionData.Top9(null),
            SectionData.Rising(null),
            SectionData.Popular(null)
        )
    )

    /**
     * Set true when getPosts starts and false on both of its completion paths.
     */
    var isLoadingPosts = false

    /**
     * Stores the prefs first, then calls completion, and only then updates shouldShowPopup, so
     * completion runs before the popup flag changes; on error only a log is written and completion
     * is not called.
     */
    internal fun fetchSchoolSafetyDialogPrefs(context: Context,completion:()->Unit) {
        execute(getSchoolChallengeSafetyDialogPrefsUseCase, GetSchoolChallengeSafetyDialogPrefsUseCase.Params(context)) {
            onStart {}
            onSuccess {
                dialogPrefs = it
                completion()
                handleSchoolSafetyPopupLogic(context)
            }
            onError {
                Log.e("BaseGroupsViewModel", "error: ${it.localizedMessage}")
            }
        }
    }

    /**
     * Each group flag is true only when typeValue equals that type's rawValue; hasGroup becomes
     * true when the returned list is not empty.
     */
    internal fun getUserGroups(typeValue: Int) {
        execute(
            getUserGroupsUseCase,
            GetUserGroupsUseCase.Params(
                publicGroup = typeValue == GroupType.PUBLIC.rawValue,
                privateGroup = typeValue == GroupType.PRIVATE.rawValue,
                school = typeValue == GroupType.SCHOOL.rawValue)
        ) {
            onStart {
            }
            onSuccess {
                _hasGroup.value = it.isNotEmpty()
                Log.i(LOG_TAG, "User Groups: $it")
            }
            onError {
                Log.e(LOG_TAG, "error: ${it.localizedMessage}")
            }
        }
    }

    /**
     * Loads the first 24 posts and splits them: the first 9 become Top9 with ranks 1 to 9, and the
     * rest become Popular. With 20 posts, Top9 gets 9 and Popular gets 11. Rising is fetched
     * separately. The result is posted as a whole new four-section list.
     */
    private fun getPosts() {
        viewModelScope.launch(Dispatchers.IO) {
            isLoadingPosts = true
            val challenge = challenge ?: return@launch
            val postsResp: SpotlightApiResponse<List<Post>>
            val trackId = challenge.track
            if (trackId != null) {
                trackData.postValue(repo.getTrackById(trackId).data)
            }
            val id = challenge.id
            val resp = repo.getChallengesPostById(id, offSet = 0, limit = 24)
            postsResp = resp
            val posts = postsResp.data ?: emptyList()
            val top9DisplayPostItems = mutableListOf<DisplayPostItem>()
            val risingDisplayPostItems = mutableListOf<DisplayPostItem>()
            var popularDisplayPostItems = mutableListOf<DisplayPostItem>()

            // No posts: every section gets an empty list and the header is marked empty, which is
            // the state isEmptyPosts checks for.
            if (posts.isEmpty()) {
                sectionData.postValue(mutableListOf(
                    SectionData.Header(
                        DisplayPostItem.Header(
                            challenge = this@DanceChallengeViewModel.challenge,
                            creatorUser = creatorUser,
                            tutorialPost = tutorialPost,
                            isLoadingPosts = false,
                            isPostsEmpty = true
                        )
                    ),
                    SectionData.Top9(emptyList()),
                    SectionData.Rising(emptyList()),
                    SectionData.Popular(emptyList())
                ))
                isLoadingPosts = false
                return@launch
            }

            // Top 9
            val hours = challenge.hoursSinceStart
            val top9Posts = if (posts.size > 9) posts.subList(0, 9) else posts
            val top9Items = top9Posts.mapIndexed { index, post ->
                post.rank = index + 1 // Start ranking from 1
                DisplayPostItem.PostItem(post)
            }

            if (top9Items.isNotEmpty()) {
                top9DisplayPostItems.add(DisplayPostItem.SectionHeader(
                    section = 0,
                    title = "⭐ Top 9"
                ))
                top9DisplayPostItems.addAll(appendAdViewIfNeeded(top9Items))
            }

            // Rising
            val risingStart = FirebaseRemoteConfigService.getInstance().getInt(FirebaseRemoteConfigKey.challengeRisingStartHours)
            val risingEnd = FirebaseRemoteConfigService.getInstance().getInt(FirebaseRemoteConfigKey.challengeRisingEndHours)
            // risingEnd counts hours after risingStart, not from the challenge start; with start 2
            // and end 24, hour 10 gives 8 < 24, so Rising shows, while hour 26 gives 24 >= 24, so
            // Rising has expired.
            val isRisingExpired = (hours - risingStart) >= risingEnd
            if (hours >= risingStart && !isRisingExpired) {
                val risingPostResp = repo.getChallengesRisingById(id, offSet = 0, limit = 9)
                val risingPostsList = risingPostResp.data ?: emptyList()
                val risingItems = risingPostsList.map { DisplayPostItem.PostItem(it) }

                if (risingItems.isNotEmpty()) {
                    risingDisplayPostItems.add(DisplayPostItem.SectionHeader(
                        section = 2,
                        title = "⭐ Rising"
                    ))
                    risingDisplayPostItems.addAll(appendAdViewIfNeeded(risingItems))
                }
            }

            // Popular
            val popularPostsList = if (posts.size > 9) posts.subList(9, posts.size) else emptyList()
            popularDisplayPostItems = popularPostsList.map { DisplayPostItem.PostItem(it) }. toMutableList()

            if (popularDisplayPostItems.isNotEmpty()) {
                // The title row goes at position 0, ahead of the posts; unlike Top9 and Rising,
                // these first Popular items are not passed through appendAdViewIfNeeded.
                popularDisplayPostItems.add(0, DisplayPostItem.SectionHeader(
                    section = 1,
                    title = "\uD83D\uDD25 Popular"
                ))
            }

            sectionData.postValue(mutableListOf(
                SectionData.Header(
                    DisplayPostItem.Header(
                        challenge = this@DanceChallengeViewModel.challenge,
                        creatorUser = creatorUser,
                        tutorialPost = tutorialPost,
                        isLoadingPosts = false,
                        isPostsEmpty = false
                    )
                ),
                SectionData.Top9(top9DisplayPostItems),
                SectionData.Rising(risingDisplayPostItems),
                SectionData.Popular(popularDisplayPostItems)
            ))

            isLoadingPosts = false
        }
    }

    /**
     * Loads the next 15 posts and appends them, with any ad rows, after the existing Popular rows.
     * The list is changed in place and posted back, leaving the other three sections unchanged.
     */
    fun getMoreDataPost() {
        viewModelScope.launch(Dispatchers.IO) {
            val challenge = challenge ?: return@launch

            val oldSectionData = sectionData.value
            val oldTop9DisplayPostItems =
                oldSectionData?.get(SectionData.Top9.sectionIndex)?.postItems
                    ?: emptyList()

            val oldPopularDisplayPostItems =
                oldSectionData?.get(SectionData.Popular.sectionIndex)?.postItems
                    ?: emptyList()

            val id = challenge.id
            // Offset counts only the post items already in Top9 and Popular; section headers and
            // inserted ads are skipped. With 9 Top9 posts and 14 popular posts, the request
            // starts at 23.
            val index = oldTop9DisplayPostItems.count { it is DisplayPostItem.PostItem } +
                oldPopularDisplayPostItems.count { it is DisplayPostItem.PostItem }
            val postsResp = repo.getChallengesPostById(id, offSet = index, limit = 15)
            val posts = postsResp.data ?: emptyList()
            val newPopularDisplayPostItems = posts.map { DisplayPostItem.PostItem(it) }

            val newPopularDisplayPostItemsWithAds = appendAdViewIfNeeded(newPopularDisplayPostItems, insertToTop = true)
            oldSectionData?.set(SectionData.Popular.sectionIndex, SectionData.Popular(oldPopularDisplayPostItems + newPopularDisplayPostItemsWithAds))
            sectionData.postValue(oldSectionData)
        }
    }

    /**
     * Fetches the tutorial post only when the challenge names one; any exception is printed and
     * swallowed, leaving tutorialPost as it was.
     */
    private fun getTutorialPost() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val challenge = challenge ?: return@launch
                challenge.tutorialPostId?.let {
                    tutorialPost = repo.getSinglePosts(it).data
                    reloadHeader()
                }

                Log.i(LOG_TAG, "getTutorialPost: $tutorialPost")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the host user already on the challenge when present and fetches by challengeHostId only
     * otherwise; the header reloads even when neither is set.
     */
    private fun getCreatorUser() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val challenge = challenge ?: return@launch
                if (challenge.hostUser != null) {
                    creatorUser = challenge.hostUser
                } else if (challenge.challengeHostId != null) {
                    creatorUser = repo.getUser(challenge.challengeHostId)
                }

                Log.i(LOG_TAG, "getCreatorUser: $creatorUser")

                reloadHeader()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * reloadHeader runs first so the header shows the challenge at once; the four loads then run
     * side by side, and each header refresh keeps whatever loading flags the current header has.
     */
    fun onViewCreated() {
        reloadHeader()
        getTutorialPost()
        getCreatorUser()
        getPosts()
        getRankings()
    }

    /**
     * Replaces only the Header section, copying its loading and empty flags so a refresh from the
     * creator or tutorial load does not undo the state getPosts set.
     */
    private fun reloadHeader() = viewModelScope.launch(Dispatchers.Main.immediate) {
        val oldSectionData = sectionData.value
        val oldHeader = (oldSectionData?.get(SectionData.Header.sectionIndex) as? SectionData.Header)?.header as? DisplayPostItem.Header

        oldSectionData?.set(SectionData.Header.sectionIndex,
            SectionData.Header(DisplayPostItem.Header(
            challenge = challenge,
            creatorUser = creatorUser,
            tutorialPost = tutorialPost,
            isLoadingPosts = oldHeader?.isLoadingPosts ?: false,
            isPostsEmpty = oldHeader?.isPostsEmpty ?: false
        )))
        // The read and write run on the main thread, after any value already posted there.
        sectionData.value = oldSectionData
    }

    /**
     * True only after getPosts has posted the empty-posts header; false while loading or when
     * posts exist.
     */
    fun isEmptyPosts(): Boolean {
        val sectionData = sectionData.value
        val headerItem = (sectionData?.get(SectionData.Header.sectionIndex) as? SectionData.Header)?.header
        val isEmpty = headerItem is DisplayPostItem.Header && headerItem.isPostsEmpty

        return isEmpty
    }

    /**
     * Uses pageSize 12 and falls back to challenge id 0 when no challenge is set; each emitted
     * PagingData replaces the previous one in the ranking LiveData.
     */
    private fun getRankings() {
        execute(
            getGroupRankingsPaginationDataUseCase,
            GetGroupRankingsPaginationDataUseCase.Params(
                pageSize = 12,
                challengeId = challenge?.id ?: 0)) {
            onStart {
            }
            onNext {
                _obsRankingGroupData.value = it
                Log.i(LOG_TAG, "getRankings: $it")
            }
            onError {
                Log.e(LOG_TAG, "error: ${it.localizedMessage}")
            }
        }
    }

    /**
     * Writes the stored open count plus one, so a count of 2 becomes 3, and keeps the prefs the
     * use case returns as the new dialogPrefs.
     */
    internal fun incrementSchoolSafetyPopupOpenCount(context: Context) {
        execute(
            putSchoolChallengeDetailOpenCountUseCase,
            PutSchoolChallengeDetailOpenCountUseCase.Params(
                context = context,
                openCount = dialogPrefs.schoolChallengeDetailOpenCount + 1)) {
            onStart {
            }
            onSuccess {
                dialogPrefs = it
            }
            onError {
                Log.e("BaseGroupsViewModel", "error: ${it.localizedMessage}")
            }
        }
    }

    /**
     * The popup flag is true only when the stored count is exactly 3; counts of 2 or 4 both give
     * false.
     */
    fun handleSchoolSafetyPopupLogic(context: Context) {
        if (dialogPrefs.schoolChallengeDetailOpenCount == 3) {
            _shouldShowPopup.value = true
        } else {
            _shouldShowPopup.value = false
        }
    }

    companion object {
        val LOG_TAG = "DanceChallengeViewModel"
    }
}
