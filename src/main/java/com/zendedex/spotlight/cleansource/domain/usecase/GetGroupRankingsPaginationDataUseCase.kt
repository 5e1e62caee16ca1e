/*
 * Exposes the repository's paged group rankings for one challenge as a flow use case; items are
 * typed Any, so collectors must cast each one.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import androidx.paging.PagingData
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.FlowUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetGroupRankingsPaginationDataUseCase @Inject constructor(private val repository: Repository) : FlowUseCase<GetGroupRankingsPaginationDataUseCase.Params, PagingData<Any>>() {

    data class Params(val pageSize: Int, val challengeId: Int)

    override fun build(arg: Params): Flow<PagingData<Any>> {
        /**
         * Page size and challenge id are forwarded unchanged.
         */
        return repository.getGroupsRankingPagingData(arg.pageSize, arg.challengeId)
    }

}
