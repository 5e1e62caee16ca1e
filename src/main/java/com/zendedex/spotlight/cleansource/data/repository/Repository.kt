/*
 * Declares the app's data-access contract for accounts, groups, moderation, profiles, blocking,
 * reporting, comments, feeds, premium posts and follow requests. Most operations are suspend
 * functions and must be called from a coroutine, while the paging methods are plain functions
 * returning a Flow<PagingData> that fetches nothing until collected. Results come in three shapes:
 * nullable DTOs, plain lists, and SpotlightApiResponse wrappers, so each caller must handle the
 * shape its method declares. Several offset/limit fetches have a paging counterpart that takes a
 * pageSize instead, and some of those emit PagingData<Any>, so collectors must check item types.
 */
package com.zendedex.spotlight.cleansource.data.repository

import androidx.paging.PagingData

import com.zendedex.spotlight.api.response.CommentOffsetResponse
import com.zendedex.spotlight.api.response.EditCommentResponse
import com.zendedex.spotlight.api.response.ParentCommentIdResponse
import com.zendedex.spotlight.api.response.SpotlightApiResponse
import com.zendedex.spotlight.cleansource.domain.dto.BadgesUser
import com.zendedex.spotlight.cleansource.domain.dto.CodableViewEvent
import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge
import com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings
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
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse
import com.zendedex.spotlight.cleansource.domain.dto.ViewEventResponse
import com.zendedex.spotlight.comment.Comment
import com.zendedex.spotlight.notifications.Notification
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.presentation.songs.category.Category
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import com.zendedex.spotlight.users.Block
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.videofeeds.Post

import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Body

@Singleton
interface Repository {
    /* Accounts */
    suspend fun checkNameAvailable(name: String): Boolean?
    suspend fun getUserId(userName: String): Int?
    suspend fun getGroupBadges(groupId: Int): List<DTOGroupBadge>
    /**
     * Both subscription calls return the same List<SubscriptionStatus>, so callers can refresh
     * their state from either result.
     */
    suspend fun getSubscriptions(userId: Int): List<SubscriptionStatus>
    suspend fun postSubscription(
        userId: Int,
        product: String,
        purchaseToken: String
    ): List<SubscriptionStatus>
    /**
     * These two return SpotlightApiResponse wrappers rather than nullable DTOs, so callers unwrap
     * them before use.
     */
    suspend fun getPostingStatus(userId: Int): SpotlightApiResponse<DTOPostingLimit>
    suspend fun getGeoData(userId: Int): SpotlightApiResponse<DTOGeoData>

    /* Group User */
    suspend fun getDanceGroup(groupId: Int): DTOGroup?
    suspend fun getGroupMemberPermissions(userId: Int, groupId: Int): DTOGroupMemberPermission?
    suspend fun getUserGroups(): List<DTOGroup>
    /**
     * Join, request and leave take groupId as a String, while the read calls take an Int, so
     * callers converting ids between them must format and parse consistently.
     */
    suspend fun joinGroup(groupId: String): IDResponse?
    suspend fun requestJoinGroup(groupId: String): IDResponse?
    suspend fun leaveGroup(groupId: String, userId: Int): IDResponse?
    suspend fun getGroupUserRankings(groupId: Int, offset: Int, limit: Int): List<DTOGroupMember>
    /**
     * Not suspend: it only builds the flow, and paging requests happen while it is collected, in
     * pages of pageSize items.
     */
    fun getGroupUserRankingsPagingData(pageSize: Int, groupId: Int): Flow<PagingData<DTOGroupMember>>
    /**
     * Returns typed DTOGroup rows, whereas the paging variant below emits Any.
     */
    suspend fun getGroupLeaderBoard(challengeId: Int, offset: Int, limit: Int): List<DTOGroup>
    /**
     * Items arrive as Any, so collectors must cast or type-check each one before reading group
     * fields.
     */
    fun getGroupsRankingPagingData(
        pageSize: Int,
        challengeId: Int
    ): Flow<PagingData<Any>>
    /**
     * groupId is a String here, unlike getGroupMemberPermissions and getGroupMember; the nullable
     * IDResponse means callers must handle a null result.
     */
    suspend fun updateMemberRole(groupId: String, userId: Int, memberType: Int): IDResponse?
    suspend fun getGroupApplicationStatus(
        userId: Int, groupId: Int
    ): DTOGroupRequestApplicationStatus?
    suspend fun getGroupMember(
        userId: Int, groupId: Int
    ): DTOGroupMember?
    suspend fun getApplicationNotifications(
        adminUserId: Int, groupId: Int
    ): List<DTOGroupApplicationNotification>
    /**
     * The three Boolean flags select group kinds; searchGroups takes the same flags after a
     * leading filter string and the offset and limit.
     */
    suspend fun getGroups(
        offset: Int, limit: Int, publicGroup: Boolean, privateGroup: Boolean, school: Boolean
    ): List<DTOGroup>
    suspend fun searchGroups(
        filter: String, offset: Int, limit: Int, publicGroup: Boolean, privateGroup: Boolean, school: Boolean
    ): List<DTOGroup>
    /**
     * Returns the same type that getApplicationNotifications lists, so a caller can swap the
     * changed entry into that list; it may be null.
     */
    suspend fun putGroupApplicationStatus(
        userId: Int, groupId: Int, status: Int
    ): DTOGroupApplicationNotification?
    fun getGroupsPagingData(
        pageSize: Int,
        publicGroup: Boolean,
        privateGroup: Boolean,
        school: Boolean
    ): Flow<PagingData<Any>>
    /**
     * pageSize comes first and filter second, the reverse of searchGroups, where filter leads and
     * offset and limit follow.
     */
    fun searchGroupsPagingData(
        pageSize: Int,
        filter: String,
        publicGroup: Boolean,
        privateGroup: Boolean,
        school: Boolean
    ): Flow<PagingData<Any>>
    /**
     * Edit takes an Int groupId; create has no id and returns the new DTOGroup, nullable in both
     * cases.
     */
    suspend fun putEditGroupInfo(
        groupId: Int,
        name: String,
        groupLogoUrl: String,
        groupType: Int
    ): DTOGroup?
    suspend fun postCreateGroup(
        name: String,
        groupUrl: String,
        groupType: Int
    ): DTOGroup?

