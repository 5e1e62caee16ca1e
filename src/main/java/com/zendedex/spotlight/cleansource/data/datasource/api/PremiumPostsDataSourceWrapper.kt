/*
 * Provides one shared wrapper that builds Pager flows of premium posts and hands the posts held
 * back by one data source to the next one it creates.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.videofeeds.Post
import kotlinx.coroutines.flow.Flow

class PremiumPostsDataSourceWrapper {
    companion object {

        @Volatile
        private var instance: PremiumPostsDataSourceWrapper? = null

        fun getInstance(): PremiumPostsDataSourceWrapper =
            instance ?: synchronized(this) {
                instance ?: PremiumPostsDataSourceWrapper().also { instance = it }
            }
    }

    private var cachedUnFilledPosts: List<Post> = listOf()

    fun getPager(
        repository: Repository,
        pageSize: Int,
        range: String,
        labelId: Int?
    ): Flow<PagingData<Any>> {
        // Only labelId is compared. The cache is cleared when its first post has a different
        // label, while an empty cache requested with a null labelId is left as it is.
        if(cachedUnFilledPosts.firstOrNull()?.labelId != labelId) cachedUnFilledPosts = emptyList()

        // Each load overwrites the cache, so the latest leftovers seed the next getPager call.
        val dataSource = PremiumPostsDataSource(repository, pageSize, range, labelId, cachedUnFilledPosts) {
            cachedUnFilledPosts = it
        }

        return Pager(
            config = PagingConfig(pageSize, initialLoadSize = pageSize, enablePlaceholders = false),
            pagingSourceFactory = { dataSource }
        ).flow
    }
}
