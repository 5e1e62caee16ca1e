/*
 * Removes a user from a group by calling the repository's leaveGroup with the group id and user
 * id, and returns the IDResponse it yields.
 */
package com.zendedex.spotlight.cleansource.domain.usecase.group

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse

import javax.inject.Inject

/**
 * UseCase to remove Member from the Group
 *
 */
class RemoveGroupMemberUseCase @Inject constructor(private val repository: Repository) :
    UseCase<RemoveGroupMemberUseCase.Params, IDResponse>() {

    /**
     * A null result becomes APIException(DataError.unknown), as in the join use case, so build
     * never returns null.
     */
    override suspend fun build(arg: Params): IDResponse =
        repository.leaveGroup(arg.groupId, arg.userId) ?: throw APIException(DataError.unknown)

    data class Params(val groupId: String, val userId: Int)

}
