/*
 * Streams paged premium posts from the repository as PagingData of Any, filtered by a range string
 * and an optional label.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import androidx.paging.PagingData
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.FlowUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetPremiumPostsPaginationDataUseCase @Inject constructor(private val repository: Repository) : FlowUseCase<GetPremiumPostsPaginationDataUseCase.Params, PagingData<Any>>() {

    /**
     * labelId is nullable; null is passed through, and what it selects is left to the repository.
     */
    data class Params(val pageSize: Int, val range: String, val labelId: Int?)

    override fun build(arg: Params): Flow<PagingData<Any>> {
        return repository.getPremiumPostsPagingData(arg.pageSize, arg.range, arg.labelId)
    }

}