    /* Moderation */
    suspend fun postClipModeration(
        userId: Int,
        userName: String,
        uuidPost: String,
        userDeclaresAsSensitive: Boolean,
        confidenceScore: Double
    ): DTOPostModeration?
    suspend fun postParentConsentClip(
        userId: Int,
        remoteUrlString: String
    ): Int?
    suspend fun getParentConsentDetection(
        userId: Int,
        consentId: Int
    ): DTOConsentDetection?

    /* Profile + User */
    suspend fun getUser(userId: Int): User?
    suspend fun getUserNotifications(
        userId: Int, limit: Int, offset: Int
    ): List<Notification>
    /**
     * getUserNotifications above takes limit before offset, the reverse of getGroups, so
     * positional arguments must follow each declaration.
     */
    fun getUserNotificationsPaginationData(
        userId: Int,
        pageSize: Int
    ): Flow<PagingData<Notification>>
    /**
     * Takes the whole UserBody and returns a nullable User that callers must null-check.
     */
    suspend fun updateUserProfile(
        userId: Int, @Body body: UserBody
    ): User?
    suspend fun getUserPosts(
        userId: Int, limit: Int, offset: Int, order: String
    ): List<Post>
    /**
     * order is passed as a String with no fixed set of values declared here, and items come as
     * Any.
     */
    fun getUserPostsPagingData(userId: Int, pageSize: Int, order: String): Flow<PagingData<Any>>
    /**
     * Unlike getUserGroups(), which takes no argument, this one names the user explicitly.
     */
    suspend fun getUserGroupsByUserId(userId: Int): List<DTOGroup>
    /**
     * Needs both the id and the user name; the result is wrapped, not nullable.
     */
    suspend fun deleteAccount(userId: Int, userName: String): SpotlightApiResponse<IDResponse>
    /**
     * dayRange comes before offset and limit; getTrending uses dayRange with only a limit.
     */
    suspend fun getTopUsers(
        dayRange: Int, offSet: Int, limit: Int
    ): SpotlightApiResponse<List<User>>
    /**
     * Community calls all return SpotlightApiResponse wrappers around lists.
     */
    suspend fun getCommunity(): SpotlightApiResponse<List<CommunityChallenge>>
    suspend fun getCommunityRanking(
        id: Int, offSet: Int, limit: Int
    ): SpotlightApiResponse<List<CommunityRankings>>
    suspend fun getChallengesRisingById(
        id: Int, offSet: Int, limit: Int
    ): SpotlightApiResponse<List<Post>>
    suspend fun getChallengesPostById(
        id: Int, offSet: Int, limit: Int
    ): SpotlightApiResponse<List<Post>>
    /**
     * Returns a plain Boolean, not a wrapper, so callers read success directly.
     */
    suspend fun raiseUserCommunityPoint(
        raisePointUserId: Int, challengeId: Int
    ): Boolean
    suspend fun getCategories(): SpotlightApiResponse<List<Category>>
    suspend fun getUserHost(id: Int): SpotlightApiResponse<User>

