/*
 * Feeds one group's member ranking to the pager page by page; BasePagingSource turns each returned
 * list into keys, so an empty list ends paging.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember

/** Pages through a group's members by their points (GET challenges/groups/{id}/rankings). */
class GroupUserRankingDataSource(
    private val repository: Repository,
    private val groupId: Int,
    pageSize: Int = GroupsDataSource.DEFAULT_PAGE_SIZE
) : BasePagingSource<DTOGroupMember>(pageSize) {

    /**
     * A missing key counts as page 0, so the first load asks for offset 0.
     */
    override suspend fun loadData(params: LoadParams<Int>): List<DTOGroupMember> =
        repository.getGroupUserRankings(groupId, offsetOf(params), pageSize)
}
