package com.zendedex.spotlight.cleansource.data.repository

import android.util.Log
import androidx.paging.PagingData
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.api.response.SpotlightApiResponse
import com.zendedex.spotlight.cleansource.data.datasource.api.PremiumPostsDataSourceWrapper
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.data.datasource.api.body.BlockUserRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.FollowUserRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.ReportUserRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.response.DummyResponse
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.users.profile.UserPostsDataSourceWrapper
import com.zendedex.spotlight.videofeeds.Post
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class RepositoryImpl(private val apiService: SpotlightApi): Repository {

    /**
     * userId goes into the request body as the target user; actionByUserId goes into the path.
     * isReported picks POST to report or DELETE to undo.
     */
    override suspend fun postReportUser(userId: Int, actionByUserId: Int, isReported: Boolean) {
        try {
            val requestBody = ReportUserRequestBody(userID = userId)

            val response: SpotlightApiResponse<DummyResponse?>?

            if (isReported) {
                response = apiService.postReportUser(userID = actionByUserId, body = requestBody)
            } else {
                response = apiService.deleteReportUser(userID = actionByUserId, body = requestBody)
            }

            // A null response or null data throws NullPointerException here, which the catch logs
            // and rethrows, so callers see the same failure path as a network error.
            response?.data!!
        } catch (e: Exception) {
            Log.i(TAG, "postReportUser error: $e")
            throw e
        }
    }

    /**
     * Same shape as postReportUser: isBlocked true sends POST, false sends DELETE, and a missing
     * data field throws after logging.
     */
    override suspend fun postBlockUser(userId: Int, actionByUserId: Int, isBlocked: Boolean) {
        try {
            val requestBody = BlockUserRequestBody(userID = userId)

            val response: SpotlightApiResponse<DummyResponse?>?

            if (isBlocked) {
                response = apiService.postBlockUser(userID = actionByUserId, body = requestBody)
            } else {
                response = apiService.deleteBlockUser(userID = actionByUserId, body = requestBody)
            }

            response?.data!!
        } catch (e: Exception) {
            Log.i(TAG, "postBlockUser error: $e")
            throw e
        }
    }

    /**
     * Unlike report and block, each branch keeps its own response; both still throw when data is
     * null.
     */
    override suspend fun postFollowUser(userId: Int, actionByUserId: Int, isFollow: Boolean) {
        try {
            val requestBody = FollowUserRequestBody(userID = userId)

            if (isFollow) {
                val response = apiService.postFollowUser(userID = actionByUserId, body = requestBody)

                response?.data!!
            } else {
                val response = apiService.deleteFollowUser(userID = actionByUserId, body = requestBody)

                response?.data!!
            }
        } catch (e: Exception) {
            Log.i(TAG, "postFollowUser error: $e")
            throw e
        }
    }

    override suspend fun getPremiumPostLabels(): List<DTOPostLabel> {
        try {
            // Without an app instance or context there is no cache to use, so this returns empty
            // without calling the API.
            val spotlightApp = SpotlightApp.getInstance() ?: return listOf()
            val context = spotlightApp.applicationContext ?: return listOf()

            // A cached list is returned without calling the API, so new labels from the server
            // only show after this cache entry is gone or expires.
            val cachedPostLabels = CacheManager.getInstance(context).getCodableObject<List<DTOPostLabel>>(CacheManager.Key.PostLabels())

            if (cachedPostLabels != null) {
                return cachedPostLabels
            }

            val response = apiService.getPostLabels()

            response?.data?.let { codablePostLabels ->
                val responseArray = arrayListOf<DTOPostLabel>()

                // Items whose asDTO() returns null are dropped, so the result can be shorter than
                // the server list.
                for (item in codablePostLabels) {
                    val postLabel = item.asDTO()

                    if (postLabel != null) {
                        responseArray.add(postLabel)
                    }
                }

                // Save cache
                CacheManager.getInstance(context).saveCodableObject(responseArray, CacheManager.Key.PostLabels(), CacheManager.CacheExpireTimeInterval.Days(days = 999L))

                return responseArray
            }

            // A null response or null data yields an empty list, which is not cached, so the next
            // call asks the server again.
            return listOf()
        } catch (e: Exception) {
            return listOf()
        }
    }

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

    override fun getPremiumPostsPagingData(pageSize: Int, range: String, labelId: Int?): Flow<PagingData<Any>> {
        // Passes this repository so the pager loads pages through getPremiumPosts.
        return PremiumPostsDataSourceWrapper.getInstance().getPager(this, pageSize, range, labelId)
    }

    override suspend fun getUserPosts(userId: Int, limit: Int, offset: Int, order: String): List<Post> {
        try {
            val response = apiService.getUserPosts(userID = userId, limit = limit, offset = offset, order = order)

            response?.data?.let {
                return it
            }

            return listOf()
        } catch (e: Exception) {
            Log.i(TAG, "getPremiumPosts error: $e")
            return listOf()
        }
    }

    override fun getUserPostsPagingData(userId: Int, pageSize: Int, order: String): Flow<PagingData<Any>> {
        // The wrapper takes order before pageSize, not in this method's parameter order.
        return UserPostsDataSourceWrapper.getInstance().getPager(this, userId, order, pageSize)
    }

    companion object {
        private const val TAG = "RepositoryImpl"
    }
}
