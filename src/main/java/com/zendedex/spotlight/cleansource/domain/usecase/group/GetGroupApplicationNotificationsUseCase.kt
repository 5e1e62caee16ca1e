/*
 * Loads the application notifications for a group by passing an admin user id and a group id
 * straight to the repository and returning its list unchanged.
 */
package com.zendedex.spotlight.cleansource.domain.usecase.group

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupApplicationNotification

import javax.inject.Inject

/**
 * UseCase to get the Application notifications of a Group.
 *
 */
class GetGroupApplicationNotificationsUseCase @Inject constructor(private val repository: Repository) :
    UseCase<GetGroupApplicationNotificationsUseCase.Params, List<DTOGroupApplicationNotification>>() {

    /**
     * No null check or mapping is done here; whatever the repository returns is the result.
     */
    override suspend fun build(arg: Params): List<DTOGroupApplicationNotification> {
        return repository.getApplicationNotifications(
            arg.adminUserId,
            arg.groupId
        )
    }

    data class Params(val adminUserId: Int, val groupId: Int)

}
