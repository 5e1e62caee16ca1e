/*
 * Loads pages of premium posts from the repository and rearranges each page so posts come in
 * groups of up to three, with a title post always ending its group. Normal posts that cannot
 * complete a group of three are held back and merged into the next load. loadData fetches a page,
 * attaches labels and adds the held-back posts. sortPostData then regroups them and, when inline
 * banners are enabled, adds an ad item after every five groups. The new leftovers are stored in
 * heldBackPosts and also passed to onUnfilledPosts, so a caller can seed a later instance with
 * them.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api

import androidx.paging.PagingSource
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.admob.AdmobManager
import com.zendedex.spotlight.admob.dto.AdPlacementType
import com.zendedex.spotlight.admob.dto.DTOAdUnit
import com.zendedex.spotlight.admob.getInlineBannerAds
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel
import com.zendedex.spotlight.utils.extensions.floorMultiply
import com.zendedex.spotlight.videofeeds.Post
import com.zendedex.spotlight.videofeeds.UserFeedType

internal class PremiumPostsDataSource(
    private val repository: Repository,
    pageSize: Int,
    val range: String,
    val labelId: Int?,
    val unfilledPosts: List<Post>,
    val onUnfilledPosts: (List<Post>) -> Unit
) : BasePagingSource<Any>(pageSize) {
    companion object {
        val LOG_TAG = "PremiumPostsDataSource"
    }
    /**
     * Starts from the seed list and is replaced after every load, so leftovers carry across
     * consecutive loads of this instance.
     */
    private var heldBackPosts: List<Post> = unfilledPosts

    override suspend fun loadData(params: PagingSource.LoadParams<Int>): List<Any> {
        // A null key, as on the first load, counts as page 0, and the offset is loadSize times
        // key; with loadSize 20, key 2 starts at offset 40.
        val key = params.key ?: 0
        val postLabels = repository.getPremiumPostLabels()

        // Labels are matched by id and set on the fetched posts in place; a post whose labelId
        // matches no label gets a null postLabel.
        val posts = repository.getPremiumPosts(params.loadSize, params.loadSize * key, range, labelId)
            .map { post -> post.apply { postLabel = postLabels.firstOrNull { it.id == post.labelId } } }.toMutableList()
        // Held-back posts go after the new page, so they are grouped together with it.
        posts.addAll(heldBackPosts)
        val (sortedPosts, remainedPosts) = sortPostData(posts)

        heldBackPosts = remainedPosts
        // The callback gets the same list that was just stored in heldBackPosts.
        onUnfilledPosts(remainedPosts)

        return sortedPosts
    }

    /**
     *  - rule
     *  1) posts are grouped by 3, a PREMIUM_POST_WITH_TITLE closes its group
     *  2) normal posts that don't fill a group of 3 are left over as the unfilled posts of the next loadData
     *  3) when inline banners can be shown, an ad follows every 5 groups
     */
    private fun sortPostData(posts: List<Post>): Pair<List<Any>, List<Post>> {
        val chunkedList = mutableListOf<Post>()

        // A leading title post stays first and forms a one-post group; otherwise the first three
        // normal posts are pulled to the front so the first group is full.
        if(posts.isNotEmpty() && posts.first().feedType == UserFeedType.PREMIUM_POST_WITH_TITLE) {
            chunkedList.add(posts.first())
        }else {
            chunkedList.addAll(posts.filter { it.feedType != UserFeedType.PREMIUM_POST_WITH_TITLE }.take(3))
        }

        // The rest keep their order; `!in` compares by equality, so a post equal to one already
        // added is dropped.
        chunkedList.addAll(posts.filter { it !in chunkedList })

        val normalPosts = chunkedList.filter { it.feedType != UserFeedType.PREMIUM_POST_WITH_TITLE }.toList()
        val titlePosts = chunkedList.filter { it.feedType == UserFeedType.PREMIUM_POST_WITH_TITLE }.toList()

        // The count works out to the normal posts modulo 3. For example, 7 normal and 2 title
        // posts give 9 - 6 - 2 = 1, so the last normal post is held back.
        val leftOvers = normalPosts.takeLast(chunkedList.size - normalPosts.size / 3 * 3 - titlePosts.size)

        val filledPosts = chunkedList.filter { it !in leftOvers }
        // These indices are positions within filledPosts, taken before title posts are removed.
        val indexedTitlePosts = filledPosts.withIndex().filter {
            it.value.feedType == UserFeedType.PREMIUM_POST_WITH_TITLE
        }
        val orderedPosts = filledPosts.filter { it.feedType != UserFeedType.PREMIUM_POST_WITH_TITLE }.toMutableList()

        // put each title post back near its original position among the normal posts
        indexedTitlePosts.forEachIndexed { offset, titlePost ->
            val position = titlePost.index.floorMultiply(3) + offset
            // The position is the title post's index passed through floorMultiply(3), plus the
            // number of title posts already reinserted. A position past the end appends the post
            // instead.
            if(position in orderedPosts.indices){
                orderedPosts.add(position, titlePost.value)
            }else orderedPosts.add(titlePost.value)
        }

        // One slot per post keeps groupIndex in range even if every post is a title post; unused
        // slots stay empty and are filtered out below.
        val groups = List(orderedPosts.size) { mutableListOf<Post>() }
        var groupIndex = 0
        for (post in orderedPosts) {
            groups[groupIndex].add(post)
            // For example, N N T N N N gives the groups [N, N, T] and [N, N, N].
            if (post.feedType == UserFeedType.PREMIUM_POST_WITH_TITLE || groups[groupIndex].size >= 3) {
                groupIndex++
            }
        }
        val sortedPosts = groups.filter { it.isNotEmpty() }.toMutableList()

        val adManager: DTOAdUnit? = AdmobManager.instance.getInlineBannerAds(AdPlacementType.premiumFeed)
        SpotlightApp.context?.let { ctx ->
            if (adManager != null && AdmobManager.instance.canShowAdmob() && adManager.isEnabled) {
                val postItems = mutableListOf<Any>()

                // An ad follows every chunk, including a final partial one: 7 groups give 5
                // groups, an ad, 2 groups and another ad.
                sortedPosts.chunked(5).forEach {
                    postItems.addAll(it.flatten())
                    val adView = AdView(ctx).apply {
                        adSize =
                            AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                                ctx,
                                getAdWidth()
                            )
                        adUnitId = adManager.adUnitID
                        // The banner starts loading here, during the page load, before the item is
                        // shown.
                        loadAd(AdRequest.Builder().build())
                    }
                    postItems.add(DanceChallengeViewModel.DisplayPostItem.AdItem(adView))
                }

                return Pair(postItems, leftOvers)
            } else {
                return Pair(sortedPosts.flatten(), leftOvers)
            }
        }

        // Reached only when there is no application context, so no ads are added.
        return Pair(sortedPosts.flatten(), leftOvers)
    }

    /**
     * Screen width in dp, truncated; 1080 px at density 2.625 gives 411. Returns 0 without a
     * context.
     */
    private fun getAdWidth(): Int {
        return SpotlightApp.context?.let { context ->
            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val density = displayMetrics.density
            (screenWidth / density).toInt()
        } ?: 0
    }

}
