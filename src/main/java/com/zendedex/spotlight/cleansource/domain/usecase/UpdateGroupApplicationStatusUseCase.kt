/*
 * Sets a user's application status in a group through the repository and returns the resulting
 * DTOGroupApplicationNotification, throwing when the repository returns null.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupApplicationNotification

import javax.inject.Inject

class UpdateGroupApplicationStatusUseCase @Inject constructor(private val repository: Repository) :
    UseCase<UpdateGroupApplicationStatusUseCase.Params, DTOGroupApplicationNotification>() {

    /**
     * Both ids are Ints here, unlike the String groupId used by the join and member-role use
     * cases.
     */
    data class Params(
        val userId: Int,
        val groupId: Int,
        val status: ApplicationStatus
    )

    /**
     * The status enum is sent as its rawValue. A null result surfaces as an APIException with
     * DataError.unknown instead of being returned.
     */
    override suspend fun build(arg: Params): DTOGroupApplicationNotification = repository.putGroupApplicationStatus(
        arg.userId,
        arg.groupId,
        arg.status.rawValue
    ) ?: throw APIException(DataError.unknown)
}
