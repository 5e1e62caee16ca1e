/*
 * Hands out a process-wide singleton that builds a Paging Pager over UserPostsDataSource for a
 * user and sort order. Each data source reports its held-back posts, and these are stored in
 * cachedUnFilledPosts. The snapshot taken when getPager runs seeds every source that pager
 * creates.
 */
package com.zendedex.spotlight.users.profile

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.videofeeds.Post

import kotlinx.coroutines.flow.Flow

class UserPostsDataSourceWrapper {
    private var cachedUserId: Int? = null
    private var cachedOrder: String? = null
    private var cachedUnFilledPosts: List<Post> = emptyList()

    fun getPager(
        repository: Repository,
        userId: Int,
        order: String,
        pageSize: Int,
    ): Flow<PagingData<Any>> {
        // cachedUserId and cachedOrder are never set, so held-back posts are always cleared: a new
        // pager starts again from page 0, where posts held back from a later page would show twice.
        if (cachedUserId != userId || cachedOrder != order) {
            cachedUnFilledPosts = emptyList()
        }
        // Captured once, so a source created later by the same pager, such as after a refresh,
        // starts from this snapshot rather than from newer reports.
        val initialUnFilledPosts = cachedUnFilledPosts
        val sourceFactory = {
            UserPostsDataSource(
                repository,
                userId,
                order,
                pageSize,
                initialUnFilledPosts

            ) { unfilledPosts ->
                cachedUnFilledPosts = unfilledPosts
            }
        }
        // initialLoadSize matches pageSize because the data source computes offsets as page times
        // loadSize, and a larger first load would make page 1 repeat posts already shown.
        val pagingConfig = PagingConfig(
            pageSize = pageSize,
            enablePlaceholders = false,
            initialLoadSize = pageSize
        )
        return Pager(
            config = pagingConfig,
            pagingSourceFactory = sourceFactory
        ).flow
    }

    companion object {

        @Volatile
        private var sharedInstance: UserPostsDataSourceWrapper? = null
        val instance: UserPostsDataSourceWrapper
            get() {
                // The volatile field is read without a lock, then checked again inside
                // synchronized, so only one instance is created when several threads race.
                return sharedInstance ?: synchronized(this) {
                    sharedInstance ?: UserPostsDataSourceWrapper().also {
                        sharedInstance = it
                    }
                }
            }
    }
}
