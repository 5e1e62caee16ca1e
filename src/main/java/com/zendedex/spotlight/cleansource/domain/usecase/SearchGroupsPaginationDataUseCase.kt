/*
 * Exposes the repository's paged group search as a FlowUseCase. Each Params field passes unchanged
 * to searchGroupsPagingData, and the resulting Flow of PagingData is returned uncollected.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import androidx.paging.PagingData

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.FlowUseCase

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class SearchGroupsPaginationDataUseCase @Inject constructor(private val repository: Repository) :
    FlowUseCase<SearchGroupsPaginationDataUseCase.Params, PagingData<Any>>() {

    data class Params(
        val pageSize: Int,
        val filter: String,
        val publicGroup: Boolean,
        val privateGroup: Boolean,
        val school: Boolean
    )

    /**
     * This method does not suspend because it only builds the Flow. The argument order must match
     * the repository signature, since swapping any of the three Booleans would still compile.
     */
    override fun build(arg: Params): Flow<PagingData<Any>> = repository.searchGroupsPagingData(
        arg.pageSize,
        arg.filter,
        arg.publicGroup,
        arg.privateGroup,
        arg.school
    )
}
