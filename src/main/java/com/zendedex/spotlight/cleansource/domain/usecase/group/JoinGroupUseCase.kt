/*
 * Joins a group by its String id through the repository and returns the resulting IDResponse.
 */
package com.zendedex.spotlight.cleansource.domain.usecase.group

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse

import javax.inject.Inject

/**
 * Usecase to join a Group
 *
 */

class JoinGroupUseCase @Inject constructor(private val repository: Repository) : UseCase<JoinGroupUseCase.Params, IDResponse>() {

    /**
     * A null from joinGroup is turned into APIException with DataError.unknown, so callers get
     * either a response or that exception.
     */
    override suspend fun build(arg: Params): IDResponse =
        repository.joinGroup(arg.groupId) ?: throw APIException(DataError.unknown)

    data class Params(val groupId: String)

}
