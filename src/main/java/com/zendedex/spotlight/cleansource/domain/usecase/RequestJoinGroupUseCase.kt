/*
 * Sends a join request for one group through the repository and returns the IDResponse it gives
 * back, or throws when nothing comes back.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse

import javax.inject.Inject

class RequestJoinGroupUseCase @Inject constructor(private val repository: Repository) :
    UseCase<RequestJoinGroupUseCase.Params, IDResponse>() {

    data class Params(
        val groupId: String
    )

    /**
     * A null reply from requestJoinGroup carries no detail, so it becomes an APIException with
     * DataError.unknown rather than a null result.
     */
    override suspend fun build(arg: Params): IDResponse = repository.requestJoinGroup(
        arg.groupId
    ) ?: throw APIException(DataError.unknown)
}
