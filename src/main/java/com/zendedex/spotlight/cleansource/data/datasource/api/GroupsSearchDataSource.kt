package com.zendedex.spotlight.cleansource.data.datasource.api

import com.zendedex.spotlight.cleansource.data.repository.Repository

/** Pages through the groups whose name matches [filter], of the kinds that the flags choose. */
class GroupsSearchDataSource(
    private val repository: Repository,
    private val filter: String,
    private val publicGroup: Boolean,
    private val privateGroup: Boolean,
    private val school: Boolean,
    pageSize: Int = GroupsDataSource.DEFAULT_PAGE_SIZE
) : BasePagingSource<Any>(pageSize) {

    override suspend fun loadData(params: LoadParams<Int>): List<Any> =
        repository.searchGroups(filter, offsetOf(params), pageSize, publicGroup, privateGroup, school)
}
