/*
 * Fetches one slice of a user's posts from the repository by limit and offset, in one suspending
 * call.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.videofeeds.Post

import javax.inject.Inject

class GetUserPostsUseCase @Inject constructor(private val repository: Repository) :
        UseCase<GetUserPostsUseCase.Params, List<Post>> () {

    override suspend fun build(arg: Params): List<Post> {
        // Arguments are reordered from the Params layout to userId, limit, offset, order. For
        // example, limit 20 with offset 40 skips the first forty posts.
        return repository.getUserPosts(arg.userId, arg.limit, arg.offset, arg.order)
    }

    data class Params(val userId: Int, val order: String, val limit: Int, val offset: Int)
}
