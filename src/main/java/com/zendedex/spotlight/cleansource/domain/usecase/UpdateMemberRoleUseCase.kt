/*
 * Changes a member's role in a group through the repository and returns the IDResponse, or throws
 * an APIException with DataError.unknown when the repository returns null.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse

import javax.inject.Inject

class UpdateMemberRoleUseCase @Inject constructor(private val repository: Repository) :
    UseCase<UpdateMemberRoleUseCase.Params, IDResponse>() {

    /**
     * memberType is a raw Int passed straight through to the repository, and nothing here checks
     * its range.
     */
    data class Params(
        val groupId: String,
        val userId: Int,
        val memberType: Int
    )

    override suspend fun build(arg: Params): IDResponse {
        return repository.updateMemberRole(
            arg.groupId, arg.userId, arg.memberType
        ) ?: throw APIException(DataError.unknown)
    }
}
