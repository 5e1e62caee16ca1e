/*
 * Pages a user's posts from the repository by offset and tags each post with its premium label.
 * Each page is then laid out so that posts form rows of up to three, with a premium post ending
 * its row. Non-premium posts that would leave a trailing row incomplete are kept in heldBackPosts
 * and appended to the next page's posts. The held-back list is reported through onUnfilledPosts
 * after every load. Loads have to arrive in page order for the carry-over to land on the following
 * page, and a short page releases everything held.
 */
package com.zendedex.spotlight.users.profile

import com.zendedex.spotlight.cleansource.data.datasource.api.BasePagingSource
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.utils.extensions.floorMultiply
import com.zendedex.spotlight.videofeeds.Post
import com.zendedex.spotlight.videofeeds.UserFeedType

class UserPostsDataSource(
    private val repository: Repository,
    val userId: Int,
    val order: String,
    pageSize: Int,
    val unfilledPosts: List<Post>,
    val onUnfilledPosts: (List<Post>) -> Unit
) : BasePagingSource<Any>(pageSize) {
    /**
     * Starts as the posts handed in by the creator and is replaced after each load, so it carries
     * state from one loadData call to the next.
     */
    private var heldBackPosts: List<Post> = unfilledPosts

    override suspend fun loadData(params: LoadParams<Int>): List<Post> {
        // A null key means the first page, and the offset is page times loadSize, which lines up
        // only while every load asks for the same size.
        val nextPage = params.key ?: 0
        val premiumLabels = repository.getPremiumPostLabels()

        val posts = repository.getUserPosts(
            userId,
            params.loadSize,
            nextPage * params.loadSize,
            order
        ).map { post ->
            premiumLabels.find { it.id == post.labelId }.let { label ->
                post.apply { postLabel = label }
            }
        }
        val sortedPostData = (posts.toMutableList() + heldBackPosts).sortPostData()
        // A short page is the last: no load follows to receive its unfilled row, so it is shown now.
        val lastPage = posts.size < params.loadSize
        heldBackPosts = if (lastPage) emptyList() else sortedPostData.second
        // Reported after every load, and empty once a short page has been loaded.
        onUnfilledPosts(heldBackPosts)
        return if (lastPage) sortedPostData.first + sortedPostData.second else sortedPostData.first
    }

    // Arranges posts into rows of up to three, a premium post closing its row.
    // Returns the arranged posts and the posts held back for the next page.
    private fun List<Post>.sortPostData(): Pair<List<Post>, List<Post>> {
        val videoFeedInThree = mutableListOf<Post>()
        if (this.isNotEmpty()) {

            if (this.first().feedType == UserFeedType.PREMIUM_POST_WITH_TITLE) {
                videoFeedInThree.add(this.first())
            } else {
                this.filter { it.feedType != UserFeedType.PREMIUM_POST_WITH_TITLE }.take(3)
                    .let {
                        videoFeedInThree.addAll(it)
                    }
            }
        }
        val followUpVideoFeed = this.filter { it !in videoFeedInThree }
        videoFeedInThree.addAll(followUpVideoFeed)

        val nonAdFeeds = videoFeedInThree.filter { it.feedType != UserFeedType.PREMIUM_POST_WITH_TITLE }
        val adFeeds = videoFeedInThree.filter { it.feedType == UserFeedType.PREMIUM_POST_WITH_TITLE }

        // Rounds the non-premium count down to a multiple of three, for example 5 / 3 * 3 = 3.
        val nonAdFeedsInThree = nonAdFeeds.size / 3 * 3
        // Example: five non-premium posts A to E and no premium ones give 5 - 3 - 0 = 2 posts held
        // back, D and E, while A, B and C are returned.
        val numberOfUnfilledFeeds = nonAdFeeds.takeLast(
            (videoFeedInThree.size - nonAdFeedsInThree - adFeeds.size).toInt()
        )
        val filledPostData = videoFeedInThree.filter { it !in numberOfUnfilledFeeds }
        val filledFeeds = filledPostData
            .withIndex()
            .filter { it.value.feedType == UserFeedType.PREMIUM_POST_WITH_TITLE }
        var filledAdIndex = 0
        val nonAdFilledFeeds = filledPostData.filter { it.feedType != UserFeedType.PREMIUM_POST_WITH_TITLE }.toMutableList()
        filledFeeds.forEach {
            // Each premium post goes at the position floorMultiply(3) gives for its index, shifted
            // by the premium posts already inserted, and is appended when that position is past
            // the end.
            val index = it.index.floorMultiply(3) + filledAdIndex
            if (index in nonAdFilledFeeds.indices) {
                nonAdFilledFeeds.add(index, it.value)
            } else {
                nonAdFilledFeeds.add(it.value)
            }
            filledAdIndex += 1
        }

        val feeds = mutableListOf<MutableList<Post>>()
        (0 until nonAdFilledFeeds.size).forEach { _ -> feeds.add(mutableListOf()) }
        var stepIndex = 0
        nonAdFilledFeeds.forEach {
            feeds[stepIndex].add(it)
            if (
                it.feedType == UserFeedType.PREMIUM_POST_WITH_TITLE ||
                feeds[stepIndex].size >= 3
            ) {
                stepIndex += 1
            }
        }
        // Flattening the non-empty rows keeps the order of nonAdFilledFeeds.
        val sourceList = feeds
            .filter { it.isNotEmpty() }
            .flatten()
            .toMutableList()
        return Pair(sourceList, numberOfUnfilledFeeds)
    }


}
