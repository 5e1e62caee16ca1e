package com.zendedex.spotlight.cleansource.data.repository

import com.zendedex.spotlight.api.response.SpotlightApiResponse
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.domain.dto.BadgesUser
import com.zendedex.spotlight.cleansource.domain.dto.PostOrder
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.presentation.songs.category.Category
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.videofeeds.Post
import javax.inject.Inject
import javax.inject.Singleton

// Each fetch falls back to an empty response when the call fails.
@Singleton
class RepositoryImpl @Inject constructor(private val apiService: SpotlightApi) : Repository {

    companion object {
        /**
         * LOG_TAG is not used by any catch block, so failures leave no log entry.
         */
        const val LOG_TAG = "RepositoryImpl"
    }

    /**
     * Callers must check the response contents rather than expect an exception, since every
     * failure here comes back as a default-constructed SpotlightApiResponse.
     */
    override suspend fun getChallenges(limit: Int): SpotlightApiResponse<List<FeaturedTrack>> {
        return try {
            apiService.getChallenges(limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getUserHost(id: Int): SpotlightApiResponse<User> {
        return try {
            // getUser may return null; that case is folded into the same empty response as a
            // thrown failure, so callers can't tell "not found" from a network error.
            apiService.getUser(id) ?: SpotlightApiResponse()
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    /**
     * offSet and limit are passed through unchanged; paging past the end or a failed call both
     * yield the same empty response.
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

    override suspend fun getTrackPosts(id: Long, limit: Int): SpotlightApiResponse<List<Post>> {
        return try {
            // Track posts are always fetched by popular order starting at offset 0; callers can
            // only change how many, not which page.
            apiService.getTrackPosts(id, limit, PostOrder.popular, 0)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getSinglePosts(id: Int): SpotlightApiResponse<Post> {
        return try {
            apiService.getSinglePost(
                id = id
            )
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getTrackById(id: Int): SpotlightApiResponse<Song> {
        return try {
            apiService.getTrackById(
                id = id
            )
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getUserBadges(id: Int): SpotlightApiResponse<List<BadgesUser>> {
        return try {
            apiService.getUserBadges(
                id = id
            )
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getCategories(): SpotlightApiResponse<List<Category>> {
        return try {
            apiService.getCategories()
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getTrending(dayRange: Int, limit: Int): SpotlightApiResponse<List<Song>> {
        return try {
            apiService.getTrending(dayRange, limit)
        } catch (e: Exception) {
            SpotlightApiResponse()
        }
    }
}
