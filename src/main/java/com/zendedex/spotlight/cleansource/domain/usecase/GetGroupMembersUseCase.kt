/*
 * Exposes the repository's paged member rankings for one group as a flow use case returning
 * PagingData of DTOGroupMember.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import androidx.paging.PagingData
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.FlowUseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetGroupMembersUseCase @Inject constructor(private val repository: Repository) : FlowUseCase<GetGroupMembersUseCase.Params, PagingData<DTOGroupMember>>() {

    data class Params(val pageSize: Int, val groupId: Int)

    override fun build(arg: Params): Flow<PagingData<DTOGroupMember>> {
        /**
         * Both Params fields pass straight through; any paging, caching or error behaviour comes
         * from the repository.
         */
        return repository.getGroupUserRankingsPagingData(arg.pageSize, arg.groupId)
    }

}
