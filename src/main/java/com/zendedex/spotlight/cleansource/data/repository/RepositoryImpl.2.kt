package com.zendedex.spotlight.cleansource.data.repository

import com.zendedex.spotlight.api.response.EditCommentResponse
import com.zendedex.spotlight.api.response.SpotlightApiResponse
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.data.datasource.api.body.DeleteAccountRequest
import com.zendedex.spotlight.cleansource.data.datasource.api.body.UserContextRequest
import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge
import com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings
import com.zendedex.spotlight.cleansource.domain.dto.DTOFollowApplication
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.DeleteCommentRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse
import com.zendedex.spotlight.cleansource.domain.dto.PrivateProfileRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.UpdateFollowApplicationStatusRequestBody
import com.zendedex.spotlight.videofeeds.Post
import javax.inject.Inject
import javax.inject.Singleton

// The repository that wraps the Spotlight API; failed requests fall back to empty responses.
@Singleton
class RepositoryImpl @Inject constructor(
    private val apiService: SpotlightApi,
) : Repository {

    override suspend fun getCommunity(): SpotlightApiResponse<List<CommunityChallenge>> {
        // The inner return exits the function directly, so the try expression's value is only used
        // on the catch path.
        return try {
            return apiService.getCommunity()
        } catch (e: Exception) {
            // Any exception, including a network or parse failure, becomes a default
            // SpotlightApiResponse rather than propagating to the caller.
            SpotlightApiResponse()
        }
    }

    override suspend fun getCommunityRanking(
        id: Int,
        offSet: Int,
        limit: Int
    ): SpotlightApiResponse<List<CommunityRankings>> {
        return try {
            return apiService.getCommunityRanking(id, offSet, limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getTopPosts(id: Int, limit: Int): SpotlightApiResponse<List<Post>> {
        return try {
            return apiService.getTopPost(id, limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun deleteAccount(
        userId: Int,
        userName: String
    ): SpotlightApiResponse<IDResponse> {
        return try {
            // The user ID goes in the call itself while the username travels in the request body.
            val body = DeleteAccountRequest(
                user = UserContextRequest(
                    username = userName
                )
            )
            // A failure here returns an empty response, so callers must check the response rather
            // than rely on an exception to know the account was not deleted.
            return apiService.deleteAccount(userId, body)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

     override suspend fun getUserGroupsByUserId(userId: Int): List<DTOGroup> {
        return try {
            val response = apiService.getUserGroupsByUserId(userId)
            // A null data list yields an empty list, and any group whose asGroupDTO() returns null
            // is dropped, so the result may be shorter than the server's list.
            response.data?.mapNotNull { it.asGroupDTO() } ?: listOf()
        } catch (e: Exception) {
            // Callers cannot tell a failed request from a user with no groups; both produce an
            // empty list.
            listOf()
        }
    }

    override suspend fun getFollowApplication(otherUserId: Int): SpotlightApiResponse<DTOFollowApplication> {
        return try {
            apiService.getFollowApplication(otherUserId = otherUserId)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun postFollowApplication(otherUserId: Int): SpotlightApiResponse<DTOFollowApplication> {
        return try {
            val body = PrivateProfileRequestBody(otherUserId = otherUserId)
            apiService.postFollowApplication(body = body)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun putUpdateFollowApplicationStatus(
        otherUserId: Int,
        status: Int
    ): SpotlightApiResponse<DTOFollowApplication> {
        return try {
            // The status is passed through unchanged as an Int; this layer does no range check on
            // it.
            val body = UpdateFollowApplicationStatusRequestBody(
                followApplicationStatus = status,
                otherUserId = otherUserId
            )
            apiService.putUpdateFollowApplicationStatus(body = body)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun deleteCommentById(
        commentId: Int,
        postId: Int
    ): SpotlightApiResponse<EditCommentResponse> {
        return try {
            // Only the comment ID goes in the body; the post ID is passed separately to the delete
            // call.
            val body = DeleteCommentRequestBody(id = commentId)
            apiService.deleteComment(postId = postId, body = body)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun reportCommentById(
        commentId: Int,
        postId: Int
    ): SpotlightApiResponse<EditCommentResponse> {
        return try {
            apiService.reportComment(postId = postId, commentId = commentId)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }
}
