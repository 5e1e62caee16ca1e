/*
 * Exposes a paged stream of a user's notifications by passing the user id and page size straight
 * to the repository.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import androidx.paging.PagingData

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.FlowUseCase
import com.zendedex.spotlight.notifications.Notification

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class GetUserNotificationsPaginationDataUseCase @Inject constructor(private val repository: Repository) :
    FlowUseCase<GetUserNotificationsPaginationDataUseCase.Params, PagingData<Notification>>() {

    /**
     * This is not a suspend function and returns the Flow without collecting it. Params is ordered
     * (pageSize, userId) but the repository takes (userId, pageSize), so build positional Params
     * by the data class order.
     */
    override fun build(arg: Params): Flow<PagingData<Notification>> =
        repository.getUserNotificationsPaginationData(arg.userId, arg.pageSize)

    data class Params(val pageSize: Int, val userId: Int)
}
