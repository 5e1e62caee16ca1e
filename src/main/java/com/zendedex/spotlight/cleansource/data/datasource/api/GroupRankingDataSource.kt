/*
 * Feeds one challenge's group ranking to the pager, one slice per page, through BasePagingSource's
 * keys and error handling.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api

import com.zendedex.spotlight.cleansource.data.repository.Repository

/** Pages through the groups ranked in a challenge (GET challenges/{id}/groups/rankings). */
class GroupRankingDataSource(
    private val repository: Repository,
    private val challengeId: Int,
    pageSize: Int = GroupsDataSource.DEFAULT_PAGE_SIZE
) : BasePagingSource<Any>(pageSize) {

    /**
     * Key 2 with the default size of 20 asks for offset 40, limit 20.
     */
    override suspend fun loadData(params: LoadParams<Int>): List<Any> =
        repository.getGroupLeaderBoard(challengeId, offsetOf(params), pageSize)
}
