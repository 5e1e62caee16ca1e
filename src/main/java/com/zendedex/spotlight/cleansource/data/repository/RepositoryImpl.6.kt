package com.zendedex.spotlight.cleansource.data.repository

import android.util.Log
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.codable.CodableGroup
import com.zendedex.spotlight.cleansource.data.datasource.api.NotificationsDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CodablePostModeration
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CodableSubscriptionStatus
import com.zendedex.spotlight.cleansource.data.datasource.api.body.GooglePaySubRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.PostModerationRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.CodableSignInMethod
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostModeration
import com.zendedex.spotlight.cleansource.domain.dto.DTOSignInMethod
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse
import com.zendedex.spotlight.notifications.Notification
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import com.zendedex.spotlight.users.UserManager
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class RepositoryImpl (
    private val apiService: SpotlightApi
) : Repository {

    /**
     * Every failure, including a network error, is logged and returned as an empty list, so
     * callers cannot tell "no notifications" from "request failed".
     */
    override suspend fun getUserNotifications(userId: Int, limit: Int, offset: Int): List<Notification> {
        try {
            var apiResponse = apiService.getUserNotifications(userId = userId, offset = offset, limit = limit)

            var notifications = apiResponse?.data

            // The cast to List<Notification> is unchecked, so element types are not verified here;
            // any non-list data, or a null response, becomes an empty list.
            return notifications as? List<Notification> ?: emptyList()
        } catch (e: Exception) {
            Log.i("RepositoryImpl", "getUserNotifications error: $e")
            return emptyList()
        }
    }

    /**
     * Each refresh gets a new NotificationsDataSource from the factory, because a Pager needs a
     * fresh PagingSource after one is invalidated.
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
     * The product string goes only into the local result and is not part of the request body.
     */
    override suspend fun postSubscription(userId: Int, product: String, purchaseToken: String):List<SubscriptionStatus>{
        try {
            var body = GooglePaySubRequestBody(purchaseToken)
            val apiResponse = apiService.postSubscription(userId, body)

            val subscriptionStatus = apiResponse?.data

            // Only the presence of an IDResponse in the reply is checked; the returned status is
            // built from the caller's own arguments, with cancellation set to false.
            return if (subscriptionStatus as? IDResponse != null) {
                var test = listOf(SubscriptionStatus(
                    userId = userId,
                    productId = product,
                    originalTransactionId = purchaseToken,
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

    override suspend fun getSubscriptions(userId: Int): List<SubscriptionStatus>{
        try {
            val apiResponse = apiService.getSubscriptionStatus(userId)
            val subscriptionStatus = apiResponse?.data



            // Any data that is not a CodableSubscriptionStatus, including null, yields an empty
            // list.
            if (subscriptionStatus as? CodableSubscriptionStatus != null) {
                Log.e("RepositoryImpl", "getSubscriptions: ${subscriptionStatus}")
                val status = subscriptionStatus as? CodableSubscriptionStatus

                if (status != null) {
                    var test = listOf(SubscriptionStatus(
                        userId = status.userId,
                        productId = status.productId,
                        originalTransactionId = status.originalTransactionId,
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
     * Unlike the other methods, exceptions from the API call propagate to the caller; a null is
     * returned only when the reply lacks a CodablePostModeration.
     */
    override suspend fun postClipModeration(userId: Int, userName: String, uuidPost: String, userDeclaresAsSensitive: Boolean, confidenceScore: Double): DTOPostModeration? {
        val body = PostModerationRequestBody(
            agoraUserId = userId,
            agoraUserName = userName,
            uuidPost = uuidPost,
            userDeclaresAsSensitive = userDeclaresAsSensitive,
            confidenceScore = confidenceScore
        )

        val ret = apiService.postClipModeration(body)
        return (ret?.data as? CodablePostModeration)?.asDTO()
    }

    /**
     * Both a failed request and a reply without a result give null, so null does not mean the
     * username is unknown.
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

    override suspend fun getUserGroups(): List<DTOGroup> {
        return try {
            // The user id comes from the shared UserManager rather than a parameter; if it is
            // null, the !! throws and the catch below returns an empty list.
            val userId = UserManager.getInstance(SpotlightApp.context).user.userId
            Log.i("RepositoryImpl", "getUserGroups userId: ${userId}")
            val response = apiService.getUserGroups(userId!!)

            val groups = response?.data as? List<CodableGroup> ?: emptyList()

            // Groups whose asGroupDTO gives null are dropped, so the result can be shorter than
            // the server's list.
            return groups.mapNotNull { it.asGroupDTO() }
        } catch (e: Exception) {
            Log.i("RepositoryImpl", "getUserGroups error: $e")
            emptyList()
        }
    }

    /**
     * The flags and paging values are forwarded unchanged; any filtering by group kind is left to
     * the server.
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

    override suspend fun searchGroups(filter: String,offset: Int, limit: Int, publicGroup: Boolean, privateGroup: Boolean, school: Boolean): List<DTOGroup> {
        return try {
            val response = apiService.searchGroups(filter, offset, limit, publicGroup, privateGroup, school)
            val data = response?.data as? List<CodableGroup> ?: emptyList()
            return data.mapNotNull { it.asGroupDTO() }
        } catch (e: Exception) {
            // This tag says getGroups, so searchGroups failures appear under that name in the log.
            Log.i("RepositoryImpl", "getGroups error: $e")
            emptyList()
        }
    }

    companion object {
    }
}
