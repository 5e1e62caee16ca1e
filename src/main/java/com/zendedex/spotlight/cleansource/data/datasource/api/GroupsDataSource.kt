package com.zendedex.spotlight.cleansource.data.datasource.api

import com.zendedex.spotlight.cleansource.data.repository.Repository

/** Pages through the groups of the kinds that the three flags choose (GET challenges/groups). */
class GroupsDataSource(
    private val repository: Repository,
    private val publicGroup: Boolean,
    private val privateGroup: Boolean,
    private val school: Boolean,
    pageSize: Int = DEFAULT_PAGE_SIZE
) : BasePagingSource<Any>(pageSize) {

    override suspend fun loadData(params: LoadParams<Int>): List<Any> =
        repository.getGroups(offsetOf(params), pageSize, publicGroup, privateGroup, school)

    companion object {
        const val DEFAULT_PAGE_SIZE = 20
    }
}
