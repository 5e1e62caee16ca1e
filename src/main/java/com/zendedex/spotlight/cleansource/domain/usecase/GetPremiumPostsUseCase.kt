/*
 * Loads one page of premium posts, then sets each post's label by matching its labelId against the
 * label list.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.videofeeds.Post
import javax.inject.Inject

class GetPremiumPostsUseCase @Inject constructor(private val repository: Repository) : UseCase<GetPremiumPostsUseCase.Params, List<Post>>() {


    data class Params(val limit: Int, val offset: Int, val range: String, val labelId: Int?)

    override suspend fun build(arg: Params): List<Post> {
        /**
         * Labels are fetched once per call, not once per post.
         */
        val labels = repository.getPremiumPostLabels()
        return repository.getPremiumPosts(arg.limit, arg.offset, arg.range, arg.labelId).map {
            // Attach the matching label to each post in place
            val label = labels.firstOrNull { label -> label.id == it.labelId }
            it.postLabel = label
            it
        }
    }

}
