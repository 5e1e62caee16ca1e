/*
 * Implements Repository as an injected singleton that turns each call into a SpotlightApi request
 * and adapts the reply for its callers. Most reads catch any exception and return a default
 * SpotlightApiResponse, an empty list, null or false. postThreadedComment and postClipModeration
 * let failures reach the caller, and the report, block and follow toggles log and rethrow. Group,
 * label, moderation and badge replies are mapped from codable types into DTOs, and entries whose
 * conversion yields null are dropped. The paging methods build Pager flows whose data sources
 * receive this repository instance. View events go to a Kinesis recorder instead of the API, and
 * post labels pass through CacheManager.
 */
package com.zendedex.spotlight.cleansource.data.repository

import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.amazonaws.regions.Regions
import com.google.gson.Gson
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.api.response.CommentOffsetResponse
import com.zendedex.spotlight.api.response.EditCommentResponse
import com.zendedex.spotlight.api.response.ParentCommentIdResponse
import com.zendedex.spotlight.api.response.ResponseErrorType
import com.zendedex.spotlight.api.response.SpotlightApiResponse
import com.zendedex.spotlight.cleansource.data.codable.CodableGroup
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupRankingDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupUserRankingDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupsDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupsSearchDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.NotificationsDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.PremiumPostsDataSourceWrapper
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.data.datasource.api.body.BlockUserRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CodablePostModeration
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CodableSubscriptionStatus
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.DeleteAccountRequest
import com.zendedex.spotlight.cleansource.data.datasource.api.body.FollowUserRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.GooglePaySubRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.ParentConsentClipBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.PostModerationRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.PutEditGroupBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.ReportUserRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.UpdateMemberRoleBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.UserContextRequest
import com.zendedex.spotlight.cleansource.data.datasource.api.response.DummyResponse
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.CodableContentModerationError
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.BadgesUser
import com.zendedex.spotlight.cleansource.domain.dto.CodableGeoData
import com.zendedex.spotlight.cleansource.domain.dto.CodablePostingLimit
import com.zendedex.spotlight.cleansource.domain.dto.CodableSignInMethod
import com.zendedex.spotlight.cleansource.domain.dto.CodableViewEvent
import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge
import com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings
import com.zendedex.spotlight.cleansource.domain.dto.ConsentDetectionStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOConsentDetection
import com.zendedex.spotlight.cleansource.domain.dto.DTOFollowApplication
import com.zendedex.spotlight.cleansource.domain.dto.DTOGeoData
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupApplicationNotification
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupBadge
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMemberPermission
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupRequestApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostModeration
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostingLimit
import com.zendedex.spotlight.cleansource.domain.dto.DTOSignInMethod
import com.zendedex.spotlight.cleansource.domain.dto.DeleteCommentRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse
import com.zendedex.spotlight.cleansource.domain.dto.PostOrder
import com.zendedex.spotlight.cleansource.domain.dto.PostThreadedCommentRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.PrivateProfileRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.UpdateFollowApplicationStatusRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.ViewEventResponse
import com.zendedex.spotlight.comment.Comment
import com.zendedex.spotlight.notifications.Notification
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack
import com.zendedex.spotlight.presentation.groups.group_applications.PutApplicationStatusBody
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.presentation.songs.category.Category
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import com.zendedex.spotlight.service.AmplifyAWSCredentialsProvider
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.users.Block
import com.zendedex.spotlight.users.BlockBody
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.users.profile.UserPostsDataSourceWrapper
import com.zendedex.spotlight.videofeeds.Post
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

// Each fetch falls back to an empty response when the call fails.
@Singleton
class RepositoryImpl @Inject constructor(private val apiService: SpotlightApi) : Repository {

    /**
     * The three constants hold the same string. TAG is used by the report, block, follow and
     * post-list logs. tag is used by the group membership and community point logs. Several other
     * methods log with the literal string instead.
     */
    companion object {
        const val LOG_TAG = "RepositoryImpl"
        private const val TAG = "RepositoryImpl"
        const val tag = "RepositoryImpl"
    }


