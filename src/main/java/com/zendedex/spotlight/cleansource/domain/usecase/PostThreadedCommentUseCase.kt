/*
 * Sends a threaded reply to the repository and returns the Comment it produces, passing the four
 * Params fields through unchanged.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.comment.Comment

import javax.inject.Inject

class PostThreadedCommentUseCase @Inject constructor(
    private val repository: Repository
): UseCase<PostThreadedCommentUseCase.Params, Comment>() {
    data class Params(
        val userId: Int,
        val postId: Int,
        val parentCommentId: Int,
        val comment: String
    )

    /**
     * The arguments go in the order user, post, parent comment, text, and nothing is validated
     * here, so empty text or any id reaches the repository as given.
     */
    override suspend fun build(arg: Params): Comment =
        repository.postThreadedComment(
            arg.userId,
            arg.postId,
            arg.parentCommentId,
            arg.comment)
}