    /* Block */
    suspend fun blockUser(userId: Int, blockedUserId: Int): Block?
    suspend fun postBlockUser(userId: Int, actionByUserId: Int, isBlocked: Boolean)
    /**
     * postBlockUser returns Unit, so the block state is read back only through this non-null
     * Boolean.
     */
    suspend fun getUserBlockStatus(userId: Int, actionByUserId: Int): Boolean

    /* Report */
    suspend fun postReportUser(userId: Int, actionByUserId: Int, isReported: Boolean)
    /**
     * Mirrors the block pair: postReportUser returns nothing and this call reports the current
     * flag.
     */
    suspend fun getUserReportStatus(userId: Int, actionByUserId: Int): Boolean

    /* Feed */
    suspend fun getCommentOffset(
        postId: Int, commentId: Int
    ): SpotlightApiResponse<CommentOffsetResponse>
    /**
     * Comment lookups take postId before commentId.
     */
    suspend fun getCommentById(postId: Int, commentId: Int): SpotlightApiResponse<Comment>
    suspend fun getParentCommentIdById(
        postId: Int, commentId: Int
    ): SpotlightApiResponse<ParentCommentIdResponse>
    /**
     * Returns a non-null Comment directly rather than a wrapper.
     */
    suspend fun postThreadedComment(
        userId: Int, postId: Int, parentCommentId: Int, commentText: String
    ): Comment
    suspend fun getThreadedComments(
        postId: Int, commentId: Int, offset: Int, limit: Int
    ): SpotlightApiResponse<List<Comment>>
    suspend fun getComments(
        postId: Int, offset: Int, limit: Int
    ): SpotlightApiResponse<List<Comment>>
    /**
     * These two take commentId before postId, the reverse of the other comment calls, so arguments
     * must not be swapped by position.
     */
    suspend fun deleteCommentById(commentId: Int, postId: Int): SpotlightApiResponse<EditCommentResponse>
    suspend fun reportCommentById(commentId: Int, postId: Int): SpotlightApiResponse<EditCommentResponse>

    /**
     * The track id is a Long here, while getTrackById takes an Int.
     */
    suspend fun getTrackPosts(id: Long, limit: Int): SpotlightApiResponse<List<Post>>
    /**
     * Returns one wrapped Post, not a list.
     */
    suspend fun getSinglePosts(id: Int): SpotlightApiResponse<Post>
    suspend fun getTrending(
        dayRange: Int, limit: Int
    ): SpotlightApiResponse<List<Song>>
    suspend fun getTrackById(id: Int): SpotlightApiResponse<Song>
    suspend fun getChallenges(limit: Int): SpotlightApiResponse<List<FeaturedTrack>>
    suspend fun getTopPosts(id: Int, limit: Int): SpotlightApiResponse<List<Post>>

    /**
     * PostLabelsTypeToken describes a CacheManager.CacheableObject holding this same
     * List<DTOPostLabel> type.
     */
    suspend fun getPremiumPostLabels(): List<DTOPostLabel>
    suspend fun getPremiumPosts(
        limit: Int, offset: Int, range: String, labelId: Int?
    ): List<Post>
    /**
     * labelId may be null; range is a String, like getPremiumPosts, which takes limit before
     * offset.
     */
    fun getPremiumPostsPagingData(
        pageSize: Int,
        range: String,
        labelId: Int?
    ): Flow<PagingData<Any>>
    /**
     * eventType and data are nested types of CodableViewEvent; the ViewEventResponse result is
     * non-null.
     */
    suspend fun postViewEvent(
        eventType: CodableViewEvent.EventType, feedId: Int, data: CodableViewEvent.DataClass
    ): ViewEventResponse

    /* Follow User */
    suspend fun postFollowUser(userId: Int, actionByUserId: Int, isFollow: Boolean)
    /**
     * All three follow-application calls take only the other user's id and return a wrapped
     * DTOFollowApplication.
     */
    suspend fun getFollowApplication(otherUserId: Int): SpotlightApiResponse<DTOFollowApplication>
    suspend fun postFollowApplication(otherUserId: Int): SpotlightApiResponse<DTOFollowApplication>
    /**
     * status is an Int whose values are not declared in this interface.
     */
    suspend fun putUpdateFollowApplicationStatus(otherUserId: Int, status: Int): SpotlightApiResponse<DTOFollowApplication>

    /**
     * Badges are fetched by user id and come wrapped in a list response.
     */
    suspend fun getUserBadges(id: Int): SpotlightApiResponse<List<BadgesUser>>

    /**
     * Returns a nullable DTOSignInMethod, so callers must handle null for a username.
     */
    suspend fun getUsernameSignInMethod(username: String): DTOSignInMethod?
}