    /**
     * limit goes to the API unchanged. Any exception, such as a network or parsing failure, yields
     * a default-constructed SpotlightApiResponse, so callers inspect the result instead of
     * catching.
     */
    override suspend fun getChallenges(limit: Int): SpotlightApiResponse<List<FeaturedTrack>> {
        return try {
            apiService.getChallenges(limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * getUser may return null as well as throw, and both cases collapse into the same default
     * response. Callers therefore cannot tell a missing user from a failed call.
     */
    override suspend fun getUserHost(id: Int): SpotlightApiResponse<User> {
        return try {
            apiService.getUser(id) ?: SpotlightApiResponse()
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * offSet and limit page through the challenge's posts. They are forwarded without any range
     * check, so a negative or oversized value is left for the server to handle.
     */
    override suspend fun getChallengesPostById(
        id: Int,
        offSet: Int,
        limit: Int
    ): SpotlightApiResponse<List<Post>> {
        return try {
            apiService.getChallengesPostById(id, offSet, limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * Same paging contract as getChallengesPostById, but against the rising list for the same
     * challenge id.
     */
    override suspend fun getChallengesRisingById(
        id: Int,
        offSet: Int,
        limit: Int
    ): SpotlightApiResponse<List<Post>> {
        return try {
            apiService.getChallengesRisingById(id, offSet, limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * dayRange selects the time window of the ranking, and offSet and limit page through it.
     */
    override suspend fun getTopUsers(
        dayRange: Int,
        offSet: Int,
        limit: Int
    ): SpotlightApiResponse<List<User>> {
        return try {
            apiService.getTopUsers(dayRange, offSet, limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * The order is always popular and the offset is always 0. Only the first limit posts are
     * reachable through this method, and there is no way to fetch later pages.
     */
    override suspend fun getTrackPosts(id: Long, limit: Int): SpotlightApiResponse<List<Post>> {
        return try {
            apiService.getTrackPosts(id, limit, PostOrder.popular, 0)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * Single-item fetch where id is passed as the API's postId argument. A failure returns the
     * default response rather than null.
     */
    override suspend fun getSinglePosts(id: Int): SpotlightApiResponse<Post> {
        return try {
            apiService.getSinglePost(
                postId = id
            )
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * id is passed as trackId, with the same fallback on failure.
     */
    override suspend fun getTrackById(id: Int): SpotlightApiResponse<Song> {
        return try {
            apiService.getTrackById(
                trackId = id
            )
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * id is passed as userId, so the badges belong to that user.
     */
    override suspend fun getUserBadges(id: Int): SpotlightApiResponse<List<BadgesUser>> {
        return try {
            apiService.getUserBadges(
                userId = id
            )
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * Takes no arguments. A failure yields the default response, which callers should treat as
     * having no category list.
     */
    override suspend fun getCategories(): SpotlightApiResponse<List<Category>> {
        return try {
            apiService.getCategories()
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * dayRange and limit are forwarded in that order to the trending endpoint.
     */
    override suspend fun getTrending(dayRange: Int, limit: Int): SpotlightApiResponse<List<Song>> {
        return try {
            apiService.getTrending(dayRange, limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }


    // The repository that wraps the Spotlight API; failed requests fall back to empty responses.

    override suspend fun getCommunity(): SpotlightApiResponse<List<CommunityChallenge>> {
        // The inner return leaves the function directly with the API result. The catch branch
        // supplies the value only when the call throws.
        return try {
            return apiService.getCommunity()
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * id selects the community challenge, and offSet and limit page through its rankings.
     */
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

    /**
     * Forwards to the API's getTopPost. id and limit keep their order.
     */
    override suspend fun getTopPosts(id: Int, limit: Int): SpotlightApiResponse<List<Post>> {
        return try {
            return apiService.getTopPost(id, limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * The username is wrapped in a UserContextRequest inside DeleteAccountRequest, and userId
     * addresses the account. A thrown error returns the default response, so whether the deletion
     * happened must be read from the result.
     */
    override suspend fun deleteAccount(
        userId: Int,
        userName: String
    ): SpotlightApiResponse<IDResponse> {
        return try {
            val body = DeleteAccountRequest(
                userContext = UserContextRequest(
                    username = userName
                )
            )
            return apiService.deleteAccount(userId, body)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

     /**
      * Each codable group is converted with asGroupDTO, and those returning null are dropped. A
      * null data list and any exception both give an empty list. For example, three groups where
      * one fails conversion yield a two-item list.
      */
     override suspend fun getUserGroupsByUserId(userId: Int): List<DTOGroup> {
        return try {
            val response = apiService.getUserGroupsByUserId(userId)
            response.data?.mapNotNull { it.asGroupDTO() } ?: listOf()
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * Looks up the follow application for otherUserId and falls back to the default response on
     * failure.
     */
    override suspend fun getFollowApplication(otherUserId: Int): SpotlightApiResponse<DTOFollowApplication> {
        return try {
            apiService.getFollowApplication(id = otherUserId)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * Creates a follow application for a private profile, with the other user's id sent in the
     * body as privateProfileUserId.
     */
    override suspend fun postFollowApplication(otherUserId: Int): SpotlightApiResponse<DTOFollowApplication> {
        return try {
            val body = PrivateProfileRequestBody(privateProfileUserId = otherUserId)
            apiService.postFollowApplication(privateProfileRequestBody = body)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * status is sent as a raw Int with no validation here. otherUserId goes into the body as the
     * applicant whose application the status applies to.
     */
    override suspend fun putUpdateFollowApplicationStatus(
        otherUserId: Int,
        status: Int
    ): SpotlightApiResponse<DTOFollowApplication> {
        return try {
            val body = UpdateFollowApplicationStatusRequestBody(
                status = status,
                applicantUserId = otherUserId
            )
            apiService.putUpdateFollowApplicationStatus(updateBody = body)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * The comment id travels in the request body while the post id addresses the resource.
     */
    override suspend fun deleteCommentById(
        commentId: Int,
        postId: Int
    ): SpotlightApiResponse<EditCommentResponse> {
        return try {
            val body = DeleteCommentRequestBody(id = commentId)
            apiService.deleteComment(postId = postId, body = body)
        } catch (e: java.lang.Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * Unlike deleteCommentById, both ids are plain arguments and no request body is built.
     */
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



    /**
     * offset and limit page through the replies under commentId. The exception is discarded and
     * the default response returned.
     */
    override suspend fun getThreadedComments(postId: Int, commentId: Int, offset: Int, limit: Int): SpotlightApiResponse<List<Comment>> {
        return try {
            apiService.getThreadedComments(postId, commentId, offset, limit)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * There is no try block, so an exception from postThreadedComment reaches the caller. A reply
     * without data is also turned into an exception. A moderation errorType raises
     * CodableContentModerationError carrying additionalData, and every other case raises
     * APIException with DataError.unknown.
     */
    override suspend fun postThreadedComment(userId: Int, postId: Int, parentCommentId: Int, commentText: String): Comment {
        val requestBody = PostThreadedCommentRequestBody(commentText, userId)
        val response = apiService.postThreadedComment(postId, parentCommentId, requestBody)
        // A null errorType is replaced by an empty string before the comparison, so it falls into
        // the unknown branch.
        return response.data as Comment? ?: if ((response.errorType ?: "") == ResponseErrorType.MODERATION.rawValue) {
            throw CodableContentModerationError(response.additionalData)
        } else {
            throw APIException(DataError.unknown)
        }
    }

    /**
     * postId and commentId are forwarded unchanged. A failure returns the default response, whose
     * data callers must check before reading the offset.
     */
    override suspend fun getCommentOffset(postId: Int, commentId: Int): SpotlightApiResponse<CommentOffsetResponse> {
        return try {
            apiService.getCommentOffset(postId, commentId)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * Pages through a post's comments with offset and limit, using the same fallback as the other
     * comment reads.
     */
    override suspend fun getComments(postId: Int, offset: Int, limit: Int): SpotlightApiResponse<List<Comment>> {
        return try {
            apiService.getComments(postId, offset, limit)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * Returns the parent id lookup for commentId within postId, or the default response on any
     * exception.
     */
    override suspend fun getParentCommentIdById(postId: Int, commentId: Int): SpotlightApiResponse<ParentCommentIdResponse> {
        return try {
            apiService.getParentCommentIdById(postId, commentId)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * Fetches a single comment. A failure gives the default response, not null.
     */
    override suspend fun getCommentById(postId: Int, commentId: Int): SpotlightApiResponse<Comment> {
        return try {
            apiService.getCommentById(postId, commentId)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    // Records the view event to Kinesis; the returned response is always empty.
    override suspend fun postViewEvent(
        eventType: CodableViewEvent.EventType,
        feedId: Int,
        data: CodableViewEvent.DataClass
    ): ViewEventResponse {
        // The event is built before any I/O with a fixed android source and app version string.
        // feedId goes into the meta block and data becomes the payload.
        var jsonString: String?
        val viewEvent = CodableViewEvent.build(
            eType = eventType.rawValue,
            common = CodableViewEvent.Common(
                source = "android",
                version = "6.0.3"
            ),
            payload = CodableViewEvent.Payload(
                meta = CodableViewEvent.Meta(feedId = feedId),
                data = data
            )
        )

        // Everything that touches context, disk or the network sits inside this try. Failures are
        // only logged and never reach the caller.
        try {
            // getDir creates the private directory if it is missing and names it after the events
            // stream string resource. Both the directory and the stream name depend on
            // SpotlightApp.context, which may be null.
            val dir = SpotlightApp.context?.getDir(
                SpotlightApp.context?.resources?.getString(R.string.events_data_stream_name),
                Context.MODE_PRIVATE
            )

            // A new recorder is built on every call. It stores records in dir, targets the US East
            // 1 region and signs requests with AmplifyAWSCredentialsProvider.
            val kinesisRecorder = KinesisRecorder(
                dir,
                Regions.US_EAST_1,
                AmplifyAWSCredentialsProvider()
            )

            // Gson serializes the whole event, including its nested common, meta and data blocks,
            // into one JSON string.
            jsonString = Gson().toJson(viewEvent)
            jsonString?.let {
                Log.i(
                    "Kinesis",
                    "save record data: $it"
                )

                // saveRecord stores the bytes on disk under the stream name. submitAllRecords then
                // uploads whatever is stored in that directory, including records left by earlier
                // failed calls. It is a blocking network call, so this must run on a dispatcher
                // that allows blocking work.
                kinesisRecorder.saveRecord(
                    it.toByteArray(),
                    SpotlightApp.context?.resources?.getString(R.string.events_data_stream_name)
                )
                kinesisRecorder.submitAllRecords()
            }

        } catch (e: Exception) {
            Log.e("Kinesis", "error to put record: ${e.localizedMessage}")
        }

        // The return value never reflects whether the record was saved or submitted.
        return ViewEventResponse("")
    }

    /**
     * Builds a new response instead of returning the API's, setting only data. Missing fields
     * become 0 or an empty message. For example, null data gives DTOPostingLimit(0, 0, ""), which
     * looks the same as a real reply of zero. Only an exception returns the default response.
     */
    override suspend fun getPostingStatus(userId: Int): SpotlightApiResponse<DTOPostingLimit> {
        try {
            val response = apiService.getPostingStatus(userId)

            return SpotlightApiResponse<DTOPostingLimit>().apply {
                this.data = DTOPostingLimit(
                    (response.data as CodablePostingLimit?)?.dailyRemaining ?: 0,
                    (response.data as CodablePostingLimit?)?.hourlyRemaining ?: 0,
                    (response.data as CodablePostingLimit?)?.message ?: ""
                )
            }
        } catch (e: Exception) {
            return SpotlightApiResponse()
        }
    }

    /**
     * Same shape as getPostingStatus. A null reply or null data still produces a DTOGeoData with
     * empty ip, country, timezone and city and an empty ll list. Only a thrown exception yields
     * the default response.
     */
    override suspend fun getGeoData(userId: Int): SpotlightApiResponse<DTOGeoData> {
        try {
            val response = apiService.getGeoData(userId)

            return SpotlightApiResponse<DTOGeoData>().apply {
                this.data = DTOGeoData(
                    (response?.data as CodableGeoData?)?.ip ?: "",
                    (response?.data as CodableGeoData?)?.country ?: "",
                    (response?.data as CodableGeoData?)?.timezone ?: "",
                    (response?.data as CodableGeoData?)?.city ?: "",
                    (response?.data as CodableGeoData?)?.ll ?: emptyList()
                )
            }
        } catch (e: Exception) {
            return SpotlightApiResponse()
        }
    }


    // Implements the Repository interface with suspend calls to the SpotlightApi for user lookups,
    // name checks, user profiles, blocks and parent consent records.
    override suspend fun getUserId(userName: String): Int? {
        // A null reply from the exact lookup returns null at once without trying the search. Only
        // a reply whose data or id is null falls through to the search. The search asks for one
        // result, and first() on an empty list throws, which the catch turns into null.
        return try {
            // Try exact lookup first
            val response = apiService.getUserId(userName) ?: return null
            val userId = response.data?.id
            if (userId != null) return userId
            // Fallback: search by name and return the first match's id
            val searchResp = apiService.searchUsers(userName, 0, 1)
            val first = searchResp?.data?.first()
            first?.userId
        } catch (_: Exception) {
            null
        }
    }

    /**
     * There are three outcomes. The reply's flag is returned when present. A null reply or flag
     * gives false. A thrown exception gives null, so callers can tell an error apart from a taken
     * name.
     */
    override suspend fun checkNameAvailable(name: String): Boolean? {
        return try {
            val response = apiService.checkNameAvailable(name)
            val flag = response?.data?.nameAvailable
            val isAvailable = flag ?: false

            return isAvailable
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the user from the reply's data. A null reply, null data and an exception all give
     * null.
     */
    override suspend fun getUser(userId: Int): User? {
        return try {
            apiService.getUser(userId)?.data
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Sends body for userId and returns the updated user from the reply, or null on any failure.
     */
    override suspend fun updateUserProfile(userId: Int, body: UserBody): User? {
        return try {
            apiService.updateUserProfile(userId, body)?.data
        } catch (e: Exception) {
            null
        }
    }

    /**
     * userId blocks blockedUserId, whose id is wrapped in a BlockBody. Unlike postBlockUser, a
     * failure returns null instead of throwing.
     */
    override suspend fun blockUser(userId: Int, blockedUserId: Int): Block? {
        return try {
            val bodyPayload = BlockBody(
                blockedUserId
            )
            val response = apiService.blockUser(userId, bodyPayload)
            val data = response?.data
            data
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Sends the remote URL string in the body for userId and returns the id from the reply. A null
     * reply, null data and any exception all give null.
     */
    override suspend fun postParentConsentClip(
        userId: Int,
        remoteUrlString: String
    ): Int? {
        return try {
            val body = ParentConsentClipBody(
                remoteUrlString
            )
            val response = apiService.postParentConsentClip(userId,  body)
            response?.data?.id
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A reply without an id returns null. A null consentDetected counts as false, and a null or
     * empty status becomes failed. A non-empty status must match a ConsentDetectionStatus constant
     * name exactly, including case. Otherwise valueOf throws and the whole method returns null.
     */
    override suspend fun getParentConsentDetection(
        userId: Int,
        consentId: Int
    ): DTOConsentDetection? {
        return try {
            val response = apiService.getParentConsentDetection(userId, consentId)
            val data = response?.data

            data?.id?.let { id ->
                DTOConsentDetection(
                    id,
                    data.consentDetected ?: false,
                    data.status?.takeIf { it.isNotEmpty() }?.let { 
                        ConsentDetectionStatus.valueOf(it) 
                    } ?: ConsentDetectionStatus.failed
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The API receives actionByUserId first and userId second, the reverse of this method's
     * parameter order. The answer is the reply's blockedUser flag, and a null reply, null data or
     * failure reads as false.
     */
    override suspend fun getUserReportStatus(
        userId: Int,
        actionByUserId: Int
    ): Boolean {
        return try {
            val response = apiService.getUserReportStatus(actionByUserId, userId)
            val data = response?.data
            data?.blockedUser ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Uses the same argument order as getUserReportStatus. The user counts as blocked when the
     * reply's list is non-empty, and a null list or a failed call reads as false.
     */
    override suspend fun getUserBlockStatus(
        userId: Int,
        actionByUserId: Int
    ): Boolean {
        return try {
            val response = apiService.getBlockUserStatus(actionByUserId, userId)
            val data = response?.data
            // Blocked when the returned list is not empty
            data?.let { it.isNotEmpty() } ?: false
        } catch (e: Exception) {
            false
        }
    }


    /**
     * isReported picks a POST to add the report or a DELETE to remove it, with the reported user's
     * id in the body. The !! makes a null reply or null data throw, so every failure is logged and
     * rethrown to the caller.
     */
    override suspend fun postReportUser(userId: Int, actionByUserId: Int, isReported: Boolean) {
        try {
            val requestBody = ReportUserRequestBody(blockedUserId = userId)

            // Declared without a value so that each branch assigns it exactly once.
            val response: SpotlightApiResponse<DummyResponse>?

            if (isReported) {
                response = apiService.postReportUser(actionByUserId = actionByUserId, body = requestBody)
            } else {
                response = apiService.deleteReportUser(actionByUserId = actionByUserId, body = requestBody)
            }

            response?.data!!
        } catch (e: Exception) {
            Log.i(TAG, "postReportUser error: $e")
            throw e
        }
    }

    /**
     * Same toggle pattern as postReportUser, against the block endpoints. Errors propagate here,
     * while getUserBlockStatus and blockUser swallow them.
     */
    override suspend fun postBlockUser(userId: Int, actionByUserId: Int, isBlocked: Boolean) {
        try {
            val requestBody = BlockUserRequestBody(blockedUserId = userId)

            val response: SpotlightApiResponse<DummyResponse>?

            if (isBlocked) {
                response = apiService.postBlockUser(actionByUserId = actionByUserId, body = requestBody)
            } else {
                response = apiService.deleteBlockUser(actionByUserId = actionByUserId, body = requestBody)
            }

            response?.data!!
        } catch (e: Exception) {
            Log.i(TAG, "postBlockUser error: $e")
            throw e
        }
    }

    /**
     * followingUserId in the body is the user being followed or unfollowed. Each branch checks its
     * own reply with !!, so an empty reply throws and is rethrown after logging.
     */
    override suspend fun postFollowUser(userId: Int, actionByUserId: Int, isFollow: Boolean) {
        try {
            val requestBody = FollowUserRequestBody(followingUserId = userId)

            if (isFollow) {
                val response = apiService.postFollowUser(actionByUserId = actionByUserId, body = requestBody)

                response?.data!!
            } else {
                val response = apiService.deleteFollowUser(actionByUserId = actionByUserId, body = requestBody)

                response?.data!!
            }
        } catch (e: Exception) {
            Log.i(TAG, "postFollowUser error: $e")
            throw e
        }
    }

    /**
     * Cached labels are returned first, and only a cache miss calls the API. A missing app
     * instance or application context returns an empty list before any lookup.
     */
    override suspend fun getPremiumPostLabels(): List<DTOPostLabel> {
        try {
            val spotlightApp = SpotlightApp.getInstance() ?: return listOf()
            val context = spotlightApp.applicationContext ?: return listOf()

            // The cache key takes no user or query data, so every caller shares one stored label
            // list.
            val cachedPostLabels = CacheManager.getInstance(context).getCodableObject<List<DTOPostLabel>>(CacheManager.Key.PostLabels())

            if (cachedPostLabels != null) {
                return cachedPostLabels
            }

            val response = apiService.getPostLabels()

            // Labels whose asDTO returns null are dropped before caching, so only converted labels
            // are stored. The cache entry expires after 999 days, so later server changes are not
            // fetched while that entry remains.
            response?.data?.let { codablePostLabels ->
                val responseArray = arrayListOf<DTOPostLabel>()

                for (item in codablePostLabels) {
                    val postLabel = item.asDTO()

                    if (postLabel != null) {
                        responseArray.add(postLabel)
                    }
                }

                // Save cache
                CacheManager.getInstance(context).saveCodableObject(responseArray, CacheManager.Key.PostLabels(), CacheManager.CacheExpireTimeInterval.Days(d = 999L))

                // An empty reply list is also cached and returned, so later calls get the empty
                // cached list and do not ask the API again.
                return responseArray
            }

            // Reached only when the reply or its data is null. Nothing is cached, so the next call
            // queries the API again.
            return listOf()
        } catch (e: Exception) {
            return listOf()
        }
    }

    /**
     * limit, offset, range and labelId are forwarded unchanged, and a null labelId is passed as
     * null. A null reply or data and any exception give an empty list, and the exception is logged
     * under TAG.
     */
    override suspend fun getPremiumPosts(limit: Int, offset: Int, range: String, labelId: Int?): List<Post> {
        try {
            val response = apiService.getPremiumPosts(limit, offset, range, labelId)

            response?.data?.let {
                return it
            }

            return listOf()
        } catch (e: Exception) {
            Log.i(TAG, "getPremiumPosts error: $e")
            return listOf()
        }
    }

    /**
     * Delegates to the shared PremiumPostsDataSourceWrapper instance, handing it this repository
     * together with the page size and query.
     */
    override fun getPremiumPostsPagingData(pageSize: Int, range: String, labelId: Int?): Flow<PagingData<Any>> {
        return PremiumPostsDataSourceWrapper.getInstance().getPager(this, pageSize, range, labelId)
    }

    /**
     * userId, limit, offset and order go to the API as named arguments. Failures are logged with
     * the same getPremiumPosts text as that method, so the two cannot be told apart in the log.
     */
    override suspend fun getUserPosts(userId: Int, limit: Int, offset: Int, order: String): List<Post> {
        try {
            val response = apiService.getUserPosts(userId = userId, limit = limit, offset = offset, order = order)

            response?.data?.let {
                return it
            }

            return listOf()
        } catch (e: Exception) {
            Log.i(TAG, "getPremiumPosts error: $e")
            return listOf()
        }
    }

    /**
     * The wrapper receives its arguments in the order this, userId, order, pageSize, which differs
     * from this method's parameter order.
     */
    override fun getUserPostsPagingData(userId: Int, pageSize: Int, order: String): Flow<PagingData<Any>> {
        return UserPostsDataSourceWrapper.instance.getPager(this, userId, order, pageSize)
    }



    /**
     * The as? cast to List<Notification> cannot check element types. Any list passes through,
     * while null data or a non-list value gives an empty list.
     */
    override suspend fun getUserNotifications(userId: Int, limit: Int, offset: Int): List<Notification> {
        try {
            var apiResponse = apiService.getUserNotifications(userId = userId, offset = offset, limit = limit)

            var notifications = apiResponse?.data

            return notifications as? List<Notification> ?: emptyList()
        } catch (e: Exception) {
            Log.i("RepositoryImpl", "getUserNotifications error: $e")
            return emptyList()
        }
    }

    /**
     * The factory makes a new NotificationsDataSource for each paging generation, since a Pager
     * needs a fresh source after invalidation. No initialLoadSize is set, so the library default
     * of three pages applies to the first load. For example, a pageSize of 20 asks for 60 items
     * first.
     */
    override fun getUserNotificationsPaginationData(userId: Int,pageSize: Int): Flow<PagingData<Notification>> {
        val notificationPageSize = pageSize
        var pagingSource = Pager(
            config = PagingConfig(
                pageSize = notificationPageSize,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { NotificationsDataSource(this, userId, notificationPageSize) }
        ).flow

        return pagingSource

    }

    /**
     * Only the purchase token is sent, and product is just echoed into the returned status. Data
     * of type IDResponse counts as success and yields one SubscriptionStatus marked not cancelled.
     * Anything else, including an exception, yields an empty list.
     */
    override suspend fun postSubscription(userId: Int, product: String, purchaseToken: String):List<SubscriptionStatus>{
        try {
            var body = GooglePaySubRequestBody(purchaseToken)
            val apiResponse = apiService.postSubscription(userId, body)

            val subscriptionStatus = apiResponse?.data

            return if (subscriptionStatus as? IDResponse != null) {
                var test = listOf(SubscriptionStatus(
                    userId = userId,
                    product = product,
                    purchaseToken = purchaseToken,
                    hasUserCancelledSubscription = false
                ))

                return test
            }
            else emptyList()

        } catch (e: Exception) {
            Log.i("RepositoryImpl", "postSubscription error: $e")
            return emptyList()
        }
    }

    /**
     * The server status becomes a one-item list, with originalTransactionId filling the
     * purchaseToken slot and the expiry copied across. A null reply, data of another type or an
     * exception all give an empty list.
     */
    override suspend fun getSubscriptions(userId: Int): List<SubscriptionStatus>{
        try {
            val apiResponse = apiService.getSubscriptionStatus(userId)
            val subscriptionStatus = apiResponse?.data



            if (subscriptionStatus as? CodableSubscriptionStatus != null) {
                Log.e("RepositoryImpl", "getSubscriptions: ${subscriptionStatus}")
                val status = subscriptionStatus as? CodableSubscriptionStatus

                if (status != null) {
                    var test = listOf(SubscriptionStatus(
                        userId = status.userId,
                        product = status.productId,
                        purchaseToken = status.originalTransactionId,
                        hasUserCancelledSubscription = status.hasUserCancelledSubscription,
                        subscriptionExpiresAt = status.subscriptionExpiresAt
                    ))

                    return test
                }
            }
            return emptyList()

        } catch (e: Exception) {
            Log.e("RepositoryImpl", "getSubscriptions error: $e")
            return emptyList()
        }
    }

    /**
     * There is no try block, so a failed request throws to the caller. A null reply, or data that
     * is not a CodablePostModeration, returns null.
     */
    override suspend fun postClipModeration(userId: Int, userName: String, uuidPost: String, userDeclaresAsSensitive: Boolean, confidenceScore: Double): DTOPostModeration? {
        val body = PostModerationRequestBody(
            userId = userId,
            userName = userName,
            uuidPost = uuidPost,
            userDeclaresAsSensitive = userDeclaresAsSensitive,
            confidenceScore = confidenceScore
        )

        val ret = apiService.postClipModeration(body)
        return (ret?.data as? CodablePostModeration)?.asDTO()
    }

    /**
     * The reply's result value is wrapped in DTOSignInMethod. A null reply, data of another type,
     * a null result or an exception all return null.
     */
    override suspend fun getUsernameSignInMethod(username: String): DTOSignInMethod?{
        try {
            val apiResponse = apiService.getUsernameSignInMethod(username)

            val signInMethodResult = apiResponse?.data as? CodableSignInMethod

            val signInMethod = signInMethodResult?.result

            if(signInMethod != null) {
                return DTOSignInMethod(signInMethod)
            }

            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Reads the signed-in user's id from UserManager. A null id makes !! throw, which the catch
     * turns into an empty list, just like a failed request.
     */
    override suspend fun getUserGroups(): List<DTOGroup> {
        return try {
            val userId = UserManager.getInstance(SpotlightApp.context).user.userId
            Log.i("RepositoryImpl", "getUserGroups userId: ${userId}")
            val response = apiService.getUserGroups(userId!!)

            val groups = response?.data as? List<CodableGroup> ?: emptyList()

            return groups.mapNotNull { it.asGroupDTO() }
        } catch (e: Exception) {
            Log.i("RepositoryImpl", "getUserGroups error: $e")
            emptyList()
        }
    }

    /**
     * offset, limit and the three group-type flags are forwarded unchanged. Groups whose
     * asGroupDTO is null are dropped, and failures give an empty list.
     */
    override suspend fun getGroups(offset: Int, limit: Int, publicGroup: Boolean, privateGroup: Boolean, school: Boolean): List<DTOGroup> {
        return try {
            val response = apiService.getGroups(offset, limit, publicGroup, privateGroup, school)

            val codableGroups = response?.data as? List<CodableGroup> ?: emptyList()

            return codableGroups.mapNotNull { it.asGroupDTO() }
        } catch (e: Exception) {
            Log.i("RepositoryImpl", "getGroups error: $e")
            emptyList()
        }

    }

    /**
     * filter is sent alongside the same flags as getGroups. Its failure log uses the getGroups
     * label.
     */
    override suspend fun searchGroups(filter: String,offset: Int, limit: Int, publicGroup: Boolean, privateGroup: Boolean, school: Boolean): List<DTOGroup> {
        return try {
            val response = apiService.searchGroups(filter, offset, limit, publicGroup, privateGroup, school)
            val data = response?.data as? List<CodableGroup> ?: emptyList()
            return data.mapNotNull { it.asGroupDTO() }
        } catch (e: Exception) {
            Log.i("RepositoryImpl", "getGroups error: $e")
            emptyList()
        }
    }




    /**
     * initialLoadSize equals pageSize, so the first load requests the same count as later pages,
     * unlike the notifications pager. The factory builds a new GroupsDataSource with this
     * repository and the flags on every invalidation.
     */
    override fun getGroupsPagingData(pageSize: Int, publicGroup: Boolean, privateGroup: Boolean, school: Boolean): Flow<PagingData<Any>> =
        Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false, initialLoadSize = pageSize),
            pagingSourceFactory = { GroupsDataSource(this, publicGroup, privateGroup, school)}
        ).flow

    /**
     * Ranking pages come from a new GroupRankingDataSource bound to challengeId, with the same
     * load sizing as getGroupsPagingData.
     */
    override fun getGroupsRankingPagingData(pageSize: Int, challengeId: Int): Flow<PagingData<Any>> =
        Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false, initialLoadSize = pageSize),
            pagingSourceFactory = { GroupRankingDataSource(this, challengeId)}
        ).flow

    /**
     * Builds the search pager. filter and the flags are captured by the factory, so each new
     * source repeats the same query.
     */
    override fun searchGroupsPagingData(
        pageSize: Int,
        filter: String,
        publicGroup: Boolean,
        privateGroup: Boolean,
        school: Boolean
    ): Flow<PagingData<Any>> =
        Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false, initialLoadSize = pageSize),
            pagingSourceFactory = { GroupsSearchDataSource(this, filter, publicGroup, privateGroup, school) }
        ).flow

    /**
     * The whole body is inside the try expression, so a conversion error in asGroupDTO is caught
     * and logged as well, and the result becomes null.
     */
    override suspend fun postCreateGroup(name: String, groupUrl: String, groupType: Int): DTOGroup? = try {
        val apiResponse = apiService.postCreateGroup(
            CreateGroupBody(name, groupUrl, groupType)
        )
        apiResponse?.data?.asGroupDTO()
    } catch (e: Exception) {
        Log.e("RepositoryImpl", "postCreateGroup(name: $name, groupUrl: $groupUrl, groupType: $groupType) error: $e")
        null
    }

    /**
     * The list is built by hand, skipping entries whose asGroupDTO is null. A null data list gives
     * an empty result.
     */
    override suspend fun getGroupLeaderBoard(
        challengeId: Int,
        offset: Int,
        limit: Int
    ): List<DTOGroup> = try {
        val apiResponse = apiService.getGroupLeaderBoard(challengeId, offset, limit)
        val datas = apiResponse?.data ?: emptyList()
        val group = mutableListOf<DTOGroup>()
        datas.forEach { codable ->
            codable.asGroupDTO()?.let { group.add(it) }
        }
        group
    } catch (e: Exception) {
        Log.i("RepositoryImpl", "getGroupLeaderBoard error: $e")
        emptyList()
    }

    /**
     * Entries are converted with asDTOUser and null conversions are skipped. A failure is logged
     * and gives an empty list.
     */
    override suspend fun getGroupUserRankings(
        groupId: Int,
        offset: Int,
        limit: Int
    ): List<DTOGroupMember> = try {
        val apiResponse = apiService.getGroupUserRankings(groupId, offset, limit)
        val datas = apiResponse?.data ?: emptyList()
        val users = mutableListOf<DTOGroupMember>()
        datas.forEach { codable ->
            codable.asDTOUser()?.let { users.add(it) }
        }
        users
    } catch (e: Exception) {
        Log.i("RepositoryImpl", "getGroupUserRankings error: $e")
        emptyList()
    }

    /**
     * Same load sizing as the other group pagers. Each invalidation creates a new
     * GroupUserRankingDataSource for groupId.
     */
    override fun getGroupUserRankingsPagingData(
        pageSize: Int,
        groupId: Int
    ): Flow<PagingData<DTOGroupMember>> =
        Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false, initialLoadSize = pageSize),
            pagingSourceFactory = { GroupUserRankingDataSource(this, groupId)}
        ).flow

    /**
     * Badges whose asDTOGroupBadges is null are dropped. A null reply or data gives an empty list.
     */
    override suspend fun getGroupBadges(groupId: Int): List<DTOGroupBadge> = try {
        val apiResponse = apiService.getGroupBadges(groupId)
        val datas = apiResponse?.data ?: emptyList()
        val badges = mutableListOf<DTOGroupBadge>()
        datas.forEach { codable ->
            codable.asDTOGroupBadges()?.let { badges.add(it) }
        }
        badges
    } catch (e: Exception) {
        Log.i("RepositoryImpl", "getGroupBadges error: $e")
        emptyList()
    }

    /**
     * Returns null alike for a failed call, a null reply and a failed asDTOUser conversion.
     */
    override suspend fun getGroupMember(userId: Int, groupId: Int): DTOGroupMember? = try {
        val apiResponse = apiService.getGroupMember(userId, groupId)
        apiResponse?.data?.asDTOUser()
    } catch (e: Exception) {
        null
    }

    /**
     * The application status for userId in groupId, or null on any failure or null data.
     */
    override suspend fun getGroupApplicationStatus(userId: Int, groupId: Int): DTOGroupRequestApplicationStatus? = try {
        val apiResponse = apiService.getGroupApplicationStatus(userId, groupId)
        apiResponse?.data?.asDTO()
    } catch (e: Exception) {
        null
    }

    /**
     * The permissions of userId within groupId, or null on any failure or null data.
     */
    override suspend fun getGroupMemberPermissions(userId: Int, groupId: Int): DTOGroupMemberPermission? = try {
        val apiResponse = apiService.getGroupMemberPermission(userId, groupId)
        apiResponse?.data?.asDTO()
    } catch (e: Exception) {
        null
    }

    /**
     * Fetches one group by groupId and converts it with asGroupDTO. Failures are logged with the
     * groupId.
     */
    override suspend fun getDanceGroup(groupId: Int): DTOGroup? = try {
        val apiResponse = apiService.getDanceGroup(groupId)
        apiResponse?.data?.asGroupDTO()
    } catch (e: Exception) {
        Log.e("RepositoryImpl", "getDanceGroup(groupId:$groupId) error: $e")
        null
    }



    /**
     * let { it } returns the data unchanged, so the result is the reply's IDResponse or null.
     * Errors are logged with the throwable attached, so the stack trace is kept.
     */
    override suspend fun joinGroup(groupId: String): IDResponse? = try {
        val response = apiService.postJoinGroup(groupId)
        response?.data?.let { it }

    } catch (e: Exception) {
        Log.e(tag, "Error joining group: ${e.message}", e)
        null
    }

    /**
     * groupId is a String while userId is an Int, matching deleteUserFromGroup. A failure returns
     * null.
     */
    override suspend fun leaveGroup(groupId: String, userId: Int): IDResponse? = try {
        val response = apiService.deleteUserFromGroup(groupId, userId)
        response?.data?.let { it }

    } catch (e: Exception) {
        Log.e(tag, "Error leaving group: ${e.message}", e)
        null
    }

    /**
     * Sends a join request for groupId instead of joining directly. It returns the reply's
     * IDResponse, or null on failure.
     */
    override suspend fun requestJoinGroup(groupId: String): IDResponse? = try {
        val response = apiService.postRequestJoinGroup(groupId)
        response?.data?.let { it }

    } catch (e: Exception) {
        Log.e(tag, "Error requesting to join group: ${e.message}", e)
        null
    }

    /**
     * memberType goes into the request body, while groupId and userId identify the member whose
     * role changes.
     */
    override suspend fun updateMemberRole(
        groupId: String,
        userId: Int,
        memberType: Int
    ): IDResponse? = try {
        val body = UpdateMemberRoleBody(memberType)
        val response = apiService.putUpdateMemberRole(groupId, userId, body)
        response?.data?.let { it }

    } catch (e: Exception) {
        Log.e(tag, "Error updating member role: ${e.message}", e)
        null
    }

    /**
     * The API is queried by adminUserId alone. Filtering by groupId happens here, on the client,
     * before conversion, and entries whose asDTO is null are dropped.
     */
    override suspend fun getApplicationNotifications(
        adminUserId: Int,
        groupId: Int
    ): List<DTOGroupApplicationNotification> = try {
        val response = apiService.getApplicationNotifications(adminUserId)
        response?.data
            ?.filter { it.groupId == groupId }
            ?.mapNotNull { it.asDTO() }
            ?: emptyList()

    } catch (e: Exception) {
        Log.e(tag, "Error fetching application notifications: ${e.message}", e)
        emptyList()
    }

    /**
     * status is wrapped in a PutApplicationStatusBody, and groupId and userId address the
     * application. The converted reply or null is returned.
     */
    override suspend fun putGroupApplicationStatus(
        userId: Int,
        groupId: Int,
        status: Int
    ): DTOGroupApplicationNotification? {
        return try {
            val response = apiService.putGroupApplicationStatus(
                groupId = groupId,
                userId = userId,
                by = PutApplicationStatusBody(status)
            )

            response?.data?.asDTO()
        } catch (e: Exception) {
            Log.e(tag, "putGroupApplicationStatus(userId: $userId, groupId: $groupId, status: $status) error: $e")
            null
        }
    }

    /**
     * The new name, logo URL and type are sent together in one PutEditGroupBody. The converted
     * group or null is returned.
     */
    override suspend fun putEditGroupInfo(
        groupId: Int, name: String, groupLogoUrl: String, groupType: Int
    ): DTOGroup? {
        return try {
            val response = apiService.putEditGroupInfo(
                groupId = groupId,
                by = PutEditGroupBody(
                    name = name,
                    groupLogoUrl = groupLogoUrl,
                    groupType = groupType
                )
            )

            response?.data?.asGroupDTO()
        } catch (e: Exception) {
            Log.e(tag, "putEditGroupInfo(groupId: $groupId, name: $name, groupLogoUrl: $groupLogoUrl, groupType: $groupType) error: $e")
            null
        }
    }

    /**
     * A missing context yields false rather than an exception, because the Exception thrown here
     * is caught by the method's own catch. Success means only that the reply carried non-null
     * data.
     */
    override suspend fun raiseUserCommunityPoint(raisePointUserId: Int, challengeId: Int): Boolean {
        return try {
            val context = SpotlightApp.context
            if (context == null) {
                throw Exception("Context is null")
            }

            // ANDROID_ID is read from secure settings and sent as deviceUuid. On current Android
            // versions this value is scoped to the app's signing key and the device user.
            val deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )

            // Device info sent along with the point request
            val userAgent = hashMapOf(
                "platform" to "android",
                "deviceUuid" to deviceId
            )

            // The device map is passed as params together with the user and challenge ids.
            val response = apiService.raiseUserCommunityPoint(
                raisePointUserId = raisePointUserId,
                challengeId = challengeId,
                params = userAgent
            )

            Log.d(tag, "raiseUserCommunityPoint: Success - ${response?.data}")
            response?.data != null
        } catch (e: Exception) {
            Log.e(tag, "raiseUserCommunityPoint error: $e")
            false
        }
    }

}
