/*
 * Exposes a paged stream of a user's posts, in the given order, straight from the repository.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import androidx.paging.PagingData

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.FlowUseCase

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class GetUserPostsPaginationDataUseCase @Inject constructor(private val repository: Repository) :
        FlowUseCase<GetUserPostsPaginationDataUseCase.Params, PagingData<Any>> () {

    override fun build(arg: Params): Flow<PagingData<Any>> {
        // Params holds userId, order, pageSize, but the repository takes userId, pageSize, order.
        // Items arrive typed as Any, so consumers must check their types.
        return repository.getUserPostsPagingData(arg.userId, arg.pageSize, arg.order)
    }

    data class Params(val userId: Int, val order: String, val pageSize: Int)
}
