/*
 * Declares the Retrofit contract for the app's backend. Each suspend method maps one HTTP call to
 * a path relative to the configured base URL, fills its {placeholders} from @Path arguments,
 * appends @Query arguments and serializes any @Body object with whatever converter the Retrofit
 * instance was built with. Almost every response arrives wrapped in SpotlightApiResponse, so
 * callers unwrap the payload themselves. The interface holds no state: Retrofit generates the
 * implementation at runtime and each call stands alone, so any ordering between calls is up to
 * callers. Because the methods return body types directly, a non-2xx status surfaces as an
 * HttpException thrown from the suspend call rather than as a returned value.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api

import com.zendedex.spotlight.api.response.CommentOffsetResponse
import com.zendedex.spotlight.api.response.EditCommentResponse
import com.zendedex.spotlight.api.response.ParentCommentIdResponse
import com.zendedex.spotlight.api.response.SpotlightApiContentModerationResponse
import com.zendedex.spotlight.api.response.SpotlightApiResponse
import com.zendedex.spotlight.cleansource.data.codable.CodableGroup
import com.zendedex.spotlight.cleansource.data.codable.CodableGroupApplicationNotification
import com.zendedex.spotlight.cleansource.data.codable.CodableGroupBadge
import com.zendedex.spotlight.cleansource.data.codable.CodableGroupMember
import com.zendedex.spotlight.cleansource.data.codable.CodableGroupMemberPermission
import com.zendedex.spotlight.cleansource.data.codable.CodableGroupRequestApplicationStatus
import com.zendedex.spotlight.cleansource.data.codable.CodablePostLabel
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
import com.zendedex.spotlight.cleansource.data.datasource.api.response.BlockUserFlagResponse
import com.zendedex.spotlight.cleansource.data.datasource.api.response.BlockUserResponse
import com.zendedex.spotlight.cleansource.data.datasource.api.response.DummyResponse
import com.zendedex.spotlight.cleansource.domain.dto.BadgesUser
import com.zendedex.spotlight.cleansource.domain.dto.CodableConsentDetection
import com.zendedex.spotlight.cleansource.domain.dto.CodableGeoData
import com.zendedex.spotlight.cleansource.domain.dto.CodableNameChecking
import com.zendedex.spotlight.cleansource.domain.dto.CodablePostingLimit
import com.zendedex.spotlight.cleansource.domain.dto.CodableSignInMethod
import com.zendedex.spotlight.cleansource.domain.dto.CodableTranscodeClip
import com.zendedex.spotlight.cleansource.domain.dto.CodableViewEvent
import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge
import com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings
import com.zendedex.spotlight.cleansource.domain.dto.DTOFollowApplication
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
import com.zendedex.spotlight.users.Block
import com.zendedex.spotlight.users.BlockBody
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.users.UserId
import com.zendedex.spotlight.videofeeds.Post

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SpotlightApi {
    /**
     * The candidate name goes out as a query parameter and Retrofit URL-encodes it, so spaces or
     * symbols in the name reach the server intact.
     */
    @GET("unauth/user/check-name-available")
    suspend fun checkNameAvailable(@Query("name") name: String) : SpotlightApiResponse<CodableNameChecking>

    @POST("events")
    suspend fun postViewEvent(@Body codableViewEvent: CodableViewEvent) : SpotlightApiResponse<ViewEventResponse>

    @GET("challenges")
    suspend fun getChallenges(@Query("limit") limit: Int): SpotlightApiResponse<List<FeaturedTrack>>

    /**
     * userId fills {user-id}. The PUT on the same path below sends a UserBody and returns the
     * resulting User.
     */
    @GET("users/{user-id}")
    suspend fun getUser(@Path("user-id") userId: Int): SpotlightApiResponse<User>

    @PUT("users/{user-id}")
    suspend fun updateUserProfile(@Path("user-id") userId: Int, @Body body: UserBody): SpotlightApiResponse<User>

    /**
     * groupId is a String here, while most group endpoints take an Int. Retrofit converts either
     * type to text for the path, so a numeric id produces the same URL in both cases.
     */
    @DELETE("challenges/groups/{group-id}/members/{user-id}")
    suspend fun deleteUserFromGroup(@Path("group-id") groupId: String, @Path("user-id") userId: Int): SpotlightApiResponse<IDResponse>


    @GET("unauth/user/social-signin-from-preferred-name")
    suspend fun getUsernameSignInMethod(@Query("preferredUsername") username: String) : SpotlightApiResponse<CodableSignInMethod>

    @PUT("users/{userId}/geodata")
    suspend fun getGeoData(@Path("userId") userId: Int): SpotlightApiResponse<CodableGeoData>

    /**
     * order is passed through as a raw string, whereas getTrackPosts takes a PostOrder, and the
     * server interprets the value. For example, limit 20 with offset 40 requests the third page of
     * 20 posts.
     */
    @GET("users/{user-id}/posts")
    suspend fun getUserPosts(@Path("user-id") userId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("order") order: String): SpotlightApiResponse<List<Post>>

    @POST("users/{user-id}/parental-consent")
    suspend fun postParentConsentClip(@Path("user-id") userId: Int, @Body body: ParentConsentClipBody): SpotlightApiResponse<CodableConsentDetection>

    @GET("users/{user-id}/parental-consent")
    suspend fun getParentConsentDetection(@Path("user-id") userId: Int, @Query("id") consentId: Int): SpotlightApiResponse<CodableConsentDetection>

    @GET("users/{userId}/posts/limit")
    suspend fun getPostingStatus(@Path("userId") userId: Int) : SpotlightApiResponse<CodablePostingLimit>

    /**
     * The parameter named postId fills the {id} segment of the challenge path. offset and limit
     * page the list: offset 0 with limit 10, then offset 10 with limit 10, walks it in steps of
     * ten.
     */
    @GET("challenges/{id}/posts")
    suspend fun getChallengesPostById(@Path("id") postId: Int, @Query("offset") offSet: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<Post>>

    @GET("challenges/{id}/rising")
    suspend fun getChallengesRisingById(@Path("id") postId: Int, @Query("offset") offSet: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<Post>>

    /**
     * dayrange is sent as a plain integer alongside limit. getTrending uses the same pair of
     * queries but returns songs instead of posts.
     */
    @GET("users/top/posts")
    suspend fun getTopPost(@Query("dayrange") dayRange: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<Post>>

    @GET("users/top/songs")
    suspend fun getTrending(@Query("dayrange") dayRange: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<Song>>

    @GET("users/community/challenges")
    suspend fun getCommunity() : SpotlightApiResponse<List<CommunityChallenge>>

    @GET("users/community/challenges/{id}/rankings")
    suspend fun getCommunityRanking(@Path("id") id: Int, @Query("offset") offset: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<CommunityRankings>>

    /**
     * Unlike getTopPost, this top-users list also takes an offset, so it can be paged.
     */
    @GET("users/top")
    suspend fun getTopUsers(@Query("dayrange") dayRange: Int, @Query("offset") offSet: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<User>>

    /**
     * Two separate ids fill the two path segments, and params is serialized as the request body.
     * The payload type is Any, so callers get whatever the converter produces rather than a typed
     * model.
     */
    @POST("users/{raise-point-user-id}/community/challenges/{challenge-id}")
    suspend fun raiseUserCommunityPoint(@Path("raise-point-user-id") raisePointUserId: Int, @Path("challenge-id")
    challengeId: Int, @Body params: HashMap<String, String>): SpotlightApiResponse<Any>

    @GET("tracks/categories")
    suspend fun getCategories(): SpotlightApiResponse<List<Category>>

    /**
     * trackId is a Long, unlike the Int ids used elsewhere. Retrofit turns PostOrder into its
     * query value through string conversion, which uses toString unless a converter factory
     * supplies its own. Renaming enum constants can therefore change the URL.
     */
    @GET("tracks/{track-id}/posts")
    suspend fun getTrackPosts(@Path("track-id") trackId: Long, @Query("limit") limit: Int, @Query("order") order: PostOrder, @Query("offset") offset: Int): SpotlightApiResponse<List<Post>>

    @GET("tracks/{id}")
    suspend fun getTrackById(@Path("id") trackId: Int): SpotlightApiResponse<Song>

    /**
     * Uses the same method and path as postBlockUser but sends a BlockBody and returns a Block.
     */
    @POST("users/{user-id}/block")
    suspend fun blockUser(@Path("user-id") userId: Int, @Body body: BlockBody) : SpotlightApiResponse<Block>

    /**
     * The user acting and the user being checked travel separately: one goes in the path and the
     * other in the blockedUserId query. The result is a list, so it can be empty.
     */
    @GET("users/{actionByUserId}/block")
    suspend fun getBlockUserStatus(@Path("actionByUserId") actionByUserId: Int, @Query("blockedUserId") userId: Int): SpotlightApiResponse<List<BlockUserResponse>>

    @HTTP(method = "DELETE", path = "users/{actionByUserId}/block", hasBody = true)
    suspend fun deleteBlockUser(@Path("actionByUserId") actionByUserId: Int, @Body body: BlockUserRequestBody) : SpotlightApiResponse<DummyResponse>

    @HTTP(method = "POST", path = "users/{actionByUserId}/block", hasBody = true)
    suspend fun postBlockUser(@Path("actionByUserId") actionByUserId: Int, @Body body: BlockUserRequestBody) : SpotlightApiResponse<DummyResponse>

    /**
     * Reads the block-flag record for a pair of users, with the same path and query split as
     * getBlockUserStatus. postReportUser and deleteReportUser write that record.
     */
    @GET("users/{actionByUserId}/block-flag")
    suspend fun getUserReportStatus(@Path("actionByUserId") actionByUserId: Int, @Query("blockedUserId") userId: Int): SpotlightApiResponse<BlockUserFlagResponse>

    /**
     * Top-level comments are paged with offset and limit.
     */
    @GET("users/posts/{postId}/comments")
    suspend fun getComments(@Path("postId") postId: Int, @Query("offset") offSet: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<Comment>>

    @GET("users/posts/{postId}/comments/{commentId}")
    suspend fun getCommentById(@Path("postId") postId: Int, @Path("commentId") commentId: Int) : SpotlightApiResponse<Comment>

    /**
     * This call and getParentCommentIdById look up data about one comment and return it in their
     * own response types rather than as a Comment.
     */
    @GET("users/posts/{postId}/comments/{commentId}/offset")
    suspend fun getCommentOffset(@Path("postId") postId: Int, @Path("commentId") commentId: Int) : SpotlightApiResponse<CommentOffsetResponse>

    @GET("users/posts/{postId}/comments/{commentId}/thread/parent")
    suspend fun getParentCommentIdById(@Path("postId") postId: Int, @Path("commentId") commentId: Int) : SpotlightApiResponse<ParentCommentIdResponse>

    @HTTP(method = "DELETE", path = "users/posts/{postId}/comments", hasBody = true)
    suspend fun deleteComment(@Path("postId") postId: Int, @Body body: DeleteCommentRequestBody) : SpotlightApiResponse<EditCommentResponse>

    @HTTP(method = "POST", path = "users/posts/{postId}/comments/{commentId}/flag", hasBody = true)
    suspend fun reportComment(@Path("postId") postId: Int, @Path("commentId") commentId: Int) : SpotlightApiResponse<EditCommentResponse>

    @GET("users/premium/posts")
    suspend fun getPremiumPosts(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("range") range: String,
        @Query("label-id") labelId: Int?
    ): SpotlightApiResponse<List<Post>>

    /**
     * Sends GooglePaySubRequestBody for the given user and returns the created id.
     * getSubscriptionStatus reads the state back from a separate path.
     */
    @HTTP(method = "POST", path = "users/{user-id}/google-pay", hasBody = true)
    suspend fun postSubscription(@Path("user-id") userId: Int, @Body body: GooglePaySubRequestBody): SpotlightApiResponse<IDResponse>

    @GET("users/{user-id}/subscription-status")
    suspend fun getSubscriptionStatus(@Path("user-id") userId: Int): SpotlightApiResponse<CodableSubscriptionStatus>

    @GET("users/premium/labels")
    suspend fun getPostLabels(): SpotlightApiResponse<List<CodablePostLabel>>

    /**
     * This GET and the POST below share the same path and response type. They differ only in HTTP
     * method, and neither sends a body.
     */
    @GET("users/posts/{post-id}/transcode/mp4")
    suspend fun getTranscodeClip(
        @Path("post-id") postId: Int
    ): SpotlightApiResponse<CodableTranscodeClip>

    @POST("users/posts/{post-id}/transcode/mp4")
    suspend fun postTranscodeClip(
        @Path("post-id") postId: Int
    ): SpotlightApiResponse<CodableTranscodeClip>

    @GET("users/posts/{post-id}")
    suspend fun getSinglePost(
        @Path("post-id") postId: Int
    ): SpotlightApiResponse<Post>


    /**
     * No id goes in the path; everything the server needs travels in PostModerationRequestBody.
     */
    @HTTP(method = "POST", path = "users/posts/moderation", hasBody = true)
    suspend fun postClipModeration(
        @Body body: PostModerationRequestBody
    ): SpotlightApiResponse<CodablePostModeration>

    @GET("users/{user-id}/badges")
    suspend fun getUserBadges(@Path("user-id") userId: Int): SpotlightApiResponse<List<BadgesUser>>

    /**
     * Replies under a parent comment are paged with offset and limit, just like top-level
     * comments.
     */
    @GET("users/posts/{postId}/comments/{commentId}/thread")
    suspend fun getThreadedComments(@Path("postId") postId: Int, @Path("commentId") commentId: Int, @Query("offset") offset: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<Comment>>

    /**
     * This is the only method here that returns SpotlightApiContentModerationResponse instead of
     * SpotlightApiResponse, so callers must unwrap its result differently. The parameter
     * parentCommentId fills {commentId}.
     */
    @HTTP(method = "POST", path = "users/posts/{postId}/comments/{commentId}/thread", hasBody = true)
    suspend fun postThreadedComment(@Path("postId") postId: Int, @Path("commentId") parentCommentId: Int, @Body body: PostThreadedCommentRequestBody) : SpotlightApiContentModerationResponse<Comment>

    /**
     * Creating a follow application uses POST, and updating its status uses PUT on the same
     * users/follow/application path. Both identify the application by their bodies, while reading
     * one puts the other user's id in the path.
     */
    @HTTP(method = "POST", path = "users/follow/application", hasBody = true)
    suspend fun postFollowApplication(@Body privateProfileRequestBody: PrivateProfileRequestBody): SpotlightApiResponse<DTOFollowApplication>

    @GET("users/follow/application/{otherUserId}")
    suspend fun getFollowApplication(@Path("otherUserId") id: Int): SpotlightApiResponse<DTOFollowApplication>

    @HTTP(method = "PUT", path = "users/follow/application", hasBody = true)
    suspend fun putUpdateFollowApplicationStatus(@Body updateBody: UpdateFollowApplicationStatusRequestBody): SpotlightApiResponse<DTOFollowApplication>

    /**
     * Follow and unfollow share one path and one body type. The HTTP method alone decides which
     * action happens, and the result types differ.
     */
    @HTTP(method = "POST", path = "users/{actionByUserId}/follow", hasBody = true)
    suspend fun postFollowUser(@Path("actionByUserId") actionByUserId: Int, @Body body: FollowUserRequestBody): SpotlightApiResponse<IDResponse>

    @HTTP(method = "DELETE", path = "users/{actionByUserId}/follow", hasBody = true)
    suspend fun deleteFollowUser(@Path("actionByUserId") actionByUserId: Int, @Body body: FollowUserRequestBody): SpotlightApiResponse<DummyResponse>

    /**
     * Adding and removing a report mirror the follow pair: POST or DELETE on the block-flag path
     * with a ReportUserRequestBody.
     */
    @HTTP(method = "POST", path = "users/{actionByUserId}/block-flag", hasBody = true)
    suspend fun postReportUser(@Path("actionByUserId") actionByUserId: Int, @Body body: ReportUserRequestBody): SpotlightApiResponse<DummyResponse>

    @HTTP(method = "DELETE", path = "users/{actionByUserId}/block-flag", hasBody = true)
    suspend fun deleteReportUser(@Path("actionByUserId") actionByUserId: Int, @Body body: ReportUserRequestBody): SpotlightApiResponse<DummyResponse>

    @HTTP(method = "DELETE", path = "users/{userId}", hasBody = true)
    suspend fun deleteAccount(@Path("userId") userId: Int, @Body userContext: DeleteAccountRequest): SpotlightApiResponse<IDResponse>

    /**
     * The user name fills a path segment, which Retrofit URL-encodes by default.
     */
    @GET("users/id-from-name/{user-name}")
    suspend fun getUserId(@Path("user-name") userName: String): SpotlightApiResponse<UserId>

    /**
     * Notifications are paged with offset and limit. getApplicationNotifications reads a separate
     * group-admin list without paging.
     */
    @GET("users/{user-id}/notifications")
    suspend fun getUserNotifications(@Path("user-id") userId: Int, @Query("offset") offset: Int, @Query("limit") limit: Int): SpotlightApiResponse<List<Notification>>

    @GET("users/{user-id}/groups")
    suspend fun getUserGroups(@Path("user-id") userId: Int): SpotlightApiResponse<List<CodableGroup>>

    @GET("users/{userId}/groups")
    suspend fun getUserGroupsByUserId(@Path("userId") userId: Int): SpotlightApiResponse<List<CodableGroup>>

    @GET("challenges/{challenge-id}/groups/rankings")
    suspend fun getGroupLeaderBoard(@Path("challenge-id") challengeId: Int, @Query("offset") offSet: Int, @Query("limit") limit: Int): SpotlightApiResponse<List<CodableGroup>>

    /**
     * getGroups and searchGroups call the same path, and searchGroups adds a filter query. Each
     * Boolean is always sent, as true or false, so all three flags appear in every URL, for
     * example public=true&private=false&school=false.
     */
    @GET("challenges/groups")
    suspend fun getGroups(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("public") publicGroup: Boolean,
                          @Query("private") privateGroup: Boolean,
                          @Query("school") school: Boolean): SpotlightApiResponse<List<CodableGroup>>


    @GET("challenges/groups")
    suspend fun searchGroups(@Query("filter") filter: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("public") publicGroup: Boolean,
                             @Query("private") privateGroup: Boolean,
                             @Query("school") school: Boolean) : SpotlightApiResponse<List<CodableGroup>>

    /**
     * The created group comes back as a CodableGroup. putEditGroupInfo returns the same type after
     * an edit.
     */
    @POST("challenges/groups")
    suspend fun postCreateGroup(@Body by: CreateGroupBody): SpotlightApiResponse<CodableGroup>

    /**
     * Users are searched by filter text, paged with offset and limit.
     */
    @GET("users")
    suspend fun searchUsers(@Query("filter") filter: String, @Query("offset") offSet: Int, @Query("limit") limit: Int) : SpotlightApiResponse<List<User>>

    @GET("challenges/groups/{group-id}/badges")
    suspend fun getGroupBadges(@Path("group-id") groupId: Int): SpotlightApiResponse<List<CodableGroupBadge>>

    @PUT("challenges/groups/{group-id}")
    suspend fun putEditGroupInfo(@Path("group-id") groupId: Int, @Body by: PutEditGroupBody): SpotlightApiResponse<CodableGroup>

    /**
     * Both this join request and postJoinGroup send a POST with a String group id and no body.
     * They differ only in whether the path ends in application or members.
     */
    @POST("challenges/groups/{group-id}/application")
    suspend fun postRequestJoinGroup(@Path("group-id") groupId: String): SpotlightApiResponse<IDResponse>

    /**
     * The arguments are declared as userId then groupId, while the path lists the group first.
     * Retrofit binds values by placeholder name, so the URL is correct either way, but callers
     * must pass the arguments in the declared order. The same applies to getGroupMember and
     * getGroupMemberPermission.
     */
    @GET("challenges/groups/{groupId}/application/{userId}")
    suspend fun getGroupApplicationStatus(@Path("userId") userId: Int, @Path ("groupId") groupId: Int): SpotlightApiResponse<CodableGroupRequestApplicationStatus>

    @GET("challenges/groups/{group-id}")
    suspend fun getDanceGroup(@Path ("group-id") groupId: Int): SpotlightApiResponse<CodableGroup>

    @POST("challenges/groups/{group-id}/members")
    suspend fun postJoinGroup (@Path("group-id") groupId: String): SpotlightApiResponse<IDResponse>

    @GET("challenges/groups/{groupId}/members/{userId}")
    suspend fun getGroupMember (@Path("userId") userId: Int, @Path("groupId") groupId: Int): SpotlightApiResponse<CodableGroupMember>

    /**
     * Ranks the members of one group, paged with offset and limit. getGroupLeaderBoard instead
     * ranks whole groups within a challenge.
     */
    @GET("challenges/groups/{group-id}/rankings")
    suspend fun getGroupUserRankings (@Path("group-id") groupId: Int, @Query("offset") offSet: Int, @Query("limit") limit: Int): SpotlightApiResponse<List<CodableGroupMember>>

    @GET("challenges/groups/{groupId}/members/{userId}/permissions")
    suspend fun getGroupMemberPermission (@Path("userId") userId: Int, @Path("groupId") groupId: Int): SpotlightApiResponse<CodableGroupMemberPermission>

    @GET("users/{user-admin-id}/notifications/group-admin")
    suspend fun getApplicationNotifications(@Path("user-admin-id") userId: Int): SpotlightApiResponse<List<CodableGroupApplicationNotification>>

    /**
     * Changes one member's role through UpdateMemberRoleBody. The group id is a String here, as in
     * deleteUserFromGroup.
     */
    @PUT("challenges/groups/{group-id}/members/{user-id}")
    suspend fun putUpdateMemberRole(@Path("group-id") groupId: String, @Path("user-id") userId: Int, @Body body: UpdateMemberRoleBody): SpotlightApiResponse<IDResponse>

    /**
     * Sets a user's application status for a group and returns the resulting
     * CodableGroupApplicationNotification. That is the same type getApplicationNotifications
     * lists.
     */
    @PUT("challenges/groups/{group-id}/application/{user-id}")
    suspend fun putGroupApplicationStatus(@Path("group-id") groupId: Int, @Path("user-id") userId: Int, @Body by: PutApplicationStatusBody): SpotlightApiResponse<CodableGroupApplicationNotification>
}
