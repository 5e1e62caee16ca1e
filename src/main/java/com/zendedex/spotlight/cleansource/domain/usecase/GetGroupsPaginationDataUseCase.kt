/*
 * Streams paged groups from the repository, filtered by type flags, as PagingData of Any that
 * collectors must cast.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import androidx.paging.PagingData
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.FlowUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetGroupsPaginationDataUseCase @Inject constructor(private val repository: Repository) : FlowUseCase<GetGroupsPaginationDataUseCase.Params, PagingData<Any>>() {

    /**
     * The three flags are forwarded as is; how they combine is decided by the repository.
     */
    data class Params(val pageSize: Int, val publicGroup: Boolean, val privateGroup: Boolean, val school: Boolean)

    override fun build(arg: Params): Flow<PagingData<Any>> {
        return repository.getGroupsPagingData(arg.pageSize, arg.publicGroup, arg.privateGroup, arg.school)
    }
}
