/*
 * Feeds a user's notifications to the pager in slices of the caller's page size, with keys and
 * errors handled by BasePagingSource.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.notifications.Notification

/** Pages through a user's notifications (GET users/{id}/notifications). */
class NotificationsDataSource(
    private val repository: Repository,
    private val userId: Int,
    pageSize: Int
) : BasePagingSource<Notification>(pageSize) {

    /**
     * The page size is passed before the offset here, the reverse of the group sources; key 3 with
     * size 10 passes 10, then 30.
     */
    override suspend fun loadData(params: LoadParams<Int>): List<Notification> =
        repository.getUserNotifications(userId, pageSize, offsetOf(params))
}
